/*
 * Shows one money source: its balance, the income and expense totals of its transactions, a list
 * of those transactions grouped by date with an income/expense toggle, and a footer banner ad.
 * setupViews runs when the view is created. It reads the source index from the arguments, fills in
 * the balance, starts reloadTransactions, subscribes to the shared TransactionViewModel and calls
 * updateAds. reloadTransactions sends one Firestore query per balance through
 * loadTransactionsForBalance; the answers share the transactions list, loadedCount and
 * loadGeneration, and the last answer computes the totals and calls refreshList. Tapping a title
 * sets selectedType and rebuilds the list through refreshList, while ad clicks are counted in
 * preferences and checked by updateAdVisibility.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.TransactionSectionAdapter
import com.telvonor.money.plan.custom.LoadingDialog
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.util.Calendar

class MoneySourceDetailFragment : KeyboardFragment() {

    /**
     * Forwards the host lifecycle to the banner so it resumes and pauses with the fragment; a null
     * adView, with no banner yet or after the view is destroyed, is skipped.
     */
    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The banner belongs to this view; the next view gets a new one from updateAds.
        adView?.destroy()
        adView = null
        super.onDestroyView()
    }

    /**
     * Starts at 0 until a title is tapped; in refreshList, 0 takes the branch that lists every
     * transaction without filtering by type.
     */
    private var selectedType = 0
    /**
     * Index into MyAppication.instance.moneySources, read from the arguments in setupViews; it
     * picks the balance shown and which loaded transactions belong here.
     */
    private var sourceIndex = 0
    /**
     * Number of balance queries answered in the current reload; reloadTransactions resets it to 0.
     */
    private var loadedCount = 0
    /**
     * Incremented on every reload; each query captures it, and an answer whose captured value no
     * longer matches is ignored.
     */
    private var loadGeneration = 0
    private var adView: AdView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_money_source_detail, container, false)
    }

    /**
     * onDestroyView sets adView to null, so this only acts on a banner still held when onDestroy
     * runs.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Loaded transactions of this money source across all balances, sorted by dateCreate once
     * every query has answered; refreshList filters and groups this list.
     */
    private val transactions = ArrayList<Transaction>()
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Builds a smart banner for the footer unit, starts loading it and appends it to adsContainer,
     * with the listener attached right after loadAd. requireView throws if the view is gone; the
     * only caller is updateAds, when no banner is held.
     */
    private fun createAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(activity as LoadingActivity)
        adView!!.adUnitId = MyAppication.instance?.footerID()
        adView!!.adSize = AdSize.SMART_BANNER
        adView!!.loadAd(adRequest)
        adView!!.adListener = object : AdListener() {
            // Records the click count and time, then re-checks whether ads stay visible
            override fun onAdClicked() {
                super.onAdClicked()
                // Increments the stored click count and stamps the click time that
                // updateAdVisibility measures its window from.
                var count: Int = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
                count++
                PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, count)
                PreferenceHelper.putLong(activity as LoadingActivity, PreferenceHelper.timeClick, Calendar.getInstance().timeInMillis)
                updateAdVisibility()
            }
        }
        val adsContainer = requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)
        adsContainer.addView(adView)
    }

    /**
     * Sets showAds from the stored clicks. If more than AppConstants.Keys.millisPerDay has passed
     * since the last click, the count is reset and ads stay on; otherwise three or more clicks
     * destroy the banner, hide the container and turn showAds off. Example: count 3 with a recent
     * click gives false; count 3 with an older click resets to 0 and gives true; count 2 with a
     * recent click gives true.
     */
    fun updateAdVisibility() {
        val count: Int = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
        val mil = PreferenceHelper.getLong(activity as LoadingActivity, PreferenceHelper.timeClick)
        val cur = Calendar.getInstance().timeInMillis
        if (cur - mil > AppConstants.Keys.millisPerDay) {
            PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, 0)
        } else {
            if (count >= 3) {
                if (adView != null) {
                    adView!!.destroy()
                }
                val adsContainer = view?.findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)
                adsContainer?.visibility = View.GONE
                MyAppication.instance?.showAds = false
                return
            }
        }
        MyAppication.instance?.showAds = true
    }

    /**
     * Only the two title views are handled; tapping the already active title returns before
     * refreshList, and any other id also returns without a refresh.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvExpenseTitle -> {
                if (selectedType == AppConstants.Keys.expenseType) {
                    return
                }
                selectedType = AppConstants.Keys.expenseType
                // The active title gets white text and the active background; the other title gets
                // blue text and the plain background.
                val tvIncomTitle = requireView().findViewById<TextView>(ViewIdentifiers.tvIncomTitle)
                tvIncomTitle.setTextColor(resources.getColor(R.color.blue_color))
                val tvExpenseTitle = requireView().findViewById<TextView>(ViewIdentifiers.tvExpenseTitle)
                tvExpenseTitle.setTextColor(resources.getColor(android.R.color.white))
                val tvExpenseTitle1 = requireView().findViewById<TextView>(ViewIdentifiers.tvExpenseTitle)
                tvExpenseTitle1.setBackgroundResource(R.drawable.home_corner_active_bgr)
                val tvIncomTitle1 = requireView().findViewById<TextView>(ViewIdentifiers.tvIncomTitle)
                tvIncomTitle1.setBackgroundResource(R.drawable.home_corner_bgr)
            }
            R.id.tvIncomTitle -> {
                if (selectedType == AppConstants.Keys.incomeType) {
                    return
                }
                selectedType = AppConstants.Keys.incomeType
                val tvIncomTitle = requireView().findViewById<TextView>(ViewIdentifiers.tvIncomTitle)
                tvIncomTitle.setTextColor(resources.getColor(android.R.color.white))
                val tvExpenseTitle = requireView().findViewById<TextView>(ViewIdentifiers.tvExpenseTitle)
                tvExpenseTitle.setTextColor(resources.getColor(R.color.blue_color))
                val tvExpenseTitle1 = requireView().findViewById<TextView>(ViewIdentifiers.tvExpenseTitle)
                tvExpenseTitle1.setBackgroundResource(R.drawable.home_corner_bgr)
                val tvIncomTitle1 = requireView().findViewById<TextView>(ViewIdentifiers.tvIncomTitle)
                tvIncomTitle1.setBackgroundResource(R.drawable.home_corner_active_bgr)
            }
            else -> return
        }
        // Rebuilds the sections from transactions already loaded; no new query is sent.
        refreshList(selectedType)
    }

    // Shows the transactions in one section per creation date, dates in reverse order
    fun refreshList(typed: Int) {
        // Sections are cleared first so each call rebuilds the list rather than appending to it.
        // With no transactions the list is simply emptied, and the loading dialog is hidden at the
        // end on every path.
        adapter?.removeAllSections()
        if (transactions.isEmpty()) {
            adapter?.notifyDataSetChanged()
        } else if (typed == 0) {
            // Groups by dateCreate in first-seen order; since transactions is sorted stably by
            // dateCreate, each day's list keeps its load order.
            val groupedTransactions: MutableMap<Int, MutableList<Transaction>> = mutableMapOf()
            for (transaction in transactions) {
                val dateID = transaction.dateCreate
                if (groupedTransactions.containsKey(dateID)) {
                    groupedTransactions[dateID]?.add(transaction)
                } else {
                    val dayTransactions = ArrayList<Transaction>()
                    dayTransactions.add(transaction)
                    groupedTransactions[dateID] = dayTransactions
                }
            }
            // An ascending sort followed by a reversal puts the largest key first: keys 5, 9 and 7
            // give sections 9, 7, 5. Each day's items are reversed too, so the last one added is
            // shown first.
            val sortedDays = groupedTransactions.entries.sortedWith(compareBy<MutableMap.MutableEntry<Int, MutableList<Transaction>>> { it.key }).reversed()
            for (entry in sortedDays) {
                adapter?.addSection(
                    TransactionSectionAdapter(activity as LoadingActivity, entry.key, entry.value.reversed(),
                        object : TransactionSectionAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int, transaction: Transaction) {
                                // The tapped item is passed as its toString() under the
                                // tableTransaction key to the screen that MainActivity opens.
                                val bundle = Bundle()
                                bundle.putString(AppConstants.Keys.tableTransaction, transaction.toString())
                                (activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail))
                            }

                        }
                    )
                )
            }
        } else {
            // Any other type keeps only matching transactions; if none match, no sections are
            // added and the list shows empty.
            val filteredItems = transactions.filter { it.type == typed }
            val groupedTransactions: MutableMap<Int, MutableList<Transaction>> = mutableMapOf()
            for (transaction in filteredItems) {
                val dateID = transaction.dateCreate
                if (groupedTransactions.containsKey(dateID)) {
                    groupedTransactions[dateID]?.add(transaction)
                } else {
                    val dayTransactions = ArrayList<Transaction>()
                    dayTransactions.add(transaction)
                    groupedTransactions[dateID] = dayTransactions
                }
            }
            val sortedDays = groupedTransactions.entries.sortedWith(compareBy<MutableMap.MutableEntry<Int, MutableList<Transaction>>> { it.key }).reversed()
            for (entry in sortedDays) {
                adapter?.addSection(
                    TransactionSectionAdapter(activity as LoadingActivity, entry.key, entry.value.reversed(),
                        object : TransactionSectionAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int, transaction: Transaction) {
                                val bundle = Bundle()
                                bundle.putString(AppConstants.Keys.tableTransaction, transaction.toString())
                                (activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail))
                            }
                        }
                    )
                )
            }
        }
        adapter?.notifyDataSetChanged()
        val loadingDialog = requireView().findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog)
        loadingDialog.visibility = View.GONE
    }

    fun reloadTransactions() {
        // The counter must go back to 0 before the queries start, because onComplete compares it
        // with the number of balances to tell when the last query has finished. The new generation
        // makes the answers of earlier queries stale.
        loadedCount = 0
        loadGeneration++
        transactions.clear()
        adapter?.removeAllSections()
        adapter?.notifyDataSetChanged()
        // If balances is null or empty, no query is sent, both totals read 0 and the list stays
        // empty. Otherwise one query goes out per balance, and the loading dialog stays up until
        // answers arrive.
        val balances = MyAppication.instance?.balances
        if (balances == null || balances.isEmpty()) {
            requireView().findViewById<TextView>(ViewIdentifiers.tvIncome).text = "0"
            requireView().findViewById<TextView>(ViewIdentifiers.tvExpense).text = "0"
        } else {
            val loadingDialog = requireView().findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog)
            loadingDialog.visibility = View.VISIBLE
            for (b in balances) {
                loadTransactionsForBalance(b)
            }
        }
    }

    fun loadTransactionsForBalance(balance: Balance?) {
        AppUtils.log("gettranscation balance: $balance")
        // Captured so the callback can tell whether a newer reload has started since this query
        // was sent.
        val generation = loadGeneration
        // Path: the user's document named by user.path, which must be non-null because !! throws
        // otherwise. Then the balance document named after balance.dateCreate, then that balance's
        // transaction collection.
        MyAppication.instance?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.instance?.user?.path!!)
            ?.collection(AppConstants.Keys.tableBalance)
            ?.document(balance?.dateCreate.toString())
            ?.collection(AppConstants.Keys.tableTransaction)
            ?.get()
            ?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                override fun onComplete(task: Task<QuerySnapshot>) {
                    // An answer for an earlier reload, or one after the view is gone, is dropped.
                    if (generation != loadGeneration || view == null) return
                    // Failed and empty answers are counted too, so the last answer still triggers
                    // the totals even when some queries fail.
                    loadedCount++
                    val isSuccess = task.isSuccessful
                    if (isSuccess && task.result != null) {
                        val querySnapshot = task.result
                        if (!querySnapshot!!.isEmpty) {
                            for (document in querySnapshot) {
                                val transaction = document.toObject(Transaction::class.java)
                                // Each document must hold these three flags as booleans; a missing
                                // or non-boolean value makes the cast throw.
                                transaction.isAdded = document.data[AppConstants.Keys.keyIsAdded] as Boolean
                                transaction.isDone = document.data[AppConstants.Keys.keyIsDone] as Boolean
                                transaction.isRemind = document.data[AppConstants.Keys.keyIsRemind] as Boolean
                                // A transaction is kept only when isAdded is set and its
                                // moneySourceID equals the sid of the source at sourceIndex, so
                                // transactions of other sources in the same balances are dropped.
                                if (transaction.isAdded) {
                                    val sourceId = transaction.moneySourceID
                                    val selectedSourceId = MyAppication.instance?.moneySources?.get(sourceIndex)?.sid
                                    if (sourceId == selectedSourceId) {
                                        // The Firestore document id is stored as tid.
                                        transaction.tid = document.id
                                        transactions.add(transaction)
                                    }
                                }
                            }
                        } else {
                            val loadingDialog = requireView().findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog)
                            loadingDialog.visibility = View.GONE
                        }
                    } else {
                        val loadingDialog = requireView().findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog)
                        loadingDialog.visibility = View.GONE
                    }
                    // The answer count is compared with the balances size as read at this moment.
                    // Example: with 3 balances, the first two answers only hide the dialog in the
                    // else branch, and the third sorts the list, sets the totals and rebuilds it.
                    if (loadedCount == MyAppication.instance?.balances!!.size) {
                        if (transactions.size > 1) {
                            transactions.sortBy { it.dateCreate }
                        }
                        // The totals cover all loaded transactions of this source whichever tab is
                        // selected; each of them needs a non-null amount, because !! throws
                        // otherwise.
                        val expense = transactions.filter { it.type == AppConstants.Keys.expenseType }.sumOf { it.amount!! }
                        val income = transactions.filter { it.type == AppConstants.Keys.incomeType }.sumOf { it.amount!! }
                        requireView().findViewById<TextView>(ViewIdentifiers.tvExpense).text = AppUtils.getNumberFormat().format(expense)
                        requireView().findViewById<TextView>(ViewIdentifiers.tvIncome).text = AppUtils.getNumberFormat().format(income)
                        refreshList(selectedType)
                    }else{
                        val loadingDialog = requireView().findViewById<LoadingDialog>(ViewIdentifiers.loadingDialog)
                        loadingDialog.visibility = View.GONE
                    }
                }
            })
    }

    fun updateAds() {
        // The banner is shown only when the network is available and showAds is set. The AdView is
        // created once per view and reused on later calls.
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity)) {
            if (MyAppication.instance!!.showAds) {
                // While ads are on, an interstitial is also prepared on every call.
                MyAppication.instance?.initInterstitial(activity as LoadingActivity)
                val adsContainer = requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)
                adsContainer.visibility = View.VISIBLE
                if (adView == null) {
                    createAdView()
                }
                return
            }
        }
        val adsContainer = requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)
        adsContainer.visibility = View.GONE
    }

    fun setupViews() {
        // requireArguments throws without arguments, and a missing index key yields 0 from getInt.
        val bundle = requireArguments()
        sourceIndex = bundle.getInt(AppConstants.Keys.tableMoneySource)

        adapter = SectionedRecyclerViewAdapter()
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIdentifiers.mSwipeRefreshLayout)
        // Pull-to-refresh is off, so reloads come only from setupViews and the observer below.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = false
        val mRecyclerView = requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(ViewIdentifiers.mRecyclerView), false)
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView).adapter = adapter
        // With no money sources the label reads 0. Otherwise the source's nAmount is formatted and
        // followed by the user's currency symbol, and sourceIndex must be within range for get.
        val balance = if (MyAppication.instance?.moneySources == null || MyAppication.instance?.moneySources!!.isEmpty()) {
            "0"
        } else {
            AppUtils.getNumberFormat().format(MyAppication.instance?.moneySources?.get(sourceIndex)?.nAmount) + " " + MyAppication.instance?.user?.currencySymbol
        }
        requireView().findViewById<TextView>(ViewIdentifiers.tvBalance).text = balance

        reloadTransactions()
        // Bound to the view's lifecycle, so the callback runs only while the view exists.
        ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java).getSelected().observe(viewLifecycleOwner, object : Observer<Transaction?> {
            override fun onChanged(transaction: Transaction?) {
                // Any non-null selection in the activity-scoped TransactionViewModel resets the
                // totals and reloads everything. LiveData delivers its current value when the
                // observer becomes active, so an already selected transaction causes a second
                // reload right after the one above. The generation counter then drops the answers
                // of the first reload.
                if (transaction != null && this@MoneySourceDetailFragment.activity != null) {
                    requireView().findViewById<TextView>(ViewIdentifiers.tvIncome).text = "0"
                    requireView().findViewById<TextView>(ViewIdentifiers.tvExpense).text = "0"
                    transactions.clear()
                    adapter?.removeAllSections()
                    adapter?.notifyDataSetChanged()

                    reloadTransactions()
                }
            }
        })
        // Ads are set up after the list load has started, and the title click listeners are
        // attached last.
        updateAds()
        requireView().findViewById<TextView>(ViewIdentifiers.tvExpenseTitle).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIdentifiers.tvIncomTitle).setOnClickListener(this)
    }

}
