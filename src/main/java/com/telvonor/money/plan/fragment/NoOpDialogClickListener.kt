/*
 * Do-nothing dialog click listener, used for the language dialog's Cancel button.
 */
package com.telvonor.money.plan.fragment

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No-op listener.
    }
}
