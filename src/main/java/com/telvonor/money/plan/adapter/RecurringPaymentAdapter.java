/*
 * Shows recurring transactions in a RecyclerView, one row per transaction. Each row has the
 * transaction's name, the absolute value of its amount, a reminder-day note and a notification
 * icon tinted by whether reminding is on. The reminder day is taken from a yyyyMMdd number and
 * written into the message_recurring_date string, with the suffix from AppUtils.ordinalSuffix
 * unless the language preference is "vi". Taps report the row position to the PositionListener.
 * Any exception thrown while binding, including a checked parse failure, is passed through rethrow
 * so it leaves onBindViewHolder unchanged.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.money.plan.R;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.custom.PositionListener;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;
import com.telvonor.money.plan.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class RecurringPaymentAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final PositionListener listener;
    private final List<Transaction> transactions;
    private Activity activity;

    public RecurringPaymentAdapter(Activity mActivity, List<Transaction> transactions, PositionListener customAdapterListener) {
        this.listener = customAdapterListener;
        this.activity = mActivity;
        this.transactions = transactions;
    }

    public final PositionListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        try {
            if (this.transactions != null && this.transactions.get(position) != null) {
                ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(this.transactions.get(position).getName());
                ((TextView) holder.itemView.findViewById(R.id.tvAmount)).setText(AppUtils.INSTANCE.getNumberFormat().format(Double.valueOf(Math.abs(this.transactions.get(position).getAmount()))));
                // Zero or a negative value means no reminder date, and the note view is not
                // written.
                if (this.transactions.get(position).getDateRemind() > 0) {
                    // The number is turned into text, parsed as yyyyMMdd and formatted back with
                    // dd, so the day of the month comes out as an int; text that cannot be parsed
                    // with that pattern throws ParseException.
                    Date date = (new SimpleDateFormat("yyyyMMdd")).parse(String.valueOf(this.transactions.get(position).getDateRemind()));
                    int day = Integer.parseInt((new SimpleDateFormat("dd")).format(date));
                    final String ordinalSuffix = !PreferenceHelper.getString(activity, AppConstants.INSTANCE.getKeyLanguage()).equals("vi") ? AppUtils.INSTANCE.ordinalSuffix(day) : "";
                    TextView tvNote = (TextView) holder.itemView.findViewById(R.id.tvNote);
                    String messageFormat = activity.getString(R.string.message_recurring_date);
                    // Arrays.copyOf of a one-element array to length 1 keeps that single element,
                    // so the format string receives just the day followed by its suffix.
                    String message = String.format(messageFormat, Arrays.copyOf(new Object[]{day + ordinalSuffix}, 1));
                    tvNote.setText(message);
                }

                // Resources.getColor(int, Theme) exists only from API 23 (M), so older devices use
                // the one-argument form; both branches pick color_delete when reminding is on and
                // color_divider when it is off.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (this.transactions.get(position).isRemind()) {
                        ((ImageView) holder.itemView.findViewById(R.id.imvNotification)).setColorFilter(this.activity.getResources().getColor(R.color.color_delete));
                    } else {
                        ((ImageView) holder.itemView.findViewById(R.id.imvNotification)).setColorFilter(this.activity.getResources().getColor(R.color.color_divider));
                    }
                } else if (this.transactions.get(position).isRemind()) {
                    ((ImageView) holder.itemView.findViewById(R.id.imvNotification)).setColorFilter(this.activity.getResources().getColor(R.color.color_delete, this.activity.getTheme()));
                } else {
                    ((ImageView) holder.itemView.findViewById(R.id.imvNotification)).setColorFilter(this.activity.getResources().getColor(R.color.color_divider, this.activity.getTheme()));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PositionListener positionListener = RecurringPaymentAdapter.this.getListener();
                    if (positionListener != null) {
                        positionListener.onPositionSelected(position);
                    }
                }
            });
        } catch (Throwable thrown) {
            // rethrow never returns; the throw here only lets the compiler see that this path
            // ends.
            throw rethrow(thrown);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recurring_payment, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.transactions == null ? 0 : this.transactions.size();
    }

    // Rethrows checked exceptions (such as a date parse failure) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception object is
        // thrown without wrapping and callers need not declare its checked type.
        throw (T) thrown;
    }
}
