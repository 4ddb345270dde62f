/*
 * Shows one month's transactions as a day-sectioned list, with income and expense totals, and
 * filters it by type. setupViews builds the adapter and picks a month, either from
 * DateCreateViewModel or the current one. loadBalance finds that month's Balance in the app's
 * cached balances and hands it to fetchTransactions, which reads the balance's transactions from
 * Firestore. The totals and net go to the views and ReportBalanceViewModel, and refreshList
 * rebuilds the sections. The transactions list, balance, filterType and loadGeneration are shared
 * by all of these, and every decoded document is also passed to a disk-executor task that may
 * insert it into the local database.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.TransactionSectionAdapter
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.DateCreateViewModel
import com.telvonor.money.plan.model.ReportBalanceViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import kotlinx.android.synthetic.main.fragment_report_list.*
import java.text.SimpleDateFormat
import java.util.Calendar

class TransactionReportFragment : KeyboardFragment() {

    /**
     * Balance whose transactions are shown; the TransactionViewModel observer refetches it when a
     * transaction changes.
     */
    private var balance: Balance? = null

    /**
     * Fetched transactions of the current balance that have isAdded set; refreshList groups these,
     * and the totals are summed from them.
     */
    private val transactions: ArrayList<Transaction> = ArrayList()

    /**
     * Created in setupViews, so the null-safe calls made before then do nothing.
     */
    private var adapter: SectionedRecyclerViewAdapter? = null

    /**
     * 0 shows every type; otherwise it holds incomeType or expenseType and is matched against
     * Transaction.type.
     */
    private var filterType = 0

    /**
     * Raised whenever the list is emptied for a new load; a fetch started before sees a different
     * value and drops its result.
     */
    private var loadGeneration = 0

    override fun onClick(view: View) {
        // The parent handler runs for every click, including ids this fragment ignores.
        super.onClick(view)
        when (view.id) {

            R.id.tvIncomTitle -> {
                // Clicking the tab that is already active returns before any restyling or list
                // rebuild.
                if (filterType == AppConstants.Keys.incomeType) return
                filterType = AppConstants.Keys.incomeType
                tvAllTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvIncomTitle.setTextColor(resources.getColor(android.R.color.white))
                tvExpenseTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvAllTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)
            }

            R.id.tvAllTitle -> {
                if (filterType == 0) return
                filterType = 0
                tvAllTitle.setTextColor(resources.getColor(android.R.color.white))
                tvIncomTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvExpenseTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvAllTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_bgr)

            }

            R.id.tvExpenseTitle -> {
                if (filterType == AppConstants.Keys.expenseType) return
                filterType = AppConstants.Keys.expenseType
                tvAllTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvIncomTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvExpenseTitle.setTextColor(resources.getColor(android.R.color.white))
                tvAllTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_bgr)
            }
            else -> {
                // Unknown ids return here, so only the three tabs reach refreshList.
                return
            }
        }

        // Rebuilds from the transactions already held, without a new fetch.
        refreshList(filterType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun saveTransaction(transaction: Transaction) {
        // Runs on the disk executor, since TransactionSaveTask queries and writes the local
        // database.
        AppExecutors.getInstance().diskIO().execute(TransactionSaveTask(transaction))
    }

    fun refreshList(type: Int) {
        // Sections are always cleared first, so an empty transactions list leaves an empty list
        // after the notify below.
        adapter?.removeAllSections()

        if (transactions.isNotEmpty()) {
            // Type 0 keeps every transaction; each dateCreate value becomes one section, ordered
            // by DateKeyComparator.
            if (type == 0) {
                val groupedData =
                    transactions.groupBy { it.dateCreate }.toMutableMap()

                for (item in groupedData.entries.toList().sortedWith(DateKeyComparator())) {
                    adapter?.addSection(
                        TransactionSectionAdapter(activity as LoadingActivity,
                            item.key,
                            item.value.toMutableList()
                            , object : TransactionSectionAdapter.OnItemClickListener {
                                // The tapped transaction is passed to the next screen as its
                                // toString text in the bundle.
                                override fun onItemClick(position: Int, data: Transaction) {
                                    val bundle = Bundle()
                                    bundle.putString(AppConstants.Keys.tableTransaction,
                                        data.toString())
                                    (activity as MainActivity).navigateTo(
                                        18,
                                        bundle,
                                        getString(R.string.title_detail))

                                }

                            })

                    )
                }
            } else {
                // Only transactions whose type equals the filter are grouped, so a filter with no
                // matches shows no sections.
                val groupedData =
                    transactions.filter { it.type == type }.groupBy { it.dateCreate }

                for (item in groupedData.entries.toList()
                    .sortedWith(DateKeyComparator())) {
                    adapter?.addSection(
                        TransactionSectionAdapter(activity as LoadingActivity,
                            item.key,
                            item.value.toMutableList()
                            , object : TransactionSectionAdapter.OnItemClickListener {
                                override fun onItemClick(position: Int, data: Transaction) {
                                    val bundle = Bundle()
                                    bundle.putString(AppConstants.Keys.tableTransaction,
                                        data.toString())
                                    (activity as MainActivity).navigateTo(
                                        18,
                                        bundle,
                                        getString(R.string.title_detail))

                                }

                            })

                    )
                }
            }

        }


        // One full notify after all sections are added.
        adapter?.notifyDataSetChanged()
    }

    fun loadBalance(date: Int) {
        tvIncome?.text = "0"
        tvExpense?.text = "0"
        // The net shown by other screens is reset to a formatted zero until a fetch succeeds.
        ViewModelProviders.of(activity as MainActivity).get(
            ReportBalanceViewModel::class.java
        )
            .select(AppUtils.numberFormat.format(0))
        transactions.clear()
        // No month is kept until fetchTransactions finds this one's balance, so a later
        // transaction change does not refetch the month shown before.
        balance = null
        // Bumping the generation makes any fetch still in flight discard its result when it
        // completes.
        loadGeneration++
        adapter?.removeAllSections()
        adapter?.notifyDataSetChanged()
        // Without the app instance or its cached balances, no month can be looked up, so zeros
        // stay shown.
        if (MyAppication.instance == null || MyAppication.instance?.getBalances() == null) {
            tvIncome.text = "0"
            tvExpense.text = "0"
            ViewModelProviders.of(activity as MainActivity).get(
                ReportBalanceViewModel::class.java
            )
                .select(AppUtils.numberFormat.format(0))
            return
        }


        AppUtils.log("balances: " + MyAppication.instance?.getBalances())
        // The first cached balance whose dateCreate equals the requested month key is fetched;
        // with no match, zeros stay shown.
        if (MyAppication.instance?.getBalances()?.firstOrNull { it.dateCreate == date } != null) {
            fetchTransactions(MyAppication.instance?.getBalances()?.firstOrNull { it.dateCreate == date })
            return
        }
        tvIncome.text = "0"
        tvExpense.text = "0"
        ViewModelProviders.of(activity as MainActivity).get(
            ReportBalanceViewModel::class.java
        )
            .select(AppUtils.numberFormat.format(0))
    }

    fun fetchTransactions(balance: Balance?) {
        tvIncome?.text = "0"
        tvExpense?.text = "0"

        ViewModelProviders.of(activity as MainActivity).get(
            ReportBalanceViewModel::class.java
        )
            .select(AppUtils.numberFormat.format(0))

        transactions.clear()
        // The generation captured here is compared in the completion callback; a later loadBalance
        // or fetchTransactions raises it and so cancels this result.
        val generation = ++loadGeneration
        adapter?.removeAllSections()
        adapter?.notifyDataSetChanged()
        // Kept so the TransactionViewModel observer can refetch the same month.
        this.balance = balance
        // The dialog is hidden again at the end of the callback, but not when the callback returns
        // early on a stale or detached result.
        if (activity != null) loadingDialog.visibility = View.VISIBLE

        if (MyAppication.instance == null) return
        // Transactions sit under the user's document, then the balance document named by its
        // dateCreate.
        MyAppication.instance?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.instance?.user?.path!!)
            ?.collection(AppConstants.Keys.tableBalance)
            ?.document(balance?.dateCreate.toString())
            ?.collection(AppConstants.Keys.tableTransaction)
            ?.get()
            ?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                override fun onComplete(task: Task<QuerySnapshot>) {
                    // A result arriving after the fragment has lost its activity or view, or after
                    // a newer load has emptied the list, is ignored.
                    if (activity == null || view == null || generation != loadGeneration) return
                    // A failed or empty query hides the dialog but leaves the list empty and the
                    // totals at zero.
                    if (task.isSuccessful && task.result != null) {
                        if (task.result?.isEmpty == false) {
                            // Cleared again in case another path added items after the fetch
                            // began.
                            transactions.clear()
                            for (document in task.result!!) {
                                val transaction = document.toObject(Transaction::class.java)
                                if (transaction != null) {
                                    // The three flags are read straight from the raw document data
                                    // and cast to Boolean.
                                    transaction.isAdded =
                                        document.data[AppConstants.Keys.keyIsAdded] as Boolean
                                    transaction.isDone =
                                        document.data[AppConstants.Keys.keyIsDone] as Boolean
                                    transaction.isRemind =
                                        document.data[AppConstants.Keys.keyIsRemind] as Boolean
                                    // The Firestore document id becomes tid.
                                    transaction.tid = document.id
                                    // Every decoded transaction is offered for local storage,
                                    // whether or not it is shown.
                                    saveTransaction(transaction)
                                    // Only transactions with isAdded set are listed and counted in
                                    // the totals.
                                    if (transaction.isAdded) {
                                        transactions.add(transaction)
                                    }

                                }
                            }
                            // expenseSum is the expense total and is shown in tvExpense. It leaves out
                            // transfers, childID 504 and parentIDs 16 and 19. incomeSum is the income
                            // total, without transfers.
                            val expenseSum = transactions.filter {
                                it.type == AppConstants.Keys.expenseType && it.childID != AppConstants.Keys.savingsCategoryId && it.parentID != 16 && it.parentID != 19 && it.transfer == 0
                            }
                                .sumOf { it.amount }
                            val incomeSum = transactions.filter {
                                it.type == AppConstants.Keys.incomeType && it.transfer == 0
                            }
                                .sumOf { it.amount }

                            tvExpense.text = AppUtils.numberFormat.format(expenseSum)
                            tvIncome.text = AppUtils.numberFormat.format(incomeSum)

                            // Publishes income minus expense; for example income 500 and expense
                            // 200 publish 300.
                            ViewModelProviders.of(activity as MainActivity).get(
                                ReportBalanceViewModel::class.java
                            )
                                .select(AppUtils.numberFormat.format((incomeSum - expenseSum)))

                            // Rebuilds with whichever tab filter is active.
                            refreshList(filterType)


                        }
                    }
                    loadingDialog.visibility = View.GONE

                }


            })
    }

    fun setupViews() {
        adapter = SectionedRecyclerViewAdapter()
        // Pull-to-refresh is switched off, so reloads come only from the observers below.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(getActivity())
        // Nested scrolling is off so the list scrolls together with its parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false)
        mRecyclerView.adapter = adapter
        val date = ViewModelProviders.of(activity as MainActivity).get(
            DateCreateViewModel::class.java
        ).selected.value
        // With no selected month, the key is year times 100 plus month; Calendar.MONTH counts from
        // 0, so the first month gives a key ending in 01.
        loadBalance(
            if (date == null || date == 0) Calendar.getInstance()
                .get(Calendar.YEAR) * 100 + Calendar.getInstance().get(Calendar.MONTH).plus(1)
            else date.toInt()
        )
        ViewModelProviders.of(activity as MainActivity).get(
            DateCreateViewModel::class.java
        ).selected.observe(viewLifecycleOwner) { integer ->
            if (activity != null && integer != null)
                // If the LiveData already holds a value, it is delivered once the view lifecycle
                // is active, starting a second load whose generation supersedes the first.
                loadBalance(integer.toInt())
        }

        ViewModelProviders.of(activity as MainActivity).get(
            TransactionViewModel::class.java
        ).selected.observe(viewLifecycleOwner) { transaction ->
            if (transaction != null) {
                // Any non-null transaction change refetches the month held in balance, first
                // clearing the totals and the list.
                if (activity != null) {
                    tvIncome.text = "0"
                    tvExpense.text = "0"

                    ViewModelProviders.of(activity as MainActivity).get(
                        ReportBalanceViewModel::class.java
                    )
                        .select(AppUtils.numberFormat.format(0))

                    transactions.clear()
                    adapter?.removeAllSections()
                    adapter?.notifyDataSetChanged()
                    fetchTransactions(balance)
                }
            }
        }
        // The fragment itself handles the tab clicks in onClick.
        this.tvAllTitle.setOnClickListener(this)
        this.tvExpenseTitle.setOnClickListener(this)
        this.tvIncomTitle.setOnClickListener(this)

    }

    // Stores the transaction locally when it qualifies and is not stored yet.
    private class TransactionSaveTask(val transaction: Transaction) : Runnable {

        /**
         * Loan expenses with childID 0, savings expenses and debt incomes skip the date checks.
         * Other transactions are stored only if they are not added and dated after today, or if
         * they are added with a positive dateRemind. For example, an unadded ordinary expense
         * dated today returns, and one dated tomorrow is stored.
         */
        override fun run() {
            if (!((transaction.type == AppConstants.Keys.expenseType && ((transaction.childID == 0 && transaction.parentID == AppConstants.Keys.loanCategoryId) || transaction.childID == AppConstants.Keys.savingsCategoryId)) || (transaction.type == AppConstants.Keys.incomeType && transaction.parentID == AppConstants.Keys.debtCategoryId))) {
                if (!transaction.isAdded) {
                    // Today is formatted as a yyyyMMdd integer, so the comparison with dateCreate
                    // is numeric.
                    if (transaction.dateCreate <= SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time).toInt())
                        return
                } else {
                    if (transaction.dateRemind <= 0)
                        return
                }
            }

            val stored = MyAppication.instance?.database?.transactionDao()?.findBySid(transaction.sid!!)

            // A row already stored under the same sid is left unchanged, so refetching a month
            // inserts nothing twice.
            if (stored != null) return

            // The current user's uid is set on the transaction before it is inserted.
            transaction.uid = MyAppication.instance?.user?.uid!!
            MyAppication.instance?.database?.transactionDao()?.insert(transaction)

        }

    }


    /**
     * Orders day groups by their integer dateCreate key in ascending order, so yyyyMMdd keys put
     * the earliest day's section first.
     */
    class DateKeyComparator : Comparator<Map.Entry<Int, List<Transaction>>> {
        override fun compare(
            a: Map.Entry<Int, List<Transaction>>,
            b: Map.Entry<Int, List<Transaction>>,
        ): Int = compareValues(
            a.key,
            b.key
        )
    }

}
