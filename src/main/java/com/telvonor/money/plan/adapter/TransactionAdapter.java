/*
 * Binds a list of Transaction records into RecyclerView rows. The transactionType given at
 * construction picks one icon and one background colour for every row. onCreateViewHolder inflates
 * each row. onBindViewHolder fills in the name, the absolute amount, the day gap from today, an
 * optional interest rate and an optional note, then wires a tap to report the row position to the
 * PositionListener. The list is stored as given and not copied, so the caller owns it and must
 * notify the adapter after changing it.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.custom.PositionListener;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Holds no per-row state beyond the list. Each bind looks up its views again with findViewById on
 * the holder's itemView.
 */
public final class TransactionAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private Activity mActivity;
    private final List<Transaction> transactions;
    private final int transactionType;
    private final PositionListener customAdapterListener;

    public TransactionAdapter(
        Activity mActivity,
        List<Transaction> transactions,
        int transactionType,
        PositionListener customAdapterListener
    ) {
        this.mActivity = mActivity;
        this.transactions = transactions;
        this.transactionType = transactionType;
        this.customAdapterListener = customAdapterListener;
    }

    /**
     * Read inside the click lambda on each tap, so a null listener just makes taps do nothing.
     */
    public final PositionListener getCustomAdapterListener() {
        return customAdapterListener;
    }

    @Override
    public void onBindViewHolder(
        ItemViewHolder holder,
        int position
    ) {
        // The branch depends only on transactionType, so every row gets the same icon and colour.
        // Any id that is not loan, debt or savings falls to the spending plan style.
        if (transactionType == AppConstants.INSTANCE.getLoanCategoryId()) {

            Glide.with(mActivity)
                .load(R.drawable.ic_loans)
                .into((RoundedImageView) holder.itemView.findViewById(ViewIdentifiers.imvType));

            // The getColor overload that takes a Theme exists only from API 23. Older devices use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(
                        R.color.loans_color,
                        mActivity.getTheme()
                    )
                );
            } else {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(R.color.loans_color)
                );
            }
        } else if (transactionType == AppConstants.INSTANCE.getDebtCategoryId()) {

            Glide.with(mActivity)
                .load(R.drawable.ic_debt)
                .into((RoundedImageView) holder.itemView.findViewById(ViewIdentifiers.imvType));

            if (Build.VERSION.SDK_INT >= 23) {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(
                        R.color.debt_color,
                        mActivity.getTheme()
                    )
                );
            } else {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(R.color.debt_color)
                );
            }
        } else if (transactionType == AppConstants.INSTANCE.getSavingsCategoryId()) {

            Glide.with(mActivity)
                .load(R.drawable.ic_savemoney)
                .into((RoundedImageView) holder.itemView.findViewById(ViewIdentifiers.imvType));

            if (Build.VERSION.SDK_INT >= 23) {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(
                        R.color.savemoney_color,
                        mActivity.getTheme()
                    )
                );
            } else {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(R.color.savemoney_color)
                );
            }
        } else {

            Glide.with(mActivity)
                .load(R.drawable.ic_spendingplan)
                .into((RoundedImageView) holder.itemView.findViewById(ViewIdentifiers.imvType));

            if (Build.VERSION.SDK_INT >= 23) {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(
                        R.color.spending_plan_color,
                        mActivity.getTheme()
                    )
                );
            } else {
                ((RelativeLayout) holder.itemView.findViewById(ViewIdentifiers.layoutType)).setBackgroundColor(
                    mActivity.getResources().getColor(R.color.spending_plan_color)
                );
            }
        }

        // With a null list this stays null and all text binding is skipped, but the click listener
        // below is still set. getItemCount reports 0 for a null list, so the list is not expected
        // to be null here.
        Transaction mTransaction = transactions != null ? transactions.get(position) : null;
        if (mTransaction != null) {
            ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvName)).setText(transactions.get(position).getName());
            ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvAmount)).setText(
                AppUtils.INSTANCE.getNumberFormat().format(Math.abs(transactions.get(position).getAmount())));

            // dateCreate is stored as a yyyyMMdd number
            long betweenNumbers;
            try {
                // The stored number is turned into text and parsed with the yyyyMMdd pattern.
                // daysBetween then compares it with the current time, and its result is shown as
                // the date label.
                betweenNumbers = AppUtils.INSTANCE.daysBetween(
                    Calendar.getInstance().getTime(),
                    new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(transactions.get(position).getDateCreate()))
                );
            } catch (ParseException e) {
                // The throw statement tells the compiler this path never completes, so
                // betweenNumbers counts as assigned. sneakyThrow rethrows the ParseException
                // unchanged, without the method declaring it.
                throw sneakyThrow(e);
            }
            ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvDateLabel)).setText("" + betweenNumbers);


            double mInterestRate = transactions.get(position).getInterestRate();
            // Views are recycled, so both branches set visibility every time. Otherwise a row
            // hidden for a zero rate could stay hidden when it is reused for a rate of 5.5, which
            // shows as "5.5 %". Zero and negative rates hide both views.
            if (mInterestRate > 0) {
                holder.itemView.findViewById(ViewIdentifiers.tvInterestRateLabel).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(ViewIdentifiers.tvInterestRate).setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvInterestRate)).setText(
                    transactions.get(position).getInterestRate() + " %");
            } else {
                holder.itemView.findViewById(ViewIdentifiers.tvInterestRateLabel).setVisibility(View.GONE);
                holder.itemView.findViewById(ViewIdentifiers.tvInterestRate).setVisibility(View.GONE);
            }
            // isEmpty is true for both null and "". In either case the note view is hidden, and it
            // is shown again only when there is text.
            if (TextUtils.isEmpty(transactions.get(position).getNote())) {
                holder.itemView.findViewById(ViewIdentifiers.tvNote).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(ViewIdentifiers.tvNote).setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvNote)).setText(transactions.get(position).getNote());
            }
        }
        // The lambda captures the position from this bind. If items move without a rebind, the tap
        // reports the old position.
        holder.itemView.setOnClickListener(v -> {
            PositionListener listener = getCustomAdapterListener();
            if (listener != null) {
                listener.onPositionSelected(position);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(
        ViewGroup parent,
        int viewType
    ) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the row layout are applied.
        return new ItemViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction_type, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return transactions == null ? 0 : transactions.size();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time. The caller's T
        // is inferred as an unchecked type, so no throws clause is needed. The RuntimeException
        // return type exists only so callers can write throw sneakyThrow(e), and nothing is ever
        // returned.
        throw (T) thrown;
    }

}
