/*
 * Shows one category as a section of a sectioned RecyclerView: a header row for the category and
 * one item row per entry in its sub list. Both row kinds read the stored language preference on
 * each bind to pick the Vietnamese or default name. They load their icon from the expense or
 * income asset folder according to the expense flag. Taps go to the CategoryListener: the header
 * row, its add icon and each sub category row each call a different callback. The section keeps
 * the category reference it was given and reads its sub list on every count and bind.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import com.bumptech.glide.Glide;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.model.Category;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.PreferenceHelper;

import java.util.ArrayList;

public final class CategorySectionAdapter extends Section {
    private final Activity mActivity;
    private final Category category;
    /**
     * Chooses the asset folder for every icon in this section: true reads from images/expense,
     * false from images/income.
     */
    private final boolean expense;
    private final CategoryListener listener;

    public CategorySectionAdapter(Activity mActivity, Category category, boolean expense, CategoryListener listener) {
        // The parameters must reach the Section superclass at construction; the library inflates
        // the header and item layouts named there and passes the views to getHeaderViewHolder and
        // getItemViewHolder.
        super(createBuilder().build());
        this.mActivity = mActivity;
        this.category = category;
        this.expense = expense;
        this.listener = listener;
    }

    // Section parameters: sub category rows with a category header row.
    private static SectionParameters.Builder createBuilder() {
        SectionParameters.Builder builder = SectionParameters.builder().itemResourceId(R.layout.row_category_item);
        builder.headerResourceId(R.layout.row_category_header);
        return builder;
    }

    public final Category getCategory() {
        return category;
    }

    public final CategoryListener getListener() {
        return listener;
    }

    @Override
    public int getContentItemsTotal() {
        // A null category or a null sub list gives zero item rows, so onBindItemViewHolder is not
        // asked for any index.
        return category == null || category.getSubList() == null ? 0 : category.getSubList().size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The preference is read on every bind, so a language change shows once rows are rebound;
        // only the exact value "vi" selects getName_vi, and any other value falls back to getName.
        if (PreferenceHelper.getString(mActivity, AppConstants.INSTANCE.getKeyLanguage()).equals("vi")) {
            TextView tvHeader = holder != null ? (TextView) holder.itemView.findViewById(R.id.tv_header) : null;
            if (tvHeader != null) {
                tvHeader.setText(category != null ? category.getName_vi() : null);
            }
        } else {
            TextView tvHeader = holder != null ? (TextView) holder.itemView.findViewById(R.id.tv_header) : null;
            if (tvHeader != null) {
                tvHeader.setText(category != null ? category.getName() : null);
            }
        }
        if (expense) {
            Glide.with(mActivity)
                    .load("file:///android_asset/images/expense/" + (category != null ? category.getIcon() : null) + ".png")
                    .into(holder != null ? (ImageView) holder.itemView.findViewById(R.id.imvIcon) : null);
        } else {
            Glide.with(mActivity)
                    .load("file:///android_asset/images/income/" + (category != null ? category.getIcon() : null) + ".png")
                    .into(holder != null ? (ImageView) holder.itemView.findViewById(R.id.imvIcon) : null);
        }
        if (holder != null) {
            // setOnClickListener replaces whatever listener a recycled header view had, so the
            // callback refers to this section.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryListener categoryListener = CategorySectionAdapter.this.getListener();
                    if (categoryListener != null) {
                        categoryListener.onHeaderClick();
                    }
                }
            });
        }
        ImageView imvAdd = holder != null ? (ImageView) holder.itemView.findViewById(R.id.imvAdd) : null;
        // The add icon has its own listener and passes this section's whole category rather than a
        // position.
        imvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListener categoryListener = CategorySectionAdapter.this.getListener();
                if (categoryListener != null) {
                    categoryListener.onAddClick(CategorySectionAdapter.this.getCategory());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position indexes the sub list directly, so it has to lie in 0 to getContentItemsTotal() - 1.
        ArrayList<Category> subList = category != null ? category.getSubList() : null;
        Category subCategory = subList != null ? subList.get(position) : null;

        // Views are found by id on each bind, so row_category_item has to contain tv_item and
        // imvIconItem.
        TextView tvItem = (TextView) holder.itemView.findViewById(R.id.tv_item);
        if (PreferenceHelper.getString(mActivity, AppConstants.INSTANCE.getKeyLanguage()).equals("vi")) {
            tvItem.setText(subCategory != null ? subCategory.getName_vi() : null);
        } else {
            tvItem.setText(subCategory != null ? subCategory.getName() : null);
        }
        if (expense) {
            Glide.with(mActivity)
                    .load("file:///android_asset/images/expense/" + (subCategory != null ? subCategory.getIcon() : null) + ".png")
                    .into((ImageView) holder.itemView.findViewById(R.id.imvIconItem));
        } else {
            Glide.with(mActivity)
                    .load("file:///android_asset/images/income/" + (subCategory != null ? subCategory.getIcon() : null) + ".png")
                    .into((ImageView) holder.itemView.findViewById(R.id.imvIconItem));
        }
        // The index given to onSubCategoryClick is the same position used for subList.get above,
        // fixed when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListener categoryListener = CategorySectionAdapter.this.getListener();
                if (categoryListener != null) {
                    categoryListener.onSubCategoryClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Callbacks for the three tappable targets of a section; each call is guarded by a null check
     * on the listener, so passing null disables all taps.
     */
    public interface CategoryListener {
        void onHeaderClick();

        void onAddClick(Category category);

        void onSubCategoryClick(int position);
    }
}
