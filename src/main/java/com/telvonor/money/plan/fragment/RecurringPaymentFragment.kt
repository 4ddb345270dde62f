/*
 * Shows transactions from PlanningViewModel.reminderTransactions in a RecyclerView, backed by the
 * fragment's own transactions list, which both the adapter and the row click handler read.
 * onViewCreated calls setupList. setupList clears the selection in the activity-scoped
 * TransactionViewModel, wires the layout manager and adapter, then starts observing. Each emission
 * refills the list in place, refreshes the adapter and updates the count label.
 * openCreateTransaction instead navigates to screen 2 with the remind flag set. The casts throw
 * unless the host activity is both a MainActivity and a LoadingActivity.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.RecurringPaymentAdapter
import com.telvonor.money.plan.custom.PositionListener
import com.telvonor.money.plan.database.PlanningViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants

/**
 * Lists the transactions from PlanningViewModel and shows their count in tvTotal; tapping a
 * row opens screen 18 for that transaction.
 */
class RecurringPaymentFragment : KeyboardFragment() {
    /**
     * Passed to the adapter and indexed by the click handler; the observer refills this same
     * instance rather than reassigning the field.
     */
    private val transactions = ArrayList<Transaction>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recurring_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends keyIsRemind = true to screen 2 under the create-transaction title, then resets the
     * toolbar once navigation has been requested.
     */
    fun openCreateTransaction() {
        val bundle = Bundle()
        bundle.putBoolean(AppConstants.Keys.keyIsRemind, true)
        (activity as MainActivity).navigateTo(
            2,
            bundle,
            getString(R.string.title_create_transaction)
        )
        (activity as MainActivity).resetToolbar()
    }

    fun setupList() {
        // Uses the TransactionViewModel scoped to the activity rather than this fragment, so
        // select(null) reaches the instance the activity's other screens get.
        ViewModelProviders.of(activity as MainActivity)
            .get(TransactionViewModel::class.java).select(null)
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager =
            LinearLayoutManager(activity as LoadingActivity)
        // With nested scrolling off, the list does not dispatch its scroll gestures to a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(
            requireView().findViewById(ViewIdentifiers.mRecyclerView1),
            false
        )
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter =
            RecurringPaymentAdapter(
                activity as LoadingActivity,
                transactions,
                object : PositionListener {
                    override fun onPositionSelected(position: Int) {
                        val bundle = Bundle()
                        // The row position indexes the fragment's list, so a position at or beyond
                        // its current size throws.
                        val transaction = transactions[position]
                        // The transaction reaches screen 18 as its toString() text under the
                        // tableTransaction key.
                        bundle.putString(AppConstants.Keys.tableTransaction, transaction.toString())
                        (activity as MainActivity).navigateTo(
                            18,
                            bundle,
                            getString(R.string.title_detail)
                        )
                    }
                })
        // The observer is tied to the view's lifecycle; the callback still checks activity and the
        // list for null before it touches the views.
        ViewModelProviders.of(this).get(PlanningViewModel::class.java).reminderTransactions.observe(
            viewLifecycleOwner, object : Observer<List<Transaction?>?> {
                // The parameter shadows the field of the same name, so the field is reached
                // through this@RecurringPaymentFragment.
                override fun onChanged(transactions: List<Transaction?>?) {
                    if (activity != null && transactions != null) {
                        transactions.let {
                            transactions.size.run {
                                // Clearing before addAll makes each emission replace the rows, so
                                // 3 items arriving after 5 leave 3 rows, not 8.
                                this@RecurringPaymentFragment.transactions.clear()
                                this@RecurringPaymentFragment.transactions.addAll(
                                    transactions as MutableList<Transaction>
                                )
                                view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)
                                    ?.adapter?.notifyDataSetChanged()
                                // The label shows the emitted size as text, so 4 transactions
                                // display "4".
                                requireView().findViewById<TextView>(ViewIdentifiers.tvTotal).setText(
                                    "" + transactions.size
                                )
                            }
                        }
                    }
                }

            }
        )

    }


}
