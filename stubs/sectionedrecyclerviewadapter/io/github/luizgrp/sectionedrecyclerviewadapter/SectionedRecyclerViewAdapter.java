// Stand-in for SectionedRecyclerViewAdapter's SectionedRecyclerViewAdapter, written for this app: one
// RecyclerView adapter showing the header and item rows of each added Section, in the order added.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type = section index * 2, plus 1 for an item row (0 for the header row).
    private final List<Section> sections = new ArrayList<>();

    /**
     * Returns nothing, where the real adapter returns a generated tag for the section.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position < section.getSectionItemsTotal()) {
                // Only header and item types exist here; the real adapter also reserves types for
                // footer, loading, failed and empty rows.
                return i * 2 + (section.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= section.getSectionItemsTotal();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.getHeaderResourceId() : section.getItemResourceId(), parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every added section is shown, since this stub has no hidden sections as the real adapter
        // does.
        for (Section section : sections) {
            if (position < section.getSectionItemsTotal()) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    position--;
                }
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= section.getSectionItemsTotal();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }
}
