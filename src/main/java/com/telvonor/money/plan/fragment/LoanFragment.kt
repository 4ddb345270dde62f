/*
 * Lists loan transactions from a fragment-scoped PlanningViewModel and shows their count and
 * summed amount. The observer copies each emitted list into the transactions field, which the
 * adapter reads, and then refreshes the adapter and the two summary labels. Tapping a row forwards
 * that transaction's string form for navigation. openCreateTransaction starts a new transaction
 * preset to the loan category.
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

class LoanFragment : KeyboardFragment() {

	/**
	 * The fragment owns this list and hands it to the adapter by reference. It is cleared and
	 * refilled in place rather than replaced, so the adapter keeps seeing the current data.
	 */
	private val transactions = ArrayList<Transaction>()

	//	recyclerview setup
	fun setupRecyclerView() {

		requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager = LinearLayoutManager(activity as LoadingActivity)
		ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1), false)

		requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter = TransactionAdapter(activity as LoadingActivity, transactions, AppConstants.loanCategoryId, object : PositionListener {
			override fun onPositionSelected(position: Int) {

				val bundle = Bundle()
				bundle.putString(AppConstants.tableTransaction, transactions[position].toString())

				// open the transaction detail screen
				(activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail));
			}
		})

		// ViewModelProviders.of(this) scopes the model to this fragment rather than to the
		// activity.
		val viewModel = ViewModelProviders.of(this).get(PlanningViewModel::class.java)
		// Tied to the view's lifecycle, so updates come only while the view exists.
		viewModel.loanTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction>> {
			override fun onChanged(t: List<Transaction>?) {
				if (activity != null) {
					// A null emission leaves the previous list and labels untouched.
					if (t != null) {
						transactions.clear();
						transactions.addAll(t)
						view?.findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1)?.adapter?.notifyDataSetChanged()

						// Raw amounts are summed; for example, 120.0 and 30.5 give 150.5, which is
						// formatted with the app number format and followed by the user's currency
						// symbol.
						var total = 0.0;
						for (trn in transactions) {
							total += trn.amount;
						}
						requireView().findViewById<TextView>(ViewIdentifiers.tvTotal).text = "${AppUtils.getNumberFormat().format(total)} ${MyAppication.getInstance()?.user?.currencySymbol}"
						// The count label shows how many loan transactions there are, not their
						// sum.
						requireView().findViewById<TextView>(ViewIdentifiers.tvLoans).text = "${transactions.size}"
					}
				}
			}
		})
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_loan, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//	setup ui
		setupRecyclerView();
	}

	//	create new Transaction
	fun openCreateTransaction() {
		// Takes the first category whose id equals AppConstants.loanCategoryId, or null if none matches.
		var loansCategory = MyAppication.getInstance()?.categories?.firstOrNull { it.id == AppConstants.loanCategoryId }
		// firstOrNull returns the cached category object itself, so setting parentType also
		// changes that instance in the app-wide list.
		loansCategory?.parentType = AppConstants.expenseType;

		var bundle = Bundle()
		// When no category matched, null is stored under this key.
		bundle.putString(AppConstants.tableCategories, loansCategory?.toString())

		(activity as MainActivity).navigateTo(2, bundle, getString(R.string.title_create_transaction))
		(activity as MainActivity).resetToolbar()
	}
}
