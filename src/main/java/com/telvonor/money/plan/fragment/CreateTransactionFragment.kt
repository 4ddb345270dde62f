/*
 * Provides a form screen for entering one money transaction: amount, category, money source, note,
 * start and end dates, optional reminder and interest rate. Category, money source and note are
 * chosen on other screens and come back through activity-scoped view models that this fragment
 * observes and then clears. On submit, submitTransaction validates the form, builds a Transaction
 * and finds or creates the Firestore balance for its month. It then hands off to saveTransaction,
 * which adds the transaction under that balance, and then to applyToMoneySource, which stores it
 * locally and updates the money source's amount. A banner ad is also managed here; it is hidden
 * after repeated clicks that are tracked in preferences.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.gson.Gson
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.CurrencyTextWatcher
import com.telvonor.money.plan.custom.DatePickerFragment
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.CategoryViewModel
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.NoteViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Every field below is shared between the click handlers, the view-model observers and the submit
 * chain, so a value set in one place is read later by submitTransaction.
 */
class CreateTransactionFragment : KeyboardFragment() {
    /**
     * All three calendars start at the moment the fragment is created. Each date picker edits
     * exactly one of them, and submitTransaction formats them into integer or string dates.
     */
    private val dateCreate = Calendar.getInstance()
    private val dateEnd = Calendar.getInstance()
    private val dateReminders = Calendar.getInstance()
    /**
     * Set either from the JSON in the arguments or from CategoryViewModel. Submitting is refused
     * while it is null, and its id, parentID and parentType decide how the transaction is
     * classified.
     */
    private var selectedCategory: Category? = null
    private var selectedMoneySource: MoneySource? = null
    /**
     * Tracks whether the reminder and notice rows are visible. When true and the notice switch is
     * on, submit requires a picked reminder date.
     */
    private var moreOptionsShown = false
    /**
     * Written only by updateInterestRateVisibility; when true, submit requires and saves an
     * interest rate and an end date.
     */
    private var interestRateShown = false
    /**
     * Created lazily by loadAd, so until then the pause, resume and destroy forwards do nothing.
     */
    private var adView: AdView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_create_transaction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Each date branch opens a DatePickerFragment seeded from its calendar. The listener writes
     * the picked date back to that calendar and its label, so reopening the picker shows the last
     * choice.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        var dialog: DatePickerFragment? = null
        when (view.id) {
            // The chosen category returns through the CategoryViewModel observer registered in
            // setupViews, not through a result here.
            R.id.layoutChooseCategory -> {
                (activity as MainActivity).navigateTo(
                        15,
                        null, getString(R.string.title_choose_category)
                )
                hideKeyboard(this, activity as MainActivity, true)
            }
            // Picking a reminder date replaces the title_remind placeholder text, which is what
            // submitTransaction checks to decide whether a reminder was set.
            R.id.layoutRemind -> {
                dialog = DatePickerFragment.newInstance(
                        dateReminders.get(Calendar.YEAR),
                        dateReminders.get(Calendar.MONTH),
                        dateReminders.get(Calendar.DAY_OF_MONTH)
                )
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateReminders.set(year, month, day)
                        val date = requireView().findViewById<TextView>(R.id.tvDateReminders)
                        val dateFormat = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                        date.text = dateFormat.format(dateReminders.time)
                        // Black text marks the label as a real value instead of the grey-looking
                        // placeholder.
                        date.setTextColor(resources.getColor(android.R.color.black))
                    }
                })
                // When the fragment has no fragment manager, for example when it is detached, the
                // picker is silently not shown.
                fragmentManager?.let {
                    dialog!!.show(it, "date")
                }
            }
            // Sends tableMoneySource=true to the next screen. The picked source comes back through
            // the MoneySourceViewModel observer.
            R.id.layoutMoneySource -> {
                val bundle = Bundle()
                bundle.putBoolean(AppConstants.Keys.tableMoneySource, true)
                (activity as MainActivity).navigateTo(9, bundle, getString(R.string.title_choose_money_source))
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.tvAddMoreOption -> {
                // Each tap flips the state. The first tap shows both rows and switches the label
                // to the hide text; the second tap hides them again.
                moreOptionsShown = !moreOptionsShown
                val visibilityMoreOption = if (moreOptionsShown) View.VISIBLE else View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = visibilityMoreOption
                requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = visibilityMoreOption
                requireView().findViewById<TextView>(R.id.tvAddMoreOption).text = getString(
                        if (moreOptionsShown) R.string.title_hide_more_option else R.string.title_add_more_option)
            }
            R.id.layoutNote -> {
                val bundle = Bundle()
                val tvNoteView = requireView().findViewById<TextView>(R.id.tvNote)
                // The placeholder text is not forwarded, so the note screen gets no keyNote until
                // a real note has been entered.
                if (tvNoteView.text.toString() != getString(R.string.title_note2)) {
                    bundle.putString(AppConstants.Keys.keyNote, tvNoteView.text.toString())
                }
                (activity as MainActivity).navigateTo(20, bundle, getString(R.string.title_note))
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutDateEnd -> {
                dialog = DatePickerFragment.newInstance(
                        dateEnd.get(Calendar.YEAR),
                        dateEnd.get(Calendar.MONTH),
                        dateEnd.get(Calendar.DAY_OF_MONTH)
                )
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateEnd.set(year, month, day)
                        requireView().findViewById<TextView>(R.id.tvDateEnd).text =
                                SimpleDateFormat("EEEE, MMMM dd, yyyy").format(
                                        dateEnd.time
                                )
                    }
                })
                fragmentManager?.let { dialog!!.show(it, "date") }
            }
            R.id.layoutDate -> {
                dialog = DatePickerFragment.newInstance(
                        dateCreate.get(Calendar.YEAR), dateCreate.get(
                        Calendar.MONTH
                ), dateCreate.get(Calendar.DAY_OF_MONTH)
                )
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateCreate.set(year, month, day)
                        requireView().findViewById<TextView>(R.id.tvDateCreate).text =
                                SimpleDateFormat("EEEE, MMMM dd, yyyy").format(
                                        dateCreate.time
                                )
                    }

                })
                fragmentManager?.let { dialog.show(it, "date") }
            }
        }
    }

    /**
     * Builds a smart banner with the application's footer unit id and puts it into adsContainer.
     * Each click raises the stored click count, stores the click time, then lets
     * updateAdVisibility decide whether to remove the banner.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(activity as LoadingActivity)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.adSize = AdSize.SMART_BANNER
        adView?.loadAd(adRequest)
        adView?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // add count click and time click
                val countClick = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
                PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, countClick + 1)
                // update new time click
                PreferenceHelper.putLong(activity as LoadingActivity, PreferenceHelper.timeClick, Calendar.getInstance().getTimeInMillis())
                updateAdVisibility()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.adsContainer).addView(adView)
    }

    /**
     * Worked example: with a count of 2 and a last click one hour ago, another click stores 3.
     * Because the interval has not passed, this method then destroys the banner, hides its
     * container and sets showAds false. Once the interval passes, the count is reset to 0 and
     * showAds is true again, but the container only reappears through refreshAds.
     */
    fun updateAdVisibility() {
        val countClick = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
        val timeClick = PreferenceHelper.getLong(activity as LoadingActivity, PreferenceHelper.timeClick)
        val calendar = Calendar.getInstance()
        // Reset the click count once the interval since the last click has passed;
        // after three clicks within that interval the ad is hidden
        if (calendar.timeInMillis - timeClick > AppConstants.Keys.millisPerDay) {
            PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, 0)
            MyAppication.getInstance()?.showAds = true
        } else {
            if (countClick < 3) {
                MyAppication.getInstance()?.showAds = true
            } else {
                adView?.destroy()
                view?.findViewById<RelativeLayout>(R.id.adsContainer)?.let { it.visibility = View.GONE }
                MyAppication.getInstance()?.showAds = false
            }
        }
    }

    /**
     * Forwards the lifecycle to the banner so it stops its work while the screen is paused.
     */
    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * Shows the ad container only when the network is available and the application allows ads.
     * The banner is built only once, because loadAd runs only while adView is null.
     */
    fun refreshAds() {
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity)) {
            if (MyAppication.getInstance()?.showAds!!) {
                MyAppication.getInstance()?.initInterstitial(activity as LoadingActivity)
                requireView().findViewById<RelativeLayout>(R.id.adsContainer).visibility = View.VISIBLE
                if (adView == null) loadAd()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.adsContainer).visibility = View.GONE
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.adsContainer).visibility = View.GONE
        }
    }

    /**
     * Fills the form from the arguments and the current calendars, registers the picker observers,
     * starts the ads and wires click handling. It runs from onViewCreated, because requireView is
     * used throughout.
     */
    fun setupViews() {
        // A category passed in as JSON preselects the category and immediately decides whether the
        // interest-rate fields apply.
        if (arguments?.get(AppConstants.Keys.tableCategories) != null) {
            selectedCategory = Gson().fromJson(
                    arguments?.getString(AppConstants.Keys.tableCategories),
                    Category::class.java
            )
            requireView().findViewById<TextView>(R.id.tvCategory).text = if (PreferenceHelper.getString(activity as LoadingActivity, AppConstants.Keys.keyLanguage) == "vi") {
                selectedCategory?.name_vi
            } else {
                selectedCategory?.name
            }
            requireView().findViewById<TextView>(R.id.tvCategory).setTextColor(resources.getColor(android.R.color.black))
            updateInterestRateVisibility()
        } else {
            // Without a preset category, the interest-rate, end-date and start-title rows stay
            // hidden until a category is picked.
            requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility = View.GONE
        }
        arguments?.let {
            // Opening with keyIsRemind shows the reminder section with the switch on and the label
            // set to today. The label no longer equals title_remind, so submit accepts it without
            // a picker round trip.
            if (it.getBoolean(AppConstants.Keys.keyIsRemind)) {
                moreOptionsShown = true
                requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvAddMoreOption).text = getString(R.string.title_hide_more_option)
                requireView().findViewById<Switch>(R.id.switchNotice).isChecked = true
                val date = requireView().findViewById<TextView>(R.id.tvDateReminders)
                date.text = SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateReminders.time)
                date.setTextColor(resources.getColor(android.R.color.black))
            }
        }
        requireView().findViewById<TextView>(R.id.tvCurrency).text = MyAppication.getInstance()?.user?.currency
        requireView().findViewById<TextView>(R.id.tvDateCreate).text = SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateCreate.time)
        requireView().findViewById<TextView>(R.id.tvDateEnd).text = SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateEnd.time)
        // Each observer applies a non-null value and then calls select(null). LiveData sends the
        // latest value to any newly attached observer, so clearing it stops a stale pick from
        // being applied again when a view is recreated. The activity null check skips values that
        // arrive while detached.
        ViewModelProviders.of(activity as MainActivity)[NoteViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t != null && activity != null) {
                    requireView().findViewById<TextView>(R.id.tvNote).text = t
                    requireView().findViewById<TextView>(R.id.tvNote).setTextColor(resources.getColor(android.R.color.black))
                    ViewModelProviders.of(activity as MainActivity)[NoteViewModel::class.java].select(null)
                }
            }
        })
        ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<MoneySource> {
            override fun onChanged(moneySource: MoneySource?) {
                if (moneySource != null && activity != null) {
                    selectedMoneySource = moneySource
                    requireView().findViewById<TextView>(R.id.tvMoneySource).text = moneySource.sName
                    ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].select(null)
                }
            }
        })
        ViewModelProviders.of(activity as MainActivity)[CategoryViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<Category> {
            override fun onChanged(category: Category?) {
                if (category != null && activity != null) {
                    selectedCategory = category
                    requireView().findViewById<TextView>(R.id.tvCategory).text = if (PreferenceHelper.getString(activity as LoadingActivity, AppConstants.Keys.keyLanguage) == "vi") {
                        category.name_vi
                    } else {
                        category.name
                    }
                    requireView().findViewById<TextView>(R.id.tvCategory).setTextColor(resources.getColor(android.R.color.black))
                    updateInterestRateVisibility()
                    ViewModelProviders.of(activity as MainActivity)[CategoryViewModel::class.java].select(null)
                }
            }
        })
        // The watcher formats typed digits; submitTransaction later reads the text back with
        // AppUtils.numberFormat.
        requireView().findViewById<EditText>(R.id.edAmount).let {
            it.addTextChangedListener(CurrencyTextWatcher(it))
        }
        refreshAds()
        // These rows all route to onClick; layoutNotice gets no listener here, so only the switch
        // inside it reacts.
        requireView().findViewById<RelativeLayout>(R.id.layoutChooseCategory).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutMoneySource).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutNote).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutDate).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAddMoreOption).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutRemind).setOnClickListener(this)
    }

    /**
     * Only expense categories with id loanCategoryId or savingsCategoryId, and income categories with id
     * debtCategoryId, show the interest rate, end date and start-date title. interestRateShown
     * drives validation and what submitTransaction saves.
     */
    fun updateInterestRateVisibility() {
        val categoryID = selectedCategory?.id
        val categoryType = selectedCategory?.parentType
        val haveInterestRate =
                (categoryType == AppConstants.Keys.expenseType &&
                        (categoryID == AppConstants.Keys.loanCategoryId || categoryID == AppConstants.Keys.savingsCategoryId)) ||
                        (categoryType == AppConstants.Keys.incomeType && categoryID == AppConstants.Keys.debtCategoryId)
        if (haveInterestRate) {
            requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility = View.VISIBLE
            interestRateShown = true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility = View.GONE
            interestRateShown = false
        }
    }

    /**
     * Validation runs in order: amount, category, money source, reminder date, interest rate. The
     * first failure shows a toast and returns before anything is written.
     */
    fun submitTransaction() {
        val amountText = requireView().findViewById<EditText>(R.id.edAmount).text.toString()
        // Parsing with a ParsePosition returns null instead of throwing when no number starts the
        // text. For example, an empty field gives null, while "12abc" parses as 12 because
        // trailing text is ignored.
        if (AppUtils.numberFormat.parse(amountText.trim(), ParsePosition(0)) == null) {
            (activity as MainActivity).showToast(getString(R.string.message_input_amount))
            return
        }
        if (selectedCategory == null) {
            (activity as MainActivity).showToast(getString(R.string.message_choose_category))
            return
        }
        if (selectedMoneySource == null) {
            (activity as MainActivity).showToast(getString(R.string.message_choose_moneysource))
            return
        }
        // A reminder date is only required when the section is open and the switch is on. A label
        // still equal to title_remind means no date was ever picked.
        if (moreOptionsShown) {
            if (requireView().findViewById<Switch>(R.id.switchNotice).isChecked) {
                val dateReminders = requireView().findViewById<TextView>(R.id.tvDateReminders).text.toString()
                if (dateReminders.trim() == getString(R.string.title_remind)) {
                    (activity as MainActivity).showToast(getString(R.string.message_remind_date))
                    return
                }
            }
        }
        if (interestRateShown) {
            val interestRate = requireView().findViewById<EditText>(R.id.edInterestRate).text.toString()
            if (interestRate.trim().toDoubleOrNull() == null) {
                (activity as MainActivity).showToast(getString(R.string.message_input_interest_rate))
                return
            }
        }
        val transaction = Transaction()
        var balance: Balance? = null
        AppUtils.log("so sanh date: " + dateCreate.after(Calendar.getInstance()))
        transaction.isAdded = true
        // This form of parse throws on bad input, but it cannot fail here because the same text
        // passed the check above.
        transaction.amount = AppUtils.numberFormat.parse(amountText.trim()).toDouble()

        // yyyyMMdd gives an eight-digit integer in which later days compare greater. monthCreate
        // keeps only the first six digits, and it is the key used to find or name the month's
        // Balance document.
        transaction.dateCreate = SimpleDateFormat("yyyyMMdd").format(dateCreate.time).toInt()
        transaction.monthCreate = SimpleDateFormat("yyyyMM").format(dateCreate.time).toInt()
        if (interestRateShown) transaction.dateEnd = SimpleDateFormat("yyyyMMdd").format(dateEnd.time)

        // The sid is formatted from the current time down to the second.
        transaction.sid = SimpleDateFormat("yyyyMMddhhmmss").format(Date())
        val note = requireView().findViewById<TextView>(R.id.tvNote).text.toString().trim()
        transaction.note = if (note == getString(R.string.title_note2)) "" else note
        transaction.moneySourceID = selectedMoneySource?.sid
        transaction.moneySourceName = selectedMoneySource?.sName
        // Money-source fields are copied from the selection checked above.
        transaction.moneySourceType = selectedMoneySource?.nType!!
        transaction.name = if (PreferenceHelper.getString(activity as LoadingActivity, AppConstants.Keys.keyLanguage) == "vi") {
            selectedCategory?.name_vi
        } else {
            selectedCategory?.name
        }
        // A top-level category (parentID null or 0) is stored as parentID with childID 0, while a
        // subcategory stores its parent and itself as the child. applyToMoneySource tests this
        // pair.
        if (selectedCategory?.parentID == null || selectedCategory?.parentID == 0) {
            transaction.parentID = selectedCategory?.id!!
            transaction.childID = 0
        } else {
            transaction.parentID = selectedCategory?.parentID!!
            transaction.childID = selectedCategory?.id!!
        }
        transaction.type = selectedCategory?.parentType!!
        val remindersView = requireView().findViewById<TextView>(R.id.tvDateReminders)
        val dateRemind = remindersView.text.toString()
        // The reminder is saved whenever a date was picked, even if the section was hidden again;
        // isRemind follows the switch, and dateRemind uses the same eight-digit form.
        if (dateRemind.trim() != getString(R.string.title_remind)) {
            transaction.isRemind = requireView().findViewById<Switch>(R.id.switchNotice).isChecked
            transaction.dateRemind = SimpleDateFormat("yyyyMMdd").format(dateReminders.time).toInt()
        }
        if (interestRateShown) {
            val rate = requireView().findViewById<EditText>(R.id.edInterestRate).text.toString()
            transaction.interestRate = rate.trim().toDouble()
        }
        // The month's balance is looked up only in the application's in-memory list, matched on
        // monthCreate.
        balance = MyAppication.getInstance()
                ?.balances
                ?.firstOrNull { it.dateCreate == transaction.monthCreate }
        // Existing month: the total is changed in place, for example 500 minus an expense of 120
        // gives 380. The write is started, and saveTransaction runs at once without waiting for
        // the write's result.
        if (balance != null) {
            // a balance for this month already exists: update it
            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
            // update total balance
            if (transaction.type == AppConstants.Keys.expenseType) {
                balance.nTotalBalance -= transaction.amount
            } else {
                balance.nTotalBalance += transaction.amount
            }
            MyAppication.getInstance()
                    ?.firestore
                    ?.collection(AppConstants.Keys.tableUser)
                    ?.document(MyAppication.getInstance()?.user?.path!!)
                    ?.collection(AppConstants.Keys.tableBalance)
                    ?.document(transaction.monthCreate.toString())
                    ?.set(balance.toMap()!!)
            saveTransaction(balance, transaction)
        } else {
            // if balance is null ,create new balance in month
            if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                (activity as MainActivity).showToast(getString(R.string.message_connection_fail))
                return
            }
            // The new balance starts from Balance's default total and applies the amount with the
            // same sign rule. Its document id is monthCreate and its nid is the current time in
            // milliseconds.
            balance = Balance()
            balance.nTotalBalance =
                    if (transaction.type == AppConstants.Keys.expenseType) balance.nTotalBalance - transaction.amount else balance.nTotalBalance + transaction.amount
            balance.dateCreate = transaction.monthCreate
            balance.nid = System.currentTimeMillis()
            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
            MyAppication.getInstance()?.firestore
                    ?.collection(AppConstants.Keys.tableUser)
                    ?.document(MyAppication.getInstance()?.user?.path!!)
                    ?.collection(AppConstants.Keys.tableBalance)
                    ?.document(transaction.monthCreate.toString())
                    ?.set(balance)?.addOnSuccessListener(object : OnSuccessListener<Void> {
                        // Only after the balance write succeeds is it added to the cached list and
                        // the transaction saved, so a failed write leaves the cache unchanged.
                        override fun onSuccess(p0: Void?) {
                            MyAppication.getInstance()?.balances?.add(balance)
                            saveTransaction(balance, transaction)
                        }
                    })?.addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                            (activity as MainActivity).showToast(
                                    getString(R.string.message_create_transaction_fail)
                            )
                        }

                    })
        }
    }

    /**
     * The transaction records the source's resulting total. For example, a source holding 1000
     * with an expense of 250 gives totalAmount 750. If nAmount is null, totalAmount keeps its
     * default, and applyToMoneySource later copies that value back.
     */
    fun saveTransaction(balance: Balance, transaction: Transaction) {
        var nTotalAmount = selectedMoneySource?.nAmount
        if (nTotalAmount != null) {
            if (transaction.type == AppConstants.Keys.expenseType) nTotalAmount -= transaction.amount else nTotalAmount += transaction.amount
            transaction.totalAmount = nTotalAmount
        }
        // Offline path: the add is started without waiting for its result. The money source is
        // applied, the screen is closed, and the transaction is published through
        // TransactionViewModel straight away.
        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
            MyAppication.getInstance()
                    ?.firestore
                    ?.collection(AppConstants.Keys.tableUser)
                    ?.document(MyAppication.getInstance()?.user?.path!!)
                    ?.collection(AppConstants.Keys.tableBalance)
                    ?.document(balance.dateCreate.toString())
                    ?.collection(AppConstants.Keys.tableTransaction)?.add(transaction.toMap()!!)
            selectedMoneySource?.let { applyToMoneySource(it, transaction) }
            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
            (activity as MainActivity).onBackPressed()
            (activity as MainActivity).showToast(getString(R.string.message_enable_network))
            ViewModelProviders.of(activity as MainActivity)[TransactionViewModel::class.java].select(transaction)
            return
        }
        // Online path: the screen closes and the money source is updated only after the add
        // succeeds. The activity null checks skip UI work if the result arrives after the fragment
        // was detached.
        val task = MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableBalance)
                ?.document(balance.dateCreate.toString())
                ?.collection(AppConstants.Keys.tableTransaction)?.add(transaction.toMap()!!)
        task?.addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
            override fun onSuccess(p0: DocumentReference?) {
                if (activity != null) {
                    requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                    (activity as MainActivity).onBackPressed()
                    selectedMoneySource?.let { it ->
                        applyToMoneySource(it, transaction)
                    }
                    ViewModelProviders.of(activity as MainActivity)[TransactionViewModel::class.java].select(transaction)
                }
            }
        })
        task?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                if (activity != null) {
                    requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                    (activity as MainActivity).showToast(
                            getString(R.string.message_create_transaction_fail)
                    )
                }
            }
        })
    }

    /**
     * Inserts the transaction into the local database on the disk IO executor, filling uid first.
     * When it is added with no reminder date (dateRemind <= 0), only two kinds are stored locally:
     * savings or loan expenses, and debt income. Any other case, such as a transaction with a
     * reminder date, is always stored.
     */
    fun applyToMoneySource(moneySource: MoneySource, transaction: Transaction) {
        if (transaction.isAdded && transaction.dateRemind <= 0) {
            if (transaction.type == AppConstants.Keys.expenseType &&
                    (transaction.childID == AppConstants.Keys.savingsCategoryId ||
                            (transaction.childID == 0 && transaction.parentID == AppConstants.Keys.loanCategoryId))
            ) {
                AppExecutors.getInstance().diskIO().execute {
                    transaction.uid = MyAppication.getInstance()?.user?.uid!!
                    MyAppication.getInstance()?.database?.transactionDao()?.insert(transaction)
                }
            } else if (transaction.type == AppConstants.Keys.incomeType && transaction.parentID == AppConstants.Keys.debtCategoryId) {
                AppExecutors.getInstance().diskIO().execute {
                    transaction.uid = MyAppication.getInstance()?.user?.uid!!
                    MyAppication.getInstance()?.database?.transactionDao()?.insert(transaction)
                }
            }
        } else {
            AppExecutors.getInstance().diskIO().execute {
                transaction.uid = MyAppication.getInstance()?.user?.uid!!
                MyAppication.getInstance()?.database?.transactionDao()?.insert(transaction)
            }
        }

        // The source takes the totalAmount worked out in saveTransaction; a source with 1000 and
        // an expense of 250 becomes 750.
        if (transaction.isAdded) {
            moneySource.nAmount = transaction.totalAmount
            // Offline path: the write is started without waiting, and the cached source is
            // replaced at once and published through MoneySourceViewModel.
            if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                MyAppication.getInstance()
                        ?.firestore
                        ?.collection(AppConstants.Keys.tableUser)
                        ?.document(MyAppication.getInstance()?.user?.path!!)
                        ?.collection(AppConstants.Keys.tableMoneySource)
                        ?.document(moneySource.sid!!)
                        ?.set(moneySource.toMap()!!)
                // Cached entries are matched by sid; replacing an element at its own index does
                // not change the list's size.
                MyAppication.getInstance()?.moneySources?.forEachIndexed { i, item ->
                    if (item.sid == moneySource.sid) {
                        MyAppication.getInstance()?.moneySources?.set(i, moneySource)
                        if (activity != null) {
                            hideKeyboard(this@CreateTransactionFragment, activity as MainActivity, true)
                            // saveTransaction closes the screen on this offline path.
                            ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].select(moneySource)
                        }
                    }
                }
                return
            }
            val task = MyAppication.getInstance()
                    ?.firestore
                    ?.collection(AppConstants.Keys.tableUser)
                    ?.document(MyAppication.getInstance()?.user?.path!!)
                    ?.collection(AppConstants.Keys.tableMoneySource)
                    ?.document(moneySource.sid!!)
                    ?.set(moneySource.toMap()!!)
            // After the write succeeds, the cached entry is replaced, the screen is closed and the
            // updated source is published to observers.
            task?.addOnSuccessListener(object : OnSuccessListener<Void> {
                // Update total money source after saving transaction
                override fun onSuccess(p0: Void?) {
                    MyAppication.getInstance()?.moneySources?.forEachIndexed { i, item ->
                        if (item.sid == moneySource.sid) {
                            MyAppication.getInstance()?.moneySources?.set(i, moneySource)
                            if (activity != null) {
                                hideKeyboard(this@CreateTransactionFragment, activity as MainActivity, true)
                                (activity as MainActivity).onBackPressed()
                                ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].select(moneySource)
                            }
                        }
                    }
                }
            })
            // On failure, the loading overlay is hidden and a toast is shown. The transaction and
            // balance writes already made are left as they are.
            task?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    if (activity != null) {
                        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                        (activity as MainActivity).showToast(
                                getString(R.string.message_create_moneysrouce_fail)
                        )
                    }
                }
            })
        }
    }
}
