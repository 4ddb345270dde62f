/*
 * Callback that receives the index of a selected position.
 */
package com.telvonor.money.plan.custom;

public interface PositionListener {
    void onPositionSelected(int position);
}
