/*
 * Lists money sources for picking one. Each row shows the source's name, the absolute value of its
 * amount, a type icon and, when the adapter is checkable, a check mark. The check mark compares
 * each source's SID with the selectedId given at construction, so the marked row stays fixed for
 * this adapter's lifetime. Taps report the row position to the PositionListener, and the adapter
 * keeps no selection state of its own.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.custom.PositionListener;
import com.telvonor.money.plan.model.MoneySource;
import com.telvonor.money.plan.util.AppUtils;

import java.util.List;

public final class MoneySourceSelectAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<MoneySource> moneySources;
    /**
     * When false, this adapter leaves the check image untouched, so its visibility is whatever
     * row_money_source sets.
     */
    private final boolean checkable;
    private final PositionListener listener;
    /**
     * Compared with getSID() of each source; null leaves the check image without any icon set
     * here.
     */
    private final String selectedId;
    private Activity activity;

    public MoneySourceSelectAdapter(Activity mActivity, List<MoneySource> moneySources, boolean checkable, String selectedId, PositionListener customAdapterListener) {
        this.listener = customAdapterListener;
        this.activity = mActivity;
        this.moneySources = moneySources;
        this.checkable = checkable;
        this.selectedId = selectedId;
    }

    public final PositionListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (moneySources != null && moneySources.get(position) != null) {
            ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(moneySources.get(position).getSName());
            ((TextView) holder.itemView.findViewById(R.id.tvValue)).setText(AppUtils.INSTANCE.getNumberFormat().format(Double.valueOf(Math.abs(moneySources.get(position).getNAmount()))));
            if (checkable) {
                ImageView imvCheck = (ImageView) holder.itemView.findViewById(R.id.imvCheck);
                // 0 is View.VISIBLE, so the check image is shown on every row of a checkable list.
                imvCheck.setVisibility(0);

                if (selectedId != null) {
                    Integer checkIcon;
                    // equals is called on selectedId, which is non-null here, so a null SID counts
                    // as unchecked.
                    if (selectedId.equals(this.moneySources.get(position).getSID())) {
                        checkIcon = R.drawable.ic_check;
                        Glide.with(activity).load(checkIcon).into((ImageView) holder.itemView.findViewById(R.id.imvCheck));
                    } else {
                        checkIcon = R.drawable.ic_uncheck;
                        Glide.with(activity).load(checkIcon).into((ImageView) holder.itemView.findViewById(R.id.imvCheck));
                    }
                }
            }
            Integer iconRes;
            // Same mapping as the menu list: codes 1 to 4 give the cash, bank, card and e-wallet
            // icons, and other codes give none.
            switch (moneySources.get(position).getNType()) {
                case 1:
                    iconRes = R.drawable.ic_cash;
                    Glide.with(activity).load(iconRes).into((RoundedImageView) holder.itemView.findViewById(R.id.imvIcon));
                    break;
                case 2:
                    iconRes = R.drawable.ic_bank;
                    Glide.with(activity).load(iconRes).into((RoundedImageView) holder.itemView.findViewById(R.id.imvIcon));
                    break;
                case 3:
                    iconRes = R.drawable.ic_card;
                    Glide.with(activity).load(iconRes).into((RoundedImageView) holder.itemView.findViewById(R.id.imvIcon));
                    break;
                case 4:
                    iconRes = R.drawable.ic_e_wallet;
                    Glide.with(activity).load(iconRes).into((RoundedImageView) holder.itemView.findViewById(R.id.imvIcon));
            }
        }

        // Only the position is reported, as an index into the moneySources list passed to the
        // constructor.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PositionListener positionListener = MoneySourceSelectAdapter.this.getListener();
                if (positionListener != null) {
                    positionListener.onPositionSelected(position);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_money_source, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Every source is shown; there is no row cap here.
        return this.moneySources == null ? 0 : this.moneySources.size();
    }
}
