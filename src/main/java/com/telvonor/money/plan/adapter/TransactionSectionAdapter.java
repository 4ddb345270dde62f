/*
 * Binds one date's group of transactions in a sectioned RecyclerView: a header with the date and
 * the day's net amount, and one item row per transaction. The date arrives as an int whose digits
 * are read as yyyyMMdd on every header bind, and each item's time is parsed from its SID string.
 * Taps on an item go to the OnItemClickListener with the position and the transaction at that
 * position. A ParseException from either parse is rethrown unchecked through sneakyThrow and
 * propagates out of the bind call.
 */
package com.telvonor.money.plan.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;
import com.telvonor.money.plan.custom.ItemViewHolder;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TransactionSectionAdapter extends Section {
  private final Activity activity;
  private final List<Transaction> transactions;
  private final OnItemClickListener listener;
  /**
   * Used only for dateKey, whose decimal digits must follow the year, month, day order of this
   * pattern.
   */
  private final SimpleDateFormat dateFormat;
  private final int dateKey;

  public final List<Transaction> getTransactions() {
    return this.transactions;
  }

  public final OnItemClickListener getListener() {
    return this.listener;
  }

  /**
   * Every section uses the same item and header layouts. The list is kept by reference, so later
   * changes to it show on the next bind.
   */
  public TransactionSectionAdapter(Activity activity, int dateKey, List<Transaction> transactions, OnItemClickListener categorySectionAdapterListener) {
      super(SectionParameters.builder().itemResourceId(R.layout.row_transaction).headerResourceId(R.layout.row_transaction_header).build());
    this.activity = activity;
    this.dateKey = dateKey;
    this.transactions = transactions;
    this.listener = categorySectionAdapterListener;
    this.dateFormat = new SimpleDateFormat("yyyyMMdd");
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    try {
      // Parsed again on each header bind rather than once in the constructor.
      Date date = this.dateFormat.parse(String.valueOf(this.dateKey));
      if (holder != null) {
          View headerView = holder.itemView;
          if (headerView != null) {
          TextView tvd1 = (TextView) headerView.findViewById(ViewIdentifiers.tvDate1);
          if (tvd1 != null) {
            tvd1.setText(new SimpleDateFormat("dd").format(date));
          }
        }
      }

      if (holder != null) {
          View headerView = holder.itemView;
          if (headerView != null) {
              TextView typ = (TextView) headerView.findViewById(ViewIdentifiers.tvDate2);
              if (typ != null) {
                  // Puts the weekday on one line and the month name and year on a second, split by
                  // the embedded newline.
                  typ.setText(new SimpleDateFormat("EEEE\nMMMM yyyy").format(date));
              }
        }
      }

      // Sums only expense-type amounts; the total is null only when the list itself is null.
      Double expenseTotal;
      if (this.transactions != null) {
          List<Transaction> expenses = new ArrayList<>();
          for (Transaction transaction : this.transactions) {
              if (transaction.getType() == AppConstants.INSTANCE.getExpenseType()) {
                  expenses.add(transaction);
              }
          }
          double sum = 0.0D;
          for (Transaction transaction : expenses) {
              sum += transaction.getAmount();
          }
          expenseTotal = sum;
      } else {
          expenseTotal = null;
      }

      // Same as the expense total but for income-type transactions; null under the same condition.
      Double incomeTotal;
      if (this.transactions != null) {
          List<Transaction> incomes = new ArrayList<>();
          for (Transaction transaction : this.transactions) {
              if (transaction.getType() == AppConstants.INSTANCE.getIncomeType()) {
                  incomes.add(transaction);
              }
          }
          double sum = 0.0D;
          for (Transaction transaction : incomes) {
              sum += transaction.getAmount();
          }
          incomeTotal = sum;
      } else {
          incomeTotal = null;
      }

      // Positive when the day's expenses exceed its income
      Double amount = null;
      // Both totals are null together, so amount is null only when there is no list.
      if (incomeTotal != null && expenseTotal != null) {
          amount = expenseTotal - incomeTotal;
      }

      // With no list a formatted zero is shown and the text color is left as it was.
      if (amount == null) {
        if (holder != null) {
            View headerView = holder.itemView;
            if (headerView != null) {
                TextView amountView = (TextView) headerView.findViewById(ViewIdentifiers.tvAmount1);
                if (amountView != null) {
                  amountView.setText(AppUtils.INSTANCE.getNumberFormat().format(Math.abs(0)));
                }
            }
        }
      } else if (amount > 0) {
        // Net spending: expenses 50 and income 20 give 30, shown as "-" plus the formatted 30 in
        // the expense color.
        if (holder != null) {
            View headerView = holder.itemView;
            if (headerView != null) {
                TextView amountView = (TextView) headerView.findViewById(ViewIdentifiers.tvAmount1);
                if (amountView != null) {
                    amountView.setText("-" + AppUtils.INSTANCE.getNumberFormat().format(Math.abs(amount)));
                }
            }
        }

        if (holder != null) {
            View headerView = holder.itemView;
            if (headerView != null) {
                TextView amountView = (TextView) headerView.findViewById(ViewIdentifiers.tvAmount1);
                if (amountView != null) {
                  amountView.setTextColor(this.activity.getResources().getColor(R.color.expense_color));
                }
            }
        }
      } else {
        // Zero or net income: expenses 20 and income 50 give -30, shown as "+" plus the formatted
        // 30 in the income color. A balanced day shows a plus sign with zero.
        if (holder != null) {
            View headerView = holder.itemView;
            if (headerView != null) {
                TextView amountView = (TextView) headerView.findViewById(ViewIdentifiers.tvAmount1);
                if (amountView != null) {
                    amountView.setText("+" + AppUtils.INSTANCE.getNumberFormat().format(Math.abs(amount)));
                }
            }
        }

        if (holder != null) {
            View headerView = holder.itemView;
            if (headerView != null) {
                TextView amountView = (TextView) headerView.findViewById(ViewIdentifiers.tvAmount1);
                if (amountView != null) {
                  amountView.setTextColor(this.activity.getResources().getColor(R.color.income_color));
                }
            }
        }
      }
    } catch (ParseException e) {
      // sneakyThrow throws before returning, so this throw is never reached; it lets the catch
      // block end in a throw.
      throw TransactionSectionAdapter.<RuntimeException>sneakyThrow(e);
    }
  }

  @Override
  public int getContentItemsTotal() {
    // A null list counts as zero item rows.
    return this.transactions == null ? 0 : this.transactions.size();
  }

  @Override
  public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    try {
      // A null entry leaves the row's views as they were, but the click listener below is still
      // set.
      if (this.transactions != null && this.transactions.get(position) != null) {
          ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvName)).setText(this.transactions.get(position).getName());
          // The time comes from the SID string read with pattern yyyyMMddhhmmss and shown as
          // hh:mm; both patterns use the 12-hour hh field.
          Date date = (new SimpleDateFormat("yyyyMMddhhmmss")).parse(this.transactions.get(position).getSID());
          ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvTime)).setText((new SimpleDateFormat("hh:mm")).format(date));
          ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvAmount2)).setText(AppUtils.INSTANCE.getNumberFormat().format(Math.abs(this.transactions.get(position).getAmount())));
          // True for a null or zero-length note.
          boolean noteEmpty;
        CharSequence note = this.transactions.get(position).getNote();
          if (note != null && note.length() != 0) {
              noteEmpty = false;
          } else {
              noteEmpty = true;
          }

        if (noteEmpty) {
            TextView noteView = (TextView) holder.itemView.findViewById(ViewIdentifiers.tvNote);
          // 8 is View.GONE, so an empty note takes no space; the 0 below is View.VISIBLE.
          noteView.setVisibility(8);
        } else {
            TextView noteView = (TextView) holder.itemView.findViewById(ViewIdentifiers.tvNote);
          noteView.setVisibility(0);
          ((TextView) holder.itemView.findViewById(ViewIdentifiers.tvNote)).setText(this.transactions.get(position).getNote());
        }

        // Income gets the plus icon; every other type gets the minus icon.
        if (this.transactions.get(position).getType() == AppConstants.INSTANCE.getIncomeType()) {
          RequestBuilder<Drawable> plusRequest = Glide.with(this.activity).load(R.drawable.ic_plus);
          plusRequest.into((ImageView) holder.itemView.findViewById(ViewIdentifiers.imvInterger));
        } else {
          RequestBuilder<Drawable> minusRequest = Glide.with(this.activity).load(R.drawable.ic_minus);
          minusRequest.into((ImageView) holder.itemView.findViewById(ViewIdentifiers.imvInterger));
        }

          // The notification icon shows only when a remind time greater than zero is set and the
          // remind flag is on.
          if (this.transactions.get(position).getDateRemind() > 0 && this.transactions.get(position).isRemind()) {
              ImageView notificationView = (ImageView) holder.itemView.findViewById(ViewIdentifiers.imvNotification);
              notificationView.setVisibility(0);
          } else {
              ImageView notificationView = (ImageView) holder.itemView.findViewById(ViewIdentifiers.imvNotification);
              notificationView.setVisibility(8);
          }
      }

        if (holder.itemView != null) {
            // The click reads the list again at tap time, so it reports whatever transaction sits
            // at the bound position then, or null when the list is null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener itemClickListener = TransactionSectionAdapter.this.getListener();
                    if (itemClickListener != null) {
                        List<Transaction> list = TransactionSectionAdapter.this.getTransactions();
                        itemClickListener.onItemClick(position, list != null ? list.get(position) : null);
                    }

                }
            });
        }
    } catch (ParseException e) {
      throw TransactionSectionAdapter.<RuntimeException>sneakyThrow(e);
    }
  }

  @Override
  public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
    // Both holder kinds are plain ItemViewHolder wrappers; their child views are found by id at
    // bind time.
    return new ItemViewHolder(view);
  }

  @Override
  public RecyclerView.ViewHolder getItemViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  // Rethrows a checked exception unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original exception is thrown with its own type and stack
    // trace.
    throw (T) thrown;
  }

  /**
   * Receives the tapped position within this section and its transaction, which is null when the
   * section has no list.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, Transaction transaction);
  }
}
