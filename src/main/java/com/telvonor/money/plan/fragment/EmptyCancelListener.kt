package com.telvonor.money.plan.fragment

import android.content.DialogInterface

/**
 * Cancel only closes the dialog; there is nothing to undo.
 */
internal object EmptyCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
