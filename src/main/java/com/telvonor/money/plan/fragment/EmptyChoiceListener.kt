package com.telvonor.money.plan.fragment

import android.content.DialogInterface

/**
 * Does nothing on tap; OK reads the checked position from the list itself.
 */
internal object EmptyChoiceListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
