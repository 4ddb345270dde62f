/*
 * Shows the transactions of one month in sections by date, the month's income and expense totals,
 * and one money source's balance in the header. setupViews attaches the adapter and observers,
 * then calls loadMonth. loadMonth finds that month's Balance in the app's cached balances and
 * calls loadTransactions. loadTransactions reads the month's transaction documents from Firestore,
 * sends each one to SaveTransactionTask, keeps only the added ones, sums the totals and calls
 * displayTransactions. displayTransactions rebuilds the sections from that list, filtered by
 * selectedType. The transactions list and the adapter are shared state, so every reload path
 * clears them before loading again.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.TransactionSectionAdapter
import com.telvonor.money.plan.custom.CategoryChooserDialog
import com.telvonor.money.plan.custom.PositionListener
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Currency
import com.telvonor.money.plan.model.CurrencyViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import java.text.SimpleDateFormat
import java.util.Calendar

class HomeFragment : KeyboardFragment() {

    /**
     * Created in setupViews. Before that it is null, so every adapter?. call in this class does
     * nothing.
     */
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * The active filter. 0 shows every transaction. Any other value is matched against
     * Transaction.type (AppConstants.expenseType or AppConstants.incomeType) in
     * displayTransactions.
     */
    private var selectedType: Int = 0
    /**
     * The Balance last passed to loadTransactions. The TransactionViewModel observer reloads this
     * month when it is set, and falls back to the current month when it is null.
     */
    private var balance: Balance? = null
    /**
     * Position in getMoneySources() of the account shown in the header. The chooser dialog sets
     * it, showDefaultAccount resets it to 0, and the TransactionViewModel observer reads it.
     */
    private var accountIndex = 0
    /**
     * The added transactions of the loaded month. loadTransactions fills it, displayTransactions
     * and the totals read it, and every reload path clears it first.
     */
    private val transactions: ArrayList<Transaction> = ArrayList()

    /**
     * Handles clicks from the views registered at the end of setupViews. The header views open an
     * account chooser, the add and report views go through showAd, and the three titles switch the
     * filter.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.imvAvatar, R.id.tvName, R.id.tvBalance, R.id.tvBalanceTitle -> {
                var dialog = CategoryChooserDialog()
                 // The selected position is used directly as an index into getMoneySources() to
                 // fill the balance, the name and the icon. nType 1 to 4 each map to a drawable,
                 // and any other type leaves the previous image in place.
                 dialog.setCustomAdapterListener(object : PositionListener{
                    override fun onPositionSelected(position: Int) {
                        accountIndex = position
                        tvBalance.text = AppUtils.getNumberFormat().format(MyAppication.getInstance()?.getMoneySources()?.get(position)?.nAmount)
                        tvName.text = MyAppication.getInstance()?.getMoneySources()?.get(position)?.sName
                        when(MyAppication.getInstance()?.getMoneySources()?.get(position)?.nType){
                            1 -> {
                                Glide.with(this@HomeFragment).load(R.drawable.ic_cash).into(imvAvatar)
                            }
                            2 -> {
                                Glide.with(this@HomeFragment).load(R.drawable.ic_bank).into(imvAvatar)
                            }
                            3 -> {
                                Glide.with(this@HomeFragment).load(R.drawable.ic_card).into(imvAvatar)
                            }
                            4 -> {
                                Glide.with(this@HomeFragment).load(R.drawable.ic_e_wallet).into(imvAvatar)
                            }
                        }
                        dialog.dismiss()
                    }

                })
                // fragmentManager is null while the fragment is detached, and then no dialog is
                // shown.
                fragmentManager?.let { dialog.show(it, "dialog") }
            }
            R.id.fabAdd, R.id.layoutNoTransaction -> {

                // The navigation to screen 2 runs inside onAdFailed. The onAdClosed callback here
                // has an empty body.
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener{
                    override fun onAdClosed() {
                    }

                    override fun onAdFailed() {
                        (activity as MainActivity).navigateTo(2, null, getString(R.string.title_create_transaction))
                    }
                })

            }
            R.id.tvReports, R.id.layoutReports -> {

                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener{
                    override fun onAdClosed() {
                    }

                    override fun onAdFailed() {
                        (activity as MainActivity).navigateTo(14, null, getString(R.string.title_view_reports))
                    }
                })

            }
            // Clicking the filter that is already active returns early, so the list is not
            // rebuilt. Each filter branch repaints all three titles so that only the active one
            // has white text and the active background.
            R.id.tvAllTitle -> {

                if(selectedType == 0){
                    return;
                }

                selectedType = 0;

                tvAllTitle.setTextColor(resources.getColor(android.R.color.white))
                tvIncomTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvExpenseTitle.setTextColor(resources.getColor(R.color.blue_color))

                tvAllTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_bgr)

                // Rebuilds the sections from the already loaded list. No Firestore read happens
                // when the filter changes.
                displayTransactions(selectedType)

            }
            R.id.tvExpenseTitle -> {

                if(selectedType == AppConstants.expenseType){
                    return;
                }

                selectedType = AppConstants.expenseType;

                tvAllTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvIncomTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvExpenseTitle.setTextColor(resources.getColor(android.R.color.white))

                tvAllTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_bgr)

                // Only transactions whose type equals AppConstants.expenseType stay in the list.
                // The totals above it do not change.
                displayTransactions(selectedType)

                // raise the stored ads counter by two
                val newCount = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countAds) + 2
                PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countAds, newCount)

            }
            R.id.tvIncomTitle -> {

                if(selectedType == AppConstants.incomeType){
                    return;
                }

                selectedType = AppConstants.incomeType;

                tvAllTitle.setTextColor(resources.getColor(R.color.blue_color))
                tvIncomTitle.setTextColor(resources.getColor(android.R.color.white))
                tvExpenseTitle.setTextColor(resources.getColor(R.color.blue_color))

                tvAllTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvExpenseTitle.setBackgroundResource(R.drawable.home_corner_bgr)
                tvIncomTitle.setBackgroundResource(R.drawable.home_corner_active_bgr)

                // Only transactions whose type equals AppConstants.incomeType are shown. The
                // totals are left as they are.
                displayTransactions(selectedType)


                // raise the stored ads counter by two
                val newCount = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countAds) + 2
                PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countAds, newCount)

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * setupViews runs here, after inflation, because the synthetic view references in it need the
     * inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Runs the database checks of SaveTransactionTask on the disk executor, so its lookups and
     * inserts stay off the calling thread. The task keeps and changes the same Transaction object
     * that is added to the list.
     */
    fun saveTransaction(transactionCheck: Transaction) {
        AppExecutors.getInstance().diskIO().execute(SaveTransactionTask(transactionCheck))
    }

    /**
     * Clears every section, then groups the matching transactions by dateCreate and adds one
     * TransactionSectionAdapter for each date. The dates are in ascending order. For example, keys
     * 5, 1, 5 give two sections: 1 with one item, then 5 with two items.
     */
    fun displayTransactions(selectedType: Int) {
        // Sections are removed even when the list is empty, so an empty list leaves the screen
        // blank after the notify at the end.
        adapter?.removeAllSections();

        if(!transactions.isEmpty()){
            if(selectedType == 0) {
                // A LinkedHashMap keeps the dates in first-seen order, and the sort below then
                // puts them in ascending order by key.
                val map: MutableMap<Int, ArrayList<Transaction>?> = LinkedHashMap()
                for(item in transactions) {

                    var list: ArrayList<Transaction>? = map[item.dateCreate]
                    if (list == null) {
                        // if the key does not exist already, create a new list
                        list = ArrayList()
                        map[item.dateCreate] = list // add the list to the map
                    }
                    // add the current item to the list
                    list.add(item)
                }

                // DateKeyComparator sorts ascending by key, so the smallest dateCreate becomes the
                // first section.
                for (entry in map.entries.sortedWith(DateKeyComparator())) {

                    // The !! cannot fail, because each key is stored together with a new list.
                    // toMutableList passes the section a copy of that date's list.
                    adapter?.addSection(TransactionSectionAdapter(activity as LoadingActivity, entry.key, entry.value!!.toMutableList(), object : TransactionSectionAdapter.OnItemClickListener{
                        override fun onItemClick(position: Int, transaction: Transaction) {
                            MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener{
                                override fun onAdClosed() {
                                }

                                override fun onAdFailed() {

                                    val bundle = Bundle()
                                    // The detail screen gets the transaction as its toString()
                                    // text under the AppConstants.tableTransaction key.
                                    bundle.putString(AppConstants.tableTransaction, transaction.toString())

                                    (activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail))

                                }
                            })
                        }

                    }))
                }

            }else{
                // Filters into a new list first. The grouping and sorting below are the same as in
                // the branch for all types.
                val typeTransactions: ArrayList<Transaction> = ArrayList()
                for (t in transactions){
                    if(t.type == selectedType){
                        typeTransactions.add(t)
                    }
                }
                val map: MutableMap<Int, ArrayList<Transaction>?> = LinkedHashMap()
                for(item in typeTransactions) {

                    var list: ArrayList<Transaction>? = map[item.dateCreate]
                    if (list == null) {
                        // if the key does not exist already, create a new list
                        list = ArrayList()
                        map[item.dateCreate] = list // add the list to the map
                    }
                    // add the current item to the list
                    list.add(item)
                }

                for (entry in map.entries.sortedWith(DateKeyComparator())) {

                    adapter?.addSection(TransactionSectionAdapter(activity as LoadingActivity, entry.key, entry.value!!.toMutableList(), object : TransactionSectionAdapter.OnItemClickListener{
                        override fun onItemClick(position: Int, transaction: Transaction) {
                            MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener{
                                override fun onAdClosed() {
                                }

                                override fun onAdFailed() {
                                    AppUtils.log("clcik item : $transaction")
                                    val bundle = Bundle()
                                    bundle.putString(AppConstants.tableTransaction, transaction.toString())

                                    (activity as MainActivity).navigateTo(18, bundle, getString(R.string.title_detail))
                                }
                            })
                        }

                    }))
                }

            }
        }

        // A single notify after all sections are added updates the list once.
        adapter?.notifyDataSetChanged()
    }

    /**
     * yearMonth is an integer made of the year followed by a two-digit month (year * 100 + month),
     * as built in setupViews. The list and the adapter are emptied before the lookup, so the
     * previous month's data never stays on screen.
     */
    fun loadMonth(yearMonth: Int){
        transactions.clear()
        adapter?.removeAllSections()
        adapter?.notifyDataSetChanged()

        // Turns the integer back into a date with the yyyyMM pattern and shows the full month name
        // and the year in the default locale.
        tvTime.text = SimpleDateFormat("MMMM, yyyy").format(SimpleDateFormat("yyyyMM").parse(yearMonth.toString()))

        if(MyAppication.getInstance()?.getBalances() != null){
            AppUtils.log("balances: ${MyAppication.getInstance()?.getBalances()}")
            var currentBalance: Balance? = null
            // The first cached Balance whose dateCreate equals yearMonth is chosen, and the loop
            // stops there.
            for (b in MyAppication.getInstance()?.getBalances().orEmpty()){
                if (b.dateCreate == yearMonth){
                    currentBalance = b
                    break
                }
            }
            AppUtils.log("current balance: ${currentBalance}")
            if(currentBalance != null){
                // loadTransactions sets the totals and the sections itself, which is why the code
                // returns here.
                loadTransactions(currentBalance)
                return
            }

        }

        // Reached when no balances are cached or none matches the month. The totals show zero and
        // the list stays empty.
        tvIncome.text = "0"
        tvExpense.text = "0"
    }

    /**
     * Shows the first money source in the header and resets accountIndex to 0. When there are no
     * sources, the balance shows 0, the name is empty and the no-image drawable is shown.
     */
    fun showDefaultAccount(){
        if(MyAppication.getInstance()?.getMoneySources() != null && MyAppication.getInstance()?.getMoneySources()?.isNotEmpty()!!){
            accountIndex = 0;
            tvBalance.text = AppUtils.getNumberFormat().format(MyAppication.getInstance()?.getMoneySources()?.get(0)?.nAmount)
            tvName.text = MyAppication.getInstance()?.getMoneySources()?.get(0)?.sName
            // Uses the same nType-to-icon mapping as the chooser dialog. Types outside 1 to 4 keep
            // the current image.
            when(MyAppication.getInstance()?.getMoneySources()?.get(0)?.nType){
                1 -> {
                    Glide.with(this@HomeFragment).load(R.drawable.ic_cash).into(imvAvatar)
                }
                2 -> {
                    Glide.with(this@HomeFragment).load(R.drawable.ic_bank).into(imvAvatar)
                }
                3 -> {
                    Glide.with(this@HomeFragment).load(R.drawable.ic_card).into(imvAvatar)
                }
                4 -> {
                    Glide.with(this@HomeFragment).load(R.drawable.ic_e_wallet).into(imvAvatar)
                }
            }
        }else{
            tvBalance.text = "0"
            tvName.text = ""
            Glide.with(this@HomeFragment).load(R.drawable.ic_noimage).into(imvAvatar)
        }
    }

    /**
     * Reads the transaction subcollection under the user's document, the balance collection, and
     * the document named after balance.dateCreate. The result arrives later in onComplete. The
     * caller is expected to have cleared transactions, because new items are appended to it.
     */
    fun loadTransactions(balance: Balance?) {
        this.balance = balance
        // The loading overlay stays visible until onComplete hides it on either the success path
        // or the failure path.
        loadingDialog.visibility = View.VISIBLE
        MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.tableUser)
        ?.document(MyAppication.getInstance()?.user?.path!!)
        ?.collection(AppConstants.tableBalance)
        ?.document(balance?.dateCreate.toString())
        ?.collection(AppConstants.tableTransaction)
        ?.get()
        ?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                // The callback can arrive after the fragment is detached. The activity check then
                // skips every view update.
                if(activity != null){
                    if (task.isSuccessful) {
                        val querySnapshot: QuerySnapshot? = task.result
                        if(querySnapshot != null && !querySnapshot.isEmpty){
                            for (documentSnapshot in querySnapshot) {
                                val t = documentSnapshot.toObject(Transaction::class.java)
                                if (t != null) {
                                    // The three flags are read from the raw document map, and tid
                                    // is taken from the document id, before the object is saved.
                                    t.isAdded = documentSnapshot.data?.get(AppConstants.keyIsAdded) as Boolean
                                    t?.isDone = documentSnapshot.data?.get(AppConstants.keyIsDone) as Boolean
                                    t?.isRemind = documentSnapshot.data?.get(AppConstants.keyIsRemind) as Boolean
                                    t?.tid = documentSnapshot.id
                                    // Every mapped transaction goes to saveTransaction, whether it
                                    // is added or not. Only the ones with isAdded set are listed
                                    // and counted.
                                    saveTransaction(t)
                                    if(t.isAdded){
                                        transactions.add(t!!)
                                    }
                                }
                            }

                            // Counts expenses except the savings child category, parent IDs 16 and
                            // 19, and transfers (transfer != 0). For example, a plain 50, a
                            // savings 30 and a transfer 20 give 50.
                            var expenseSum = 0.0
                            for (t in transactions){
                                if(t.type == AppConstants.expenseType && t.childID != AppConstants.savingsCategoryId && t.parentID != 16
                                    && t.parentID != 19
                                    && t.transfer == 0){
                                    expenseSum += t.amount
                                }
                            }
                            // Income counts every income transaction whose transfer is 0, with no
                            // category exceptions.
                            var incomeSum = 0.0
                            for (i in transactions){
                                if(i.type == AppConstants.incomeType && i.transfer == 0){
                                    incomeSum += i.amount
                                }
                            }
                            tvExpense.text = AppUtils.getNumberFormat().format(expenseSum)
                            tvIncome.text = AppUtils.getNumberFormat().format(incomeSum)
                            // Rebuilds the list with whatever filter is active.
                            displayTransactions(selectedType)
                            loadingDialog.visibility = View.GONE
                            return
                        }
                    }
                    // Reached when the read fails or returns no documents. The totals show zero
                    // and the sections are cleared.
                    tvIncome.text = "0"
                    tvExpense.text = "0"
                    adapter?.removeAllSections()
                    adapter?.notifyDataSetChanged()

                    loadingDialog.visibility = View.GONE
                }
            }
        })
    }

    fun setupViews(){

        // The adapter is created and attached before loadMonth runs, so the sections added by the
        // later Firestore result appear in the visible list.
        adapter = SectionedRecyclerViewAdapter()
        // Pull-to-refresh is switched off, so the list changes only through the loads in this
        // class.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(activity as MainActivity)
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false)
        mRecyclerView.adapter = adapter

        ViewModelProviders.of(activity as MainActivity).get(CurrencyViewModel::class.java).getSelected().observe(viewLifecycleOwner, object : Observer<Currency> {
            override fun onChanged(currency: Currency?) {
                tvCurrency.text = MyAppication.getInstance()?.user?.currencySymbol
            }
        })

        tvCurrency.text = MyAppication.getInstance()?.user?.currencySymbol

        // Calendar.MONTH starts at 0, so 1 is added. Month index 2 gives year * 100 + 3.
        loadMonth(Calendar.getInstance().get(Calendar.YEAR) * 100 + Calendar.getInstance().get(Calendar.MONTH) + 1)

        showDefaultAccount()

        // Any non-null Transaction posted to the activity's TransactionViewModel resets the totals
        // and the list. It then reloads the last loaded balance, or the current month when none
        // was loaded, and refreshes the header for accountIndex.
        ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java).getSelected().observe(viewLifecycleOwner, object : Observer<Transaction> {
            override fun onChanged(t: Transaction?) {

                AppUtils.log("home trans item: $t")

                if (t != null && activity != null){
                    tvIncome.text = "0"
                    tvExpense.text = "0"

                    transactions.clear()
                    adapter?.removeAllSections()
                    adapter?.notifyDataSetChanged()

                    // This is the field holding the Balance last passed to loadTransactions. It
                    // stays null when no balance matched the month.
                    if(balance != null){
                        loadTransactions(balance)
                    }else{
                        loadMonth(Calendar.getInstance().get(Calendar.YEAR) * 100 + Calendar.getInstance().get(Calendar.MONTH) + 1)
                    }

                    // With no source at accountIndex (e.g. none at all) the default account is shown.
                    if (accountIndex >= MyAppication.getInstance()?.getMoneySources()?.size ?: 0) {
                        showDefaultAccount()
                        return
                    }
                    // Shows the account at accountIndex, using the same icon mapping as the
                    // chooser.
                    tvBalance.text = AppUtils.getNumberFormat().format(MyAppication.getInstance()?.getMoneySources()?.get(accountIndex)?.nAmount)
                    tvName.text = MyAppication.getInstance()?.getMoneySources()?.get(accountIndex)?.sName
                    when(MyAppication.getInstance()?.getMoneySources()?.get(accountIndex)?.nType){
                        1 -> {
                            Glide.with(this@HomeFragment).load(R.drawable.ic_cash).into(imvAvatar)
                        }
                        2 -> {
                            Glide.with(this@HomeFragment).load(R.drawable.ic_bank).into(imvAvatar)
                        }
                        3 -> {
                            Glide.with(this@HomeFragment).load(R.drawable.ic_card).into(imvAvatar)
                        }
                        4 -> {
                            Glide.with(this@HomeFragment).load(R.drawable.ic_e_wallet).into(imvAvatar)
                        }
                    }

                }

            }

        })

        // Every listener here routes to onClick, which checks the view id.
        fabAdd.setOnClickListener(this)
        layoutNoTransaction.setOnClickListener(this)
        imvAvatar.setOnClickListener(this)
        tvName.setOnClickListener(this)
        tvBalanceTitle.setOnClickListener(this)
        tvBalance.setOnClickListener(this)
        tvAllTitle.setOnClickListener(this)
        tvExpenseTitle.setOnClickListener(this)
        tvIncomTitle.setOnClickListener(this)
        tvReports.setOnClickListener(this)
        layoutReports.setOnClickListener(this)

        if(MyAppication.getInstance()?.hasAdsFlag!!){
            run {
                // When the app's hasAdsFlag is set, the stored ads counter is set to 4. The
                // reports title is passed whichever screen is picked.
                PreferenceHelper.putInt(activity as MainActivity, PreferenceHelper.countAds, 4)

                // open one of the preset screens at random
                val screen = arrayOf(2, 14, 23).random()
                (activity as MainActivity).navigateTo(screen, null, getString(R.string.title_view_reports))
            }

        }

    }

}
