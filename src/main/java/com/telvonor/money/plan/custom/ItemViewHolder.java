/*
 * Plain RecyclerView holder that wraps an item view and adds no state or binding.
 */
package com.telvonor.money.plan.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
