/*
 * Inflates the save-money screen, then setupList binds a RecyclerView to the fragment's own
 * transactions list and subscribes to the savingsTransactions LiveData of a fragment-scoped
 * PlanningViewModel. Each emission refills that list in place, tells the adapter to redraw, and
 * writes the summed amount and the entry count into two text views. Tapping a row sends that
 * transaction, as a string, to destination 18. openCreateTransaction builds a bundle from a
 * category lookup and navigates to destination 2 through MainActivity.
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
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils

/**
 * Shows the transactions from savingsTransactions as a list with their summed amount and count,
 * and opens transaction creation preset to a save-money category.
 */
class SaveMoneyFragment : KeyboardFragment() {

    /**
     * The adapter and the click handler both read this one instance, so the observer clears and
     * refills it rather than assigning a new list.
     */
    private val transactions: ArrayList<Transaction>

    init {
        this.transactions = ArrayList()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Passing false leaves the view unattached here, because the fragment host adds the
        // returned view itself.
        return layoutInflater.inflate(R.layout.fragment_save_money, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // setupList is called here, not in onCreateView, because its requireView() calls throw
        // IllegalStateException until onCreateView has returned a view.
        setupList()

    }

    /**
     * Looks for the category with id 5, then for the entry in its subList whose id equals
     * AppConstants.getSavingsCategoryId(). If either lookup fails, saveMoneyCategory stays null.
     */
    fun openCreateTransaction() {
        val categories = MyAppication.getInstance()?.getCategories()
        var savingCategory: Category? = null

        if (categories != null) {
            for (category in categories) {
                if (category.id == 5) {
                    savingCategory = category
                    break
                }
            }
        }

        var saveMoneyCategory: Category? = null
        var subCategories: List<Category>? = null
        if (savingCategory != null) {
            subCategories = savingCategory.subList
            if (subCategories != null) {
                val saveMoneyCategoryId = AppConstants.getSavingsCategoryId()
                for (subCategory in subCategories) {
                    if (subCategory.id == saveMoneyCategoryId) {
                        saveMoneyCategory = subCategory
                        break
                    }
                }
            }
        }

        if (saveMoneyCategory != null) {
            // This mutates the category object held in the application's list before it is
            // stringified, so the bundle carries the expense type as its parentType.
            saveMoneyCategory.parentType = AppConstants.getExpenseType()
        }
        AppUtils.log("saveMoneyCategory: " + saveMoneyCategory)
        val bundle = Bundle()
        // If no category matched, the value stored under this key is null.
        bundle.putString(AppConstants.getTableCategories(), saveMoneyCategory?.toString())

        (activity as MainActivity).navigateTo(2, bundle, getString(R.string.title_create_transaction))
        (activity as MainActivity).resetToolbar()
    }

    fun setupList() {
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager = LinearLayoutManager(activity as LoadingActivity)
        // Stops this RecyclerView from dispatching nested scroll events to its parents.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1), false)
        // The adapter gets the list while it may still be empty; rows appear only after the first
        // observer emission.
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter = TransactionAdapter(activity as LoadingActivity, transactions, AppConstants.getSavingsCategoryId(), object : PositionListener {
            override fun onPositionSelected(position: Int) {
                val bundle = Bundle()
                // The position indexes the shared list, which matches the adapter's rows after
                // each notifyDataSetChanged.
                bundle.putString(AppConstants.getTableTransaction(), transactions[position].toString())

                (activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail))
            }
        })

        // The ViewModel is scoped to this fragment, so it survives configuration changes of this
        // fragment.
        val transactionViewModel = ViewModelProviders.of(this).get(PlanningViewModel::class.java)
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so
        // recreating the view does not stack duplicate observers.
        transactionViewModel.savingsTransactions.observe(viewLifecycleOwner) { transactionList ->
            if (activity != null && transactionList != null) {
                transactions.clear()
                transactions.addAll(transactionList)

                // The adapter is notified only if both the RecyclerView and its adapter are
                // present.
                if (view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1) != null && view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)?.adapter != null)
                    view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)?.adapter!!.notifyDataSetChanged()
                // For example, amounts 150.0 and 50.0 give 200.0; an empty list leaves 0.0.
                var value = 0.0
                for (transaction in transactions) {
                    value += transaction.amount
                }

                requireView().findViewById<TextView>(ViewIdentifiers.tvTotal).text = AppUtils.getNumberFormat().format(value) + " " + MyAppication.getInstance()?.user?.currencySymbol
                // The count label shows "2" for the example above and "0" for an empty list.
                requireView().findViewById<TextView>(ViewIdentifiers.tvRecurring).text = transactions.size.toString() + ""
            }
        }
    }
}
