/*
 * Shows a form for adding a named sub-category under a parent whose label comes from the
 * "parentName" argument that newInstance stores. Callers create it with newInstance, attach a
 * listener with setAddSubCategoryDialogListener, then show it; setupViews runs from onViewCreated
 * because every lookup needs requireView. Tapping Create validates and trims the name, hides the
 * keyboard, switches the form into a pending state and hands the name to the listener. The
 * listener owner either dismisses the dialog or calls showError to undo the pending state. Every
 * dismissal also runs hideKeyboard.
 */
package com.telvonor.money.plan.custom

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import java.lang.reflect.InvocationTargetException

/**
 * Hosts must be a LoadingActivity, since onDismiss casts the activity. The dialog never dismisses
 * itself after a successful add; the listener owner decides.
 */
class AddSubCategoryDialog : DialogFragment() {
    /**
     * Read when Create is tapped, so a listener set after the views exist still gets the name; if
     * it is null, the form still enters the pending state but nobody receives the name.
     */
    var listener: AddSubCategoryDialogListener? = null
        private set

    private fun setupViews() {
        // newInstance accepts a null parent name, which leaves this label with no text.
        requireView().findViewById<TextView>(ViewIdentifiers.tvCategory).text = arguments?.getString("parentName")

        requireView().findViewById<TextView>(ViewIdentifiers.tvCancel).setOnClickListener {
            val imm: InputMethodManager = requireView().findViewById<EditText>(ViewIdentifiers.edCategoryName).context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The toggle runs only while an input method is active, so Cancel does not open a
            // keyboard that was already closed.
            if (imm.isActive) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            dismiss()
        }

        requireView().findViewById<TextView>(ViewIdentifiers.tvCreate).setOnClickListener {
            val edName = requireView().findViewById<EditText>(ViewIdentifiers.edCategoryName)
            // Trimming makes a whitespace-only entry such as "   " empty, so it is rejected by the
            // check below.
            val name = edName.text.toString().trim()
            if (name.isEmpty()) {
                edName.error = getString(R.string.message_input_category)
                return@setOnClickListener
            }
            // Clears an error left by an earlier blank attempt once the input is valid.
            edName.error = null

            val imm: InputMethodManager = edName.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }

            // Enter the pending state: the progress text is shown, any old error is hidden, and
            // Create is disabled so a second tap cannot send the name twice.
            requireView().findViewById<TextView>(ViewIdentifiers.tvCreating).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIdentifiers.tvError).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIdentifiers.tvCreate).isEnabled = false
            listener?.onSubCategoryAdded(name)
        }
    }

    /**
     * Undoes the three view changes that Create made, re-enabling the button for a retry; it needs
     * the view to exist, because requireView throws otherwise.
     */
    fun showError() {
        requireView().findViewById<TextView>(ViewIdentifiers.tvCreating).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIdentifiers.tvError).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIdentifiers.tvCreate).isEnabled = true
    }

    /**
     * Calls a method on InputMethodManager by reflection; if the method is absent or the call
     * fails, the declared exceptions propagate to the caller.
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun getKeyboardHeight(imm: InputMethodManager): Int {
        return InputMethodManager::class.java
                .getMethod("getInputMethodWindowVisibleHeight").invoke(imm) as Int
    }

    /**
     * When the fragment's root view has a window token, the keyboard is hidden for that window.
     * Without a token, it toggles only if forceToggle is set and the reflected height is positive.
     * Any exception in that path is swallowed, so nothing happens.
     */
    fun hideKeyboard(fragment: Fragment, context: Context, forceToggle: Boolean) {
        val binder = fragment.view?.rootView?.windowToken
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (binder != null) {
            imm.hideSoftInputFromWindow(binder, 0)
        } else {
            try {
                if (forceToggle && getKeyboardHeight(imm) > 0) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun setAddSubCategoryDialogListener(addSubCategoryDialogListener: AddSubCategoryDialogListener) {
        listener = addSubCategoryDialogListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_add_sub_category, container, false)
        // Overrides the inflated layout params so the root fills its parent in both directions.
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Passes true so the reflection fallback may toggle the keyboard when the view no longer
        // has a window token.
        hideKeyboard(this, activity as LoadingActivity, true)
    }

    interface AddSubCategoryDialogListener {
        fun onSubCategoryAdded(subCategory: String)
    }

    companion object Factory {
        /**
         * Stores the parent name under the same "parentName" key that setupViews reads.
         */
        fun newInstance(parentName: String?): AddSubCategoryDialog {
            val dialog = AddSubCategoryDialog()
            val bundle = Bundle()
            bundle.putString("parentName", parentName)
            dialog.arguments = bundle
            return dialog
        }
    }
}
