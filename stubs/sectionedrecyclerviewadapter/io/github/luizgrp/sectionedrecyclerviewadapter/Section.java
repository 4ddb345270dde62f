// Stand-in for SectionedRecyclerViewAdapter's Section, written for this app: one group of rows in a
// SectionedRecyclerViewAdapter, an optional header row followed by getContentItemsTotal() item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final Integer itemResourceId;
    private final Integer headerResourceId;

    public Section(SectionParameters sectionParameters) {
        itemResourceId = sectionParameters.itemResourceId;
        headerResourceId = sectionParameters.headerResourceId;
    }

    public final Integer getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    /**
     * Derived from the header layout alone; the real Section keeps a separate header flag.
     */
    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    // Header row (if any) plus the content items.
    public final int getSectionItemsTotal() {
        // Counts no footer, loading, failed or empty rows, which the real Section can add.
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("a section with a header layout has to give its header holder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
