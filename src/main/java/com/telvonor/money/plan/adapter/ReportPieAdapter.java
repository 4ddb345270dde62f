/*
 * Shows one row per map key with the summed amount of that key's transactions, colored and labeled
 * by the income or expense type fixed at construction. updateData rebuilds the shared row list
 * from a map of named transaction lists and sorts it, then notifies the view so onBindViewHolder
 * reads each row from that list. A tap on a row forwards the position it was bound at to the
 * PositionListener, if one was given. Until updateData receives a non-null map the list stays
 * empty and no rows show.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.custom.PositionListener;
import com.telvonor.money.plan.model.ReportModel;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ReportPieAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Compared only with the income type; any other value gets the expense color and label.
     */
    private final int viewType;
    private final PositionListener listener;
    /**
     * Rows in display order, created empty in the constructor and replaced in place by updateData.
     */
    private ArrayList<ReportModel> models;
    private Activity activity;

    public ReportPieAdapter(Activity activity, int type, PositionListener listener) {
            models = new ArrayList<ReportModel>();
        this.activity = activity;
        this.viewType = type;
        this.listener = listener;
    }

    public final PositionListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int tapPosition) {

        TextView textView = holder.itemView.findViewById(ViewIdentifiers.tvName);

        textView.setText(models.get(tapPosition).getName());

        // Styling depends on the adapter-wide type, not on the row, so every row of one adapter
        // gets the same color and label.
        if (viewType == AppConstants.INSTANCE.getIncomeType()) {
            holder.itemView.findViewById(ViewIdentifiers.layoutRate)
                    .setBackgroundColor(Color.parseColor("#55ae68"));
            ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvType))
                    .setText(activity.getString(R.string.title_income));
        } else {
            holder.itemView.findViewById(ViewIdentifiers.layoutRate)
                    .setBackgroundColor(Color.parseColor("#eb534c"));
            ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvType))
                    .setText(activity.getString(R.string.title_expense));
        }
        ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvAmount)).setText(AppUtils.INSTANCE.getNumberFormat().format(Math.abs(models.get(tapPosition).getAmount())));

        // The listener gets the position this holder was bound at, which indexes into models.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PositionListener positionListener = ReportPieAdapter.this.getListener();
                if (positionListener != null) {
                    positionListener.onPositionSelected(tapPosition);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
        View view = infalInflater.inflate(R.layout.row_report_pie, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * A null map leaves the current rows untouched; otherwise each entry becomes one ReportModel
     * named by its key with the plain sum of its amounts. For example, a key with amounts 12.5 and
     * 7.5 gives 20.0, and a key with an empty list gives 0.0.
     */
    public final void updateData(Map<String, ? extends List<Transaction>> map) {
        if (map != null) {
            // Collects the new rows apart from models, so they can be sorted before being appended
            // to the cleared list.
            ArrayList etime = new ArrayList();
            models.clear();
            for (Map.Entry<String, ? extends List<Transaction>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<Transaction> transactions = entry.getValue();
                ReportModel model = new ReportModel();
                model.setName(key);
                double sum = 0.0D;
                for (Transaction t : transactions) {
                    sum += t.getAmount();
                }
                model.setAmount(sum);
                etime.add(model);
            }
            // Rows appear in the order returned by sortedWith with AmountComparator, replacing the list
            // cleared above.
            models.addAll(CollectionsKt.sortedWith(etime, new AmountComparator<>()));
            // Full refresh, since both the row count and the order can change.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Orders rows by ascending signed amount, casting each T to ReportModel, so it applies only to
     * lists of ReportModel. For example, -30.0 sorts before 5.0 even though the rows display 30
     * and 5.
     */
    public static final class AmountComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T a, T b) {
            return ComparisonsKt.compareValues(((ReportModel) a).getAmount(), ((ReportModel) b).getAmount());
        }
    }
}
