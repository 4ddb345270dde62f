/*
 * Shows debt transactions in a list with their total and count, and opens detail or creation
 * screens. setupTransactionList, run from onViewCreated, gives an adapter the transactions list
 * and observes the debt transactions of a fragment-scoped PlanningViewModel. Each update refills
 * that same list, so the adapter sees the new rows after notifyDataSetChanged. A tap calls
 * navigateTo 18 with the tapped transaction, and openCreateTransaction calls navigateTo 2 with the
 * debt category.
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

/**
 * Lists the debt transactions from PlanningViewModel and shows their total and count.
 */
class DebtFragment : KeyboardFragment() {
    /**
     * Maps view ids to views, filled by findCachedView and cleared in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = HashMap()
    /**
     * The same list object the adapter was given. It is refilled in place and never replaced, so
     * the adapter keeps showing its current contents.
     */
    private var transactions: ArrayList<Transaction> = ArrayList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_debt, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTransactionList()
    }

    /**
     * Must run after the view exists, since every step looks up the RecyclerView or the labels
     * through findCachedView; the activity is cast to LoadingActivity for the layout manager and
     * the adapter.
     */
    fun setupTransactionList() {
        (findCachedView(ViewIdentifiers.mRecyclerView1) as RecyclerView).layoutManager = LinearLayoutManager(activity as LoadingActivity)
        // With nested scrolling off, the RecyclerView does not run its own nested scroll inside a
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(findCachedView(ViewIdentifiers.mRecyclerView1) as RecyclerView, false)
        (findCachedView(ViewIdentifiers.mRecyclerView1) as RecyclerView).adapter =
                TransactionAdapter(activity as LoadingActivity, transactions, AppConstants.debtCategoryId, object : PositionListener {
                    override fun onPositionSelected(position: Int) {
                        Bundle().apply {
                            // The position indexes transactions, the list the adapter shows. The
                            // transaction travels as its toString text under the tableTransaction
                            // key.
                            putString(AppConstants.tableTransaction, transactions[position].toString())
                            (activity as MainActivity).navigateTo(18,this,getString(R.string.title_detail))
                        }

                    }
                })

        // The observer is tied to the view's lifecycle, so it is removed with the view.
        ViewModelProviders.of(this).get(PlanningViewModel::class.java).getDebtTransactions().observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(transactionList: List<Transaction?>?) {
                // Updates that arrive with no activity or with a null list are skipped; on a null
                // list the previous rows stay on screen.
                if (this@DebtFragment.activity != null && transactionList != null) {
                    transactions.clear()
                    // Clearing first replaces the contents instead of appending, so repeated
                    // emissions do not duplicate rows.
                    transactions.addAll(transactionList as MutableList<Transaction>)
                    (findCachedView(ViewIdentifiers.mRecyclerView1) as RecyclerView?)?.adapter?.notifyDataSetChanged()
                    // Example: amounts 100 and 250 give 350, shown through AppUtils.numberFormat
                    // followed by a space and the user's currency symbol, while the count label
                    // shows 2.
                    val totalCost = transactions.sumOf { it.amount }
                    (findCachedView(ViewIdentifiers.tvTotal) as TextView).text = AppUtils.numberFormat.format(totalCost) + " " + MyAppication.getInstance()?.user?.currencySymbol
                    (findCachedView(ViewIdentifiers.tvDebt) as TextView).text = "" + transactions.size
                }
            }
        }
        )

    }

    /**
     * The debt category is looked up among the income categories and passed as its toString text
     * under the tableCategories key. The toolbar is reset after navigateTo has been called.
     */
    fun openCreateTransaction() {
        Bundle().apply {
            // apply sets parentType on the category object in incomeCategories itself. If no
            // category id equals debtCategoryId, null is stored.
            putString(AppConstants.tableCategories, MyAppication.getInstance()?.incomeCategories?.firstOrNull { it.id == AppConstants.debtCategoryId }?.apply {
                parentType = AppConstants.incomeType
            }?.toString())
            (activity as MainActivity).navigateTo(2,this,getString(R.string.title_create_transaction))
        }
        (activity as MainActivity).resetToolbar()
    }

    // Caches view lookups by id until the view is destroyed.
    fun findCachedView(id: Int): View? {
        var v: View? = viewCache!![id]
        // On a miss, findViewById is tried on the current view. If there is no view or no match,
        // null is returned and nothing is cached, so the lookup is tried again next time.
        if (v == null) {
            v = view?.findViewById(id) ?: return null
            viewCache!![id] = v
        }
        return v

    }
}
