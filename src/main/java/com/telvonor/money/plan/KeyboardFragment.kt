package com.telvonor.money.plan

import android.content.Context
import android.content.res.AssetManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import java.nio.charset.Charset

open class KeyboardFragment : Fragment(), View.OnClickListener {

    override fun onClick(view: View) {

    }

    fun readAssetAsString(assets: AssetManager, subdirectory: String, filename: String): String {
        return assets.open("$subdirectory/$filename").use { String(it.readBytes(), Charset.defaultCharset()) }
    }

    /**
     * clearViews runs after super.onDestroyView on every teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // Clears the cached view lookups; views are looked up by id each time, so there is nothing to clear
    open fun clearViews() {
    }

    // Reads the hidden input method height through reflection
    fun getInputMethodWindowVisibleHeight(imm: InputMethodManager): Int {
        // The method is looked up by name at runtime; if it is absent, invoke throws, and
        // hideKeyboard ignores that.
        return InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight").invoke(imm) as Int
    }

    fun hideKeyboard(fragment: Fragment, context: Context, always: Boolean) {
        val token = fragment.view?.rootView?.windowToken
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without a window token, the keyboard is hidden only when always is true and the measured
        // height is above zero.
        if (token != null) imm.hideSoftInputFromWindow(token, 0)
        else {
            try {
                if (always && getInputMethodWindowVisibleHeight(imm) > 0)
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (e: Exception) {
                // failures of the reflective lookup are ignored
            }
        }
    }

}
