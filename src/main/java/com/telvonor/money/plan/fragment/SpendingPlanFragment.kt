/*
 * Inflates the spending-plan layout and fills its list from the unaddedTransactions LiveData of a
 * fragment-scoped PlanningViewModel. Each emission replaces the contents of the shared
 * transactions list, redraws the adapter, and sets the total amount and the entry count. A tapped
 * row is sent as a string to destination 24.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.TransactionAdapter
import com.telvonor.money.plan.custom.PositionListener
import com.telvonor.money.plan.database.PlanningViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils

class SpendingPlanFragment : KeyboardFragment() {

    /**
     * This single instance is shared with the adapter and the click handler, and it is refilled in
     * place on each emission.
     */
    private val transactions: ArrayList<Transaction>

    init {
        this.transactions = ArrayList()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_spending_plan, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // setupList runs only after the view exists, because it relies on requireView().
        setupList()

    }

    fun setupList() {
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager = LinearLayoutManager(activity as LoadingActivity)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1), false)
        // Passes 0 where the save-money screen passes AppConstants.getSavingsCategoryId().
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter = TransactionAdapter(activity as LoadingActivity, transactions,0, object : PositionListener {
            override fun onPositionSelected(position: Int) {
                val bundle = Bundle()
                // The position indexes the same list the adapter draws from.
                bundle.putString(AppConstants.getTableTransaction(), transactions[position].toString())

                (activity as MainActivity).navigateTo(24, bundle, getString(R.string.title_detail))
            }
        })

        val transactionViewModel = ViewModelProviders.of(this).get(PlanningViewModel::class.java)
        // Registered against viewLifecycleOwner, so the observer stops when the view is destroyed
        // and is not duplicated when the view is recreated.
        transactionViewModel.unaddedTransactions.observe(viewLifecycleOwner) { transactionList ->
            if (activity != null && transactionList != null) {
                // Clearing before addAll makes the list mirror the latest emission, so entries
                // removed upstream also disappear.
                transactions.clear()
                transactions.addAll(transactionList)

                if (view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1) != null && view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)?.adapter != null)
                    view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)?.adapter!!.notifyDataSetChanged()
                // For example, amounts 20.0, 30.0 and 50.0 sum to 100.0; an empty emission shows
                // 0.0 and a count of 0.
                var value = 0.0
                for (transaction in transactions) {
                    value += transaction.amount
                }

                requireView().findViewById<TextView>(ViewIdentifiers.tvTotal).text = AppUtils.getNumberFormat().format(value) + " " + MyAppication.getInstance()?.user?.currencySymbol
                requireView().findViewById<TextView>(ViewIdentifiers.tvRecurring).text = transactions.size.toString() + ""
            }
        }
    }
}
