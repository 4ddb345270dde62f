/*
 * Shows the signed-in user's transactions dated today: income and expense totals, the balance
 * between them, and a list grouped by day that can be narrowed to income or expense. setupViews
 * either loads the user record and then the balance documents, or goes straight to
 * loadMonthBalance when a user is already cached on the application object. loadMonthBalance
 * starts one transaction query per cached balance. Each query's callback appends today's items to
 * the shared transactions list, recomputes the totals and rebuilds the sections through
 * refreshList. The loadGeneration counter ties each callback to the load that started it, so a
 * reload drops late results of the previous load.
 */
package com.telvonor.money.plan.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.adapter.TransactionSectionAdapter
import com.telvonor.money.plan.custom.LoadingDialog
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Uses auth, openActivity and the base onClick from LoadingActivity, and registers itself as the
 * click listener for the two tab views.
 */
class DailyReportActivity : LoadingActivity() {
    /**
     * 0 shows every transaction. After a tab tap it holds AppConstants.incomeType or expenseType,
     * and nothing here sets it back to 0, so the list stays filtered by the last chosen tab.
     */
    private var currentType: Int = 0
    /**
     * Collects today's items from all balance queries of the current load. It is cleared at the
     * start of every load and only appended to by callbacks whose generation still matches.
     */
    private var transactions: ArrayList<Transaction> = ArrayList()
    /**
     * Null until setupViews creates it, so every use goes through a safe call and does nothing
     * before then.
     */
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Incremented by loadMonthBalance. Each query copies the value when it starts, and its
     * callback returns early if the value has moved on.
     */
    private var loadGeneration = 0

    //region Override method Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, because setupViews and every later handler
        // look views up with findViewById.
        setContentView(R.layout.activity_daily_report)
        setSupportActionBar(findViewById(ViewIdentifiers.mToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setupViews()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishes the activity through back handling, then lets the base method report the
        // navigation result.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    //endregion

    //region Override
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvIncomTitle -> {
                // Tapping the tab that is already active returns before any restyling or
                // rebuilding.
                if (currentType == AppConstants.incomeType)
                    return
                currentType = AppConstants.incomeType
                // The chosen tab gets white text on the active background, and the other tab gets
                // blue text on the plain one. The expense branch mirrors this.
                findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setTextColor(resources.getColor(R.color.blue_color))
                findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setBackgroundResource(R.drawable.home_corner_bgr)
                findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setBackgroundResource(R.drawable.home_corner_active_bgr)
            }
            R.id.tvExpenseTitle -> {
                if (currentType == AppConstants.expenseType)
                    return
                currentType = AppConstants.expenseType
                findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setTextColor(resources.getColor(R.color.blue_color))
                findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setBackgroundResource(R.drawable.home_corner_active_bgr)
                findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setBackgroundResource(R.drawable.home_corner_bgr)
            }
            else -> return
        }
        // Only reached after a tab switch, because clicks on other views return from the else
        // branch first. The list is rebuilt from the transactions already loaded, without a new
        // query.
        refreshList(currentType)
    }

    //endregion
    //region Custom method
    fun refreshList(typeTransaction: Int) {
        // Sections are dropped first so each call builds the list from scratch; otherwise sections
        // of the previous filter would remain.
        adapter?.removeAllSections()
        // With nothing loaded, the adapter is just told it is empty, and the final notify below
        // runs as well.
        if (transactions.isEmpty()) {
            adapter?.notifyDataSetChanged()
        } else if (typeTransaction == 0) {
            val transactionsByDay = LinkedHashMap<Int, ArrayList<Transaction>>()
            for (transaction in transactions) {
                // Groups by the day number, one list per distinct day, in the order the items were
                // loaded.
                transactionsByDay.getOrPut(transaction.dateCreate){ arrayListOf() }.add(transaction)
            }
            // Sorting the entries by key orders sections from the smallest day number to the
            // largest; for example, keys 5, 2, 9 are added as 2, 5, 9. Loading keeps only today's
            // items, so in practice there is at most one section.
            for ((key, value) in transactionsByDay.entries.sortedWith(EntryKeyComparator())) {

                // Each section gets an item click listener with an empty body, so tapping a row
                // has no effect here.
                adapter?.addSection(TransactionSectionAdapter(this@DailyReportActivity, key, value, object : TransactionSectionAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, transactionBean: Transaction) {

                    }

                }))
            }
        } else {
            val transactionByType = transactions.filter { it.type == typeTransaction }
            val transactionsByDay = LinkedHashMap<Int, ArrayList<Transaction>>()
            for (transaction in transactionByType) {
                transactionsByDay.getOrPut(transaction.dateCreate){ arrayListOf() }.add(transaction)
            }
            for ((key, value) in transactionsByDay.entries.sortedWith(EntryKeyComparator())) {
                adapter?.addSection(TransactionSectionAdapter(this@DailyReportActivity, key, value, object : TransactionSectionAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, transactionBean: Transaction) {

                    }

                }))
            }
        }
        // Hides the loading overlay once the list is built, including the empty case.
        adapter?.notifyDataSetChanged()
        findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
    }

    /**
     * Needs the user's document id in the cached user's path. The !! throws if no user or path is
     * set, so this runs only after loadUserByUid has stored them.
     */
    fun loadBalances() {
        MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)
            ?.collection(AppConstants.tableBalance)?.get()?.addOnCompleteListener {
                // An empty balance collection is handled like a failure: both totals show 0 and
                // the overlay is hidden.
                if (it.isSuccessful && it.result != null && !it.result!!.isEmpty) {
                    // The fetched balances replace the cached list, so loadMonthBalance and later
                    // loads read the same data.
                    MyAppication.getInstance()?.balances = it.result?.toObjects(Balance::class.java) as ArrayList<Balance>
                    // Month key in yyyyMM form
                    val currentMonth = (Calendar.getInstance().get(Calendar.YEAR) * 100) + Calendar.getInstance().get(Calendar.MONTH) + 1
                    // Calendar.MONTH counts from 0, hence the +1; month 3 of year Y becomes
                    // Y*100+3.
                    loadMonthBalance(currentMonth)
                } else {
                    findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                    findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                    findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
                }
            }?.addOnFailureListener {
                // A failed task also runs the complete listener, which writes the same zeros, so
                // both paths end in the same state.
                findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
            }
    }

    /**
     * valueMonth is a yyyyMM key. If no balances are cached, or none carries that key, both totals
     * show 0 and the overlay is hidden without any query.
     */
    fun loadMonthBalance(valueMonth: Int) {
        // The list is emptied before any query starts, and callbacks of queries from an earlier
        // load are ignored, so results from the previous load never mix with the new ones.
        loadGeneration++
        transactions.clear()
        // Clearing the sections right away stops the list from showing rows of the previous load
        // while queries run.
        adapter?.removeAllSections()
        adapter?.notifyDataSetChanged()
        if (MyAppication.getInstance()?.balances != null) {
            // The month key only decides whether to query at all. Once it matches, every cached
            // balance is queried, not only the matching one, and the day filter in the callback
            // limits what is shown to today's items.
            if (MyAppication.getInstance()?.balances?.find { it.dateCreate == valueMonth } != null) {
                MyAppication.getInstance()?.balances?.forEach {
                    loadBalanceTransactions(it)
                }
                return
            }
        }
        findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
        findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
        findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
    }

    /**
     * Shows the overlay, then reads the transaction subcollection of one balance document, whose
     * id is the balance's dateCreate as text. A null balance gives the id "null".
     */
    fun loadBalanceTransactions(balance: Balance?) {
        findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.VISIBLE
        AppUtils.log("path : " + MyAppication.getInstance()?.user?.path)
        AppUtils.log("balance : $balance")
        // Captured before the query so the callback can tell whether a newer load has started
        // meanwhile.
        val generation = loadGeneration
        MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.tableBalance)?.document(balance?.let { balance.dateCreate }.toString())?.collection(AppConstants.tableTransaction)?.get()
            ?.addOnCompleteListener {
                AppUtils.log("task resut: " + it.isSuccessful)
                // Late results from an older load return here without touching the list, totals or
                // overlay.
                if (generation != loadGeneration) return@addOnCompleteListener
                if (it.isSuccessful && it.result != null && !it.result!!.isEmpty) {
                    val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
                    val currentDateTime: Calendar = Calendar.getInstance()
                    // Today's date as an int in the same yyyyMMdd form as dateCreate, so the two
                    // compare with ==. Any other day has a different number and is skipped.
                    val currentDate: Int = sdf.format(currentDateTime.time).toInt()
                    for (document in it.result!!) {
                        AppUtils.log("currentdate : " + currentDate)
                        val transaction: Transaction? = document.toObject(Transaction::class.java)
                        if (transaction != null) {
                            // The three flags are copied from the raw document map. A missing or
                            // non-boolean value makes the cast throw inside the callback.
                            transaction.isAdded = document.data!![AppConstants.keyIsAdded] as Boolean
                            transaction.isDone = document.data!![AppConstants.keyIsDone] as Boolean
                            transaction.isRemind = document.data!![AppConstants.keyIsRemind] as Boolean
                        }
                        AppUtils.log("dateCreate : " + transaction?.dateCreate)
                        if (transaction != null) {
                            // Only items created today are kept, each tagged with its document id
                            // as tid.
                            if (transaction.dateCreate == currentDate) {
                                transaction.tid = document.id
                                transactions.add(transaction)
                            }
                        }
                    }
                } else {
                    // An empty or failed query shows 0 here, but the check below overwrites this
                    // when earlier queries of the same load have already added items.
                    findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                    findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                }
                if (transactions.isEmpty()) {
                    findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                    findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                } else {
                    if (transactions.size > 1) {
                        transactions.sortWith(DateCreateComparator())
                    }
                    //expense
                    val expenseTotal = transactions.filter { it.type == AppConstants.expenseType }.sumOf({ it.amount })
                    //Income
                    val incomeTotal = transactions.filter { it.type == AppConstants.incomeType }.sumOf({ it.amount })
                    // Totals are recomputed over the whole accumulated list after each query, so
                    // the last callback of a load shows the sum of all queries. For example,
                    // incomes of 500 and 200 with an expense of 300 give a balance of 400.
                    val currentBalance = incomeTotal - expenseTotal
                    // Each amount is formatted with the app's number format and followed by the
                    // user's currency symbol.
                    findViewById<TextView>(ViewIdentifiers.tvBalance).text = "${AppUtils.getNumberFormat().format(currentBalance)}${MyAppication.getInstance()?.user?.currencySymbol}"
                    AppUtils.log("lsTransactions1 : " + incomeTotal)
                    AppUtils.log("lsTransactions2: " + expenseTotal)
                    findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "${AppUtils.getNumberFormat().format(incomeTotal)}${MyAppication.getInstance()?.user?.currencySymbol}"
                    findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "${AppUtils.getNumberFormat().format(expenseTotal)}${MyAppication.getInstance()?.user?.currencySymbol}"
                    // Rebuilds the sections with the current tab filter, so a tab chosen earlier
                    // still applies to new results.
                    refreshList(currentType)
                }
                // The overlay is hidden after each callback, so with several balances it can
                // disappear while other queries of the load are still running.
                findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
            }
    }

    /**
     * Wires the list and tabs, starts the first load and subscribes to the shared
     * TransactionViewModel for reloads.
     */
    fun setupViews() {
        adapter = SectionedRecyclerViewAdapter()

        // Pull-to-refresh is turned off; reloads come only from startup and the view model.
        findViewById<SwipeRefreshLayout>(ViewIdentifiers.mSwipeRefreshLayout).isRefreshing = false
        findViewById<SwipeRefreshLayout>(ViewIdentifiers.mSwipeRefreshLayout).isEnabled = false
        findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView).layoutManager = LinearLayoutManager(this)
        // Keeps the list from taking part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView), false)

        findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView).adapter = adapter
        AppUtils.log("userbalance: " + MyAppication.getInstance()?.balances)
        // Without a cached user, the chain user, then balances, then month runs. With a cached
        // user, the balances already cached are used as they are; if none are cached, the totals
        // show 0.
        if (MyAppication.getInstance()?.user == null) {
            // auth comes from LoadingActivity, and the !! throws if no one is signed in.
            loadUserByUid(auth?.uid!!)
        } else {
            val currentMonth = (Calendar.getInstance().get(Calendar.YEAR) * 100) + Calendar.getInstance().get(Calendar.MONTH) + 1
            loadMonthBalance(currentMonth)
        }
        // ViewModelProviders.of(this) scopes the view model to this activity.
        val mViewModel = ViewModelProviders.of(this).get(TransactionViewModel::class.java)
        // Any non-null selection resets totals and list and reloads the current month. LiveData
        // also delivers a value it already holds when observing starts; the generation counter
        // then drops the first load's results.
        mViewModel.selected.observe(this) {
            if (it != null) {
                val currentMonth = (Calendar.getInstance().get(Calendar.YEAR) * 100) + Calendar.getInstance().get(Calendar.MONTH) + 1
                findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                transactions.clear()
                adapter?.removeAllSections()
                adapter?.notifyDataSetChanged()
                loadMonthBalance(currentMonth)
            }
        }
        // The activity handles both tab clicks in onClick.
        findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setOnClickListener(this)
        findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setOnClickListener(this)
    }

    fun loadUserByUid(userID: String) {
        AppUtils.log("auth uid : " + userID)
        // userID is a non-null String, so this check only catches an empty id, which shows zeros
        // without the overlay or a query.
        if (userID.isNullOrEmpty()) {
            findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
            findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
        } else {
            findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.VISIBLE
            // Looks the user up by the uid field, not by document id. The document id found
            // becomes the user's path for all later queries.
            MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)?.whereEqualTo(AppConstants.keyUid, userID)?.get()
                ?.addOnCompleteListener {
                    AppUtils.log("login result ; " + it.isSuccessful)
                    if (it.isSuccessful && !it.result!!.isEmpty) {
                        for (document in it.result!!) {
                            // The document map is turned into JSON and back so Gson's field
                            // mapping builds the User.
                            val json = Gson().toJson(document.data)
                            MyAppication.getInstance()?.user = Gson().fromJson(json, User::class.java)
                            MyAppication.getInstance()?.user?.path = document.id
                            val user = MyAppication.getInstance()?.user
                            // A profile lacking currency, currency symbol or language is sent to
                            // RegisterActivity2 and this activity finishes; otherwise the balance
                            // load starts. With several matching documents, this runs once per
                            // match and the last match becomes the cached user.
                            if (user?.currency.isNullOrEmpty() || user?.currencySymbol.isNullOrEmpty() || user?.language.isNullOrEmpty()) {
                                openActivity(RegisterActivity2::class.java)
                                finish()
                            } else {
                                loadBalances()
                            }
                        }
                    } else {
                        // Also reached when no user document matches the uid.
                        findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                        findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                        findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
                    }
                }?.addOnFailureListener {
                    findViewById<TextView>(ViewIdentifiers.tvIncomeReport).text = "0"
                    findViewById<TextView>(ViewIdentifiers.tvExpenseReport).text = "0"
                    findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog).visibility = View.GONE
                }
        }
    }

    //endregion
    //region Comparators
    private class DateCreateComparator : Comparator<Transaction> {
        /**
         * Orders transactions by ascending dateCreate; compareValues uses natural Int order.
         */
        override fun compare(o1: Transaction, o2: Transaction): Int = compareValues(o1.dateCreate, o2.dateCreate)
    }

    /**
     * Orders the grouped map entries by ascending day key, which sets the section order in
     * refreshList.
     */
    private class EntryKeyComparator : Comparator<Map.Entry<Int, java.util.ArrayList<Transaction>>> {
        override fun compare(o1: Map.Entry<Int, java.util.ArrayList<Transaction>>, o2: Map.Entry<Int, java.util.ArrayList<Transaction>>): Int {
            return compareValues(o1.key, o2.key)
        }
    }

    //endregion
}
