/*
 * Lets a signed-in user change their sign-in password through a form with the old password, a new
 * password and its confirmation. Three eye icons each toggle how one field's text is masked. The
 * save button runs changePassword, which validates the inputs, checks connectivity, then signs in
 * again with the current email and old password before asking FirebaseAuth to set the new one. A
 * loading layout stays visible from the sign-in call until a success toast with back navigation or
 * a failure dialog. The host activity is cast to MainActivity throughout, so the fragment relies
 * on being hosted there.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.firebase.auth.FirebaseAuth
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.util.AppUtils
import kotlinx.android.synthetic.main.fragment_change_password.*

class ChangePasswordFragment : KeyboardFragment(), View.OnClickListener {
    // Each visibility flag picks the transformation applied on the next click of its icon and is
    // then flipped. Starting false, the first click applies PasswordTransformationMethod and sets
    // the flag to true.
    private var newPassword1Visible: Boolean = false
    private var newPassword2Visible: Boolean = false
    private var oldPasswordVisible: Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because the synthetic view references exist only after the
        // view is created.
        setupClickListeners()
    }
    private fun setupClickListeners() {
        imvShowNewPass1.setOnClickListener(this)
        imvShowNewPass2.setOnClickListener(this)
        imvShowOldPass.setOnClickListener(this)
        tvSave.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Passes the click to KeyboardFragment first, then handles this screen's ids.
        super.onClick(v)
        when (v.id) {
            R.id.tvSave -> {
                changePassword()
            }
            R.id.imvShowNewPass1 -> {
                edNewPassword1.transformationMethod = if (newPassword1Visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                // Moves the cursor to the end of the text after the transformation is swapped.
                edNewPassword1.setSelection(edNewPassword1.text.length)
                newPassword1Visible = !newPassword1Visible
            }
            R.id.imvShowNewPass2 -> {
                edNewPassword2.transformationMethod = if (newPassword2Visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                edNewPassword2.setSelection(edNewPassword2.text.length)
                newPassword2Visible = !newPassword2Visible
            }
            R.id.imvShowOldPass -> {
                edOldPassword.transformationMethod = if (oldPasswordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                edOldPassword.setSelection(edOldPassword.text.length)
                oldPasswordVisible = !oldPasswordVisible
            }
        }
    }

    fun changePassword() {
        // Checks run in order and stop at the first failure, so only one field gets an error per
        // attempt. Values are trimmed, so whitespace-only input counts as empty.
        if (edOldPassword.text.toString().trim().isEmpty()) {
            edOldPassword.error = getString(R.string.title_invalid_password)
            return
        }
        if (edNewPassword1.text.toString().trim().isEmpty()) {
            edNewPassword1.error = getString(R.string.title_invalid_password)
            return
        }
        edOldPassword.error = null
        edNewPassword1.error = null
        val newPass1 = edNewPassword1.text.toString().trim()
        val newPass2 = edNewPassword2.text.toString().trim()
        // The confirmation is not checked for emptiness on its own. newPass1 is already non-empty,
        // so an empty confirmation fails this comparison. Because both values are trimmed, "abc "
        // and "abc" match.
        if (newPass1 != newPass2) {
            edNewPassword2.error = getString(R.string.message_new_pass_dont_match)
            return
        }
        // Connectivity is checked before any network call, so offline use gets a toast instead of
        // a failed request.
        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
            (activity as MainActivity).showToast(getString(R.string.message_connection_fail))
            return
        }
        var user = FirebaseAuth.getInstance().currentUser
        // The sign-in below needs the user's email, so a missing user or email stops here.
        if (user?.email.isNullOrEmpty()) {
            (activity as MainActivity).showToast(getString(R.string.message_cant_update_password))
            return
        }
        // Shown before the asynchronous sign-in and hidden in the success and failure handlers
        // below.
        layoutLoading.visibility = View.VISIBLE
        // Re-authenticate with the old password before the password can be updated
        (activity as MainActivity).auth?.signInWithEmailAndPassword(user?.email!!, edOldPassword.text.toString().trim())?.addOnCompleteListener(activity as MainActivity) { task ->
            if (task.isSuccessful) {
                // The current user is read again after sign-in, so updatePassword runs on the
                // freshly authenticated user.
                user = FirebaseAuth.getInstance().currentUser
                if (user != null) {
                    user!!.updatePassword(newPass1)?.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The callback can fire after the fragment is detached, so UI work is
                            // skipped when there is no activity.
                            if (activity != null) {
                                layoutLoading.visibility = View.GONE
                                (activity as MainActivity).showToast(getString(R.string.title_update_success))
                                (activity as MainActivity).onBackPressed()
                            }
                        } else {
                            if (activity != null) {
                                AppUtils.log("update pass error :" + task.exception)
                                layoutLoading.visibility = View.GONE
                                // With no fragment manager the failure dialog is skipped, though
                                // the loading layout is already hidden.
                                fragmentManager?.let {
                                    ConfirmDialogFragment.FACTORY.newInstance("",
                                            getString(R.string.message_update_password_fail),
                                            "", getString(R.string.title_cancel))
                                            .show(it, "dialog")
                                }
                            }
                        }
                    }
                }
            } else {
                // The failed sign-in can also arrive after the fragment has left its activity
                // or lost its view.
                if (activity != null && view != null) {
                    layoutLoading.visibility = View.GONE
                    fragmentManager?.let {
                        ConfirmDialogFragment.FACTORY.newInstance("",
                                getString(R.string.message_update_password_fail),
                                "", getString(R.string.title_cancel))
                                .show(it, "dialog")
                    }
                }
            }
        }
    }

    // Only delegates to the superclass.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
