/*
 * Feeds a RecyclerView with one menu row per money source. Each row shows the source's name, its
 * amount in the shared number format followed by the current user's currency symbol, and an icon
 * chosen by the source's type code. The list is cut to its first five entries until
 * setExpanded(true) is called, after which every entry is shown. A tap on a row reports its
 * position to the PositionListener.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telvonor.money.plan.MyAppication;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.custom.PositionListener;
import com.telvonor.money.plan.model.MoneySource;
import com.telvonor.money.plan.model.User;
import com.telvonor.money.plan.util.AppUtils;

import java.util.List;

public final class MoneySourceMenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final PositionListener listener;
    private final List<MoneySource> moneySources;
    /**
     * False by default, so a new adapter starts collapsed to five rows.
     */
    private boolean expanded;
    private Activity activity;

    public MoneySourceMenuAdapter(Activity mActivity, List<MoneySource> moneySources, PositionListener customAdapterListener) {
        this.listener = customAdapterListener;
        this.activity = mActivity;
        this.moneySources = moneySources;
    }

    public final PositionListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (moneySources != null && moneySources.get(position) != null) {
            ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(moneySources.get(position).getSName());
            // The currency symbol comes from the user held by the application singleton, and each
            // step is null-checked before the next is read.
            MyAppication appication = MyAppication.getInstance();
            User user = appication != null ? appication.user : null;
            String currencySymbol = user != null ? user.getCurrencySymbol() : null;
            ((TextView) holder.itemView.findViewById(R.id.tvValue)).setText(AppUtils.INSTANCE.getNumberFormat().format(Double.valueOf(moneySources.get(position).getNAmount())) + "" + currencySymbol);
            Integer iconRes;
            // Type codes 1 to 4 select the cash, bank, card and e-wallet drawables; any other code
            // loads no icon.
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

        // Set outside the null check, so a row whose source is null still reports its position
        // when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PositionListener positionListener = MoneySourceMenuAdapter.this.getListener();
                if (positionListener != null) {
                    positionListener.onPositionSelected(position);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_left, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Changing the flag does not redraw the list by itself; RecyclerView only asks getItemCount
     * again after one of the adapter's notify methods is called.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        if (moneySources == null) {
            return 0;
        } else {
            // With 8 sources the count is 5 while collapsed and 8 when expanded; with 3 sources it
            // is 3 either way.
            return moneySources.size() > 5 && !expanded ? 5 : moneySources.size();
        }
    }
}
