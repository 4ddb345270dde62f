package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.custom.PositionListener

/**
 * A no-op listener for when selecting a position needs no action.
 */
class EmptyItemLongClickListener : PositionListener {
    override fun onPositionSelected(position: Int) {
    }
}
