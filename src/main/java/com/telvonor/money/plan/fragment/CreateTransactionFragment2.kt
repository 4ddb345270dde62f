/*
 * Runs a form for entering one money transaction. The user types an amount and picks a category,
 * money source, note and dates; submitTransaction checks the input, builds a Transaction, adjusts
 * the month's Balance and hands both to saveTransaction. Picks made on other screens come back
 * through three activity-scoped view models, whose observers copy the value into selectedCategory,
 * selectedMoneySource or the note view and then clear it. The calendars dateCreate, dateEnd and
 * dateReminders are edited by date pickers in onClick and are turned into integers or strings when
 * the transaction is built. isInterestRateShown and isMoreOptionsShown decide which extra rows,
 * checks and fields apply on submit, and a banner ad follows the fragment's resume, pause and
 * destroy callbacks.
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
import com.google.gson.Gson
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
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
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Requires its activity to be a MainActivity that is also a LoadingActivity, because the `as`
 * casts throughout throw a ClassCastException otherwise.
 */
class CreateTransactionFragment2 : KeyboardFragment() {

    /**
     * Null until a category arrives in the arguments or from CategoryViewModel; submit stops with
     * a toast while it is null.
     */
    private var selectedCategory: Category? = null
    /**
     * Set only by the MoneySourceViewModel observer; its sid, sName, nType and nAmount are copied
     * into the transaction.
     */
    private var selectedMoneySource: MoneySource? = null

    /**
     * True while the reminder and notice rows are visible. It is toggled by tvAddMoreOption and
     * forced on by the remind argument, and submit checks the reminder date only while it is true.
     */
    private var isMoreOptionsShown = false
    /**
     * Holds the last result of updateInterestVisibility; while true, submit requires a numeric
     * rate and also stores dateEnd and interestRate.
     */
    private var isInterestRateShown = false

    /**
     * All three calendars start at the current moment; the pickers change only year, month and
     * day, so the time of day is kept.
     */
    private var dateCreate = Calendar.getInstance()
    private var dateEnd = Calendar.getInstance()
    private var dateReminders = Calendar.getInstance()

    /**
     * Created lazily by initAdView at most once per fragment instance, because setupAds checks for
     * null first.
     */
    private var adView: AdView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews runs here because it relies on requireView(), which only succeeds once
        // onCreateView has returned a view.
        setupViews()
    }

    /**
     * Builds the banner in this order: take the unit id from the application object, send the
     * request, attach a listener that counts clicks, and place the view into adsContainer.
     */
    private fun initAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(activity as LoadingActivity)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.setAdSize(AdSize.SMART_BANNER)
        adView?.loadAd(adRequest)
        adView?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // The click count and time live in preferences, so they persist across fragment
                // instances; both are written before showAdsIfNeeded reads them.
                var count = PreferenceHelper.getInt(
                    activity as LoadingActivity,
                    PreferenceHelper.getCountClick()
                )
                count++
                PreferenceHelper.putInt(
                    activity as LoadingActivity,
                    PreferenceHelper.getCountClick(), count
                )
                PreferenceHelper.putLong(
                    activity as LoadingActivity,
                    PreferenceHelper.getTimeClick(),
                    Calendar.getInstance().timeInMillis
                )

                showAdsIfNeeded()
            }
        }

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)
            .addView(adView)
    }

    fun setupViews() {

        val arguments = arguments
        // The category arrives as a JSON string under the categories key and is rebuilt with Gson.
        // Without it, the interest rate, end date and date-create title rows are hidden.
        if (arguments != null && arguments.get(AppConstants.Keys.getTableCategories()) != null) {
            selectedCategory = Gson().fromJson(
                arguments.getString(AppConstants.Keys.getTableCategories()),
                Category::class.java
            )

            // Shows name_vi when the saved language preference equals "vi" and name otherwise; the
            // category observer and submitTransaction make the same choice.
            if (PreferenceHelper.getString(
                    activity as LoadingActivity,
                    AppConstants.Keys.getKeyLanguage()
                ) == "vi"
            ) {
                requireView().findViewById<TextView>(ViewIdentifiers.tvCategory).text =
                    selectedCategory?.name_vi
            } else {
                requireView().findViewById<TextView>(ViewIdentifiers.tvCategory).text =
                    selectedCategory?.name
            }

            requireView().findViewById<TextView>(ViewIdentifiers.tvCategory)
                .setTextColor(resources.getColor(android.R.color.black))


            // Called only after selectedCategory is assigned, because the visibility test reads
            // it.
            updateInterestVisibility()

        } else {
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutInterestRate).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDateEnd).visibility =
                View.GONE
            requireView().findViewById<TextView>(ViewIdentifiers.tvDateCreateTitle).visibility =
                View.GONE
        }

        if (arguments != null) {
            // Bundle.getBoolean yields false for an absent key, so only an explicit true opens the
            // reminder options.
            val shouldRemind = arguments.getBoolean(AppConstants.Keys.getKeyIsRemind())
            if (shouldRemind) {
                isMoreOptionsShown = true
                requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutNotice).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIdentifiers.tvAddMoreOption).text =
                    getString(R.string.title_hide_more_option)
                // Turning the switch on and writing today's date into tvDateReminders replaces the
                // title_remind text. The reminder check in submitTransaction therefore passes
                // without the user opening a picker.
                requireView().findViewById<Switch>(ViewIdentifiers.switchNotice).isChecked = true

                val sdf2 = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders).text =
                    sdf2.format(dateReminders.time)

                requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders)
                    .setTextColor(resources.getColor(android.R.color.black))
            }
        }


        // The currency comes from the user on the application object; a null user leaves the view
        // empty.
        requireView().findViewById<TextView>(ViewIdentifiers.tvCurrency).text =
            MyAppication.getInstance()?.user?.currency

        // Both date rows start with the current day, formatted with weekday, month name, day and
        // year.
        val sdf1 = SimpleDateFormat("EEEE, MMMM dd, yyyy")
        requireView().findViewById<TextView>(ViewIdentifiers.tvDateCreate).text =
            sdf1.format(dateCreate.time)

        val sdf2 = SimpleDateFormat("EEEE, MMMM dd, yyyy")
        requireView().findViewById<TextView>(ViewIdentifiers.tvDateEnd).text =
            sdf2.format(dateEnd.time)

        // These observers on activity-scoped view models live as long as this fragment's view.
        // Each one returns early once the fragment has no activity.
        ViewModelProviders.of(activity as MainActivity)
            .get(NoteViewModel::class.java)
            .getSelected()
            .observe(viewLifecycleOwner, object : Observer<String> {
                // The method ends with select(null), so null values are expected here and ignored;
                // this way each picked value is applied once.
                override fun onChanged(s: String?) {
                    if (s == null) return
                    if ((activity) == null) return
                    // The note is copied as it is; submitTransaction later compares it with
                    // title_note2 to decide whether a note was entered.
                    requireView().findViewById<TextView>(ViewIdentifiers.tvNote)
                        .text = s

                    requireView().findViewById<TextView>(ViewIdentifiers.tvNote)
                        .setTextColor(resources.getColor(android.R.color.black))

                    ViewModelProviders.of(activity as MainActivity)
                        .get(NoteViewModel::class.java).select(null)
                }
            })

        ViewModelProviders.of(activity as MainActivity)
            .get(MoneySourceViewModel::class.java)
            .getSelected()
            .observe(viewLifecycleOwner, object : Observer<MoneySource>{
                override fun onChanged(moneySource: MoneySource?) {
                    if (moneySource == null) return
                    if ((activity) == null) return
                    // Keeping the whole MoneySource lets submit and saveTransaction read its id,
                    // name, type and current amount.
                    selectedMoneySource = moneySource

                    requireView().findViewById<TextView>(ViewIdentifiers.tvMoneySource)
                        .text = moneySource.sName

                    ViewModelProviders.of(activity as MainActivity)
                        .get(MoneySourceViewModel::class.java).select(null)
                }
            })

        ViewModelProviders.of(activity as MainActivity)
            .get(CategoryViewModel::class.java)
            .getSelected()
            .observe(viewLifecycleOwner, object : Observer<Category> {
                override fun onChanged(category: Category?) {
                    if (category == null) return
                    if ((activity) == null) return
                    // A picked category replaces one from the arguments, and the interest rows are
                    // recomputed for it.
                    selectedCategory = category
                    if (PreferenceHelper.getString(
                            activity as LoadingActivity,
                            AppConstants.Keys.getKeyLanguage()
                        ) == "vi"
                    ) {
                        requireView().findViewById<TextView>(ViewIdentifiers.tvCategory).text =
                            category.name_vi
                    } else {
                        requireView().findViewById<TextView>(ViewIdentifiers.tvCategory).text =
                            category.name
                    }

                    requireView().findViewById<TextView>(ViewIdentifiers.tvCategory)
                        .setTextColor(resources.getColor(android.R.color.black))

                    updateInterestVisibility()

                    ViewModelProviders.of(activity as MainActivity)
                        .get(CategoryViewModel::class.java).select(null)
                }
            })

        // The same amount text is later parsed in submitTransaction with
        // AppUtils.getNumberFormat().
        requireView().findViewById<EditText>(ViewIdentifiers.edAmount).addTextChangedListener(
            CurrencyTextWatcher(requireView().findViewById(ViewIdentifiers.edAmount))
        )

        // setupAds looks up adsContainer, so it can only run once the view exists.
        setupAds()

        // The fragment itself handles clicks on these rows in onClick, where each is matched by
        // view id.
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutChooseCategory)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutMoneySource)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutNote)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDateEnd)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(ViewIdentifiers.tvAddMoreOption)
            .setOnClickListener(this)
    }

    /**
     * Shows the banner only when the network is available and the application's showAds flag is
     * true; otherwise the container is hidden. Each time this passes, the interstitial is also
     * prepared on the application object.
     */
    fun setupAds() {
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity)
            && MyAppication.getInstance()?.showAds!!
        ) {
            MyAppication.getInstance()?.initInterstitial(activity as LoadingActivity)
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer).visibility =
                View.VISIBLE

            // Keeps a single AdView even if setupViews runs again on the same instance.
            if (adView == null) {
                initAdView()
            }
        } else {
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.adsContainer).visibility =
                View.GONE
        }
    }

    /**
     * Shows the interest rate, end date and date-create title for an expense category whose id is
     * the loan or savings id, or for an income category whose id is the debt id. For example, an
     * income category carrying the loan id hides all three rows.
     */
    private fun updateInterestVisibility() {
        val parentType = selectedCategory?.parentType

        val categoryId = selectedCategory?.id
        val showInterest = (parentType == AppConstants.Keys.getExpenseType()
                && (categoryId == AppConstants.Keys.getLoanCategoryId()
                || categoryId == AppConstants.Keys.getSavingsCategoryId()))
                || (parentType == AppConstants.Keys.getIncomeType()
                && categoryId == AppConstants.Keys.getDebtCategoryId())

        val visibility = if (showInterest) View.VISIBLE else View.GONE

        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutInterestRate).visibility =
            visibility
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDateEnd).visibility =
            visibility
        requireView().findViewById<TextView>(ViewIdentifiers.tvDateCreateTitle).visibility =
            visibility

        // Recorded so submitTransaction knows whether the rate and end date belong to the form.
        isInterestRateShown = showInterest
    }


    /**
     * super.onClick runs before the view id is matched. Selection screens open through
     * MainActivity.navigateTo with a title string, and the keyboard is hidden afterwards.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.layoutChooseCategory -> {
                (activity as MainActivity).navigateTo(
                    15,
                    null, getString(R.string.title_choose_category)
                )
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutDate -> {
                // The picker is seeded from dateCreate, so it opens on the last chosen day. The
                // month stays zero-based in both directions, because it is read with
                // Calendar.MONTH and written back through Calendar.set.
                val datePickerFragment =
                    DatePickerFragment.newInstance(
                        dateCreate[Calendar.YEAR],
                        dateCreate[Calendar.MONTH],
                        dateCreate[Calendar.DATE]
                    )

                datePickerFragment.setDateSetListener(object :
                    DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                        dateCreate.set(year, month, dayOfMonth)
                        val sdf = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                        requireView().findViewById<TextView>(ViewIdentifiers.tvDateCreate).text =
                            sdf.format(dateCreate.time)
                    }
                })

                // When fragmentManager is null, no picker is shown and dateCreate stays unchanged.
                fragmentManager?.let { datePickerFragment.show(it, "date") }
            }
            // Same flow as the creation date, but for dateEnd, which submit stores only while the
            // interest rows are shown.
            R.id.layoutDateEnd -> {
                val datePickerFragment =
                    DatePickerFragment.newInstance(
                        dateEnd[Calendar.YEAR],
                        dateEnd[Calendar.MONTH],
                        dateEnd[Calendar.DATE]
                    )

                datePickerFragment.setDateSetListener(object :
                    DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                        dateEnd.set(year, month, dayOfMonth)
                        val sdf = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                        requireView().findViewById<TextView>(ViewIdentifiers.tvDateEnd).text =
                            sdf.format(dateEnd.time)
                    }
                })

                fragmentManager?.let { datePickerFragment.show(it, "date") }
            }
            R.id.layoutMoneySource -> {
                val bdlMoneySource = Bundle()
                // Any selection later posted to MoneySourceViewModel is handled by the observer in
                // setupViews.
                bdlMoneySource.putBoolean(AppConstants.Keys.getTableMoneySource(), true)
                (activity as MainActivity).navigateTo(
                    9,
                    bdlMoneySource, getString(R.string.title_choose_money_source)
                )
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutNote -> {
                val bdlNote = Bundle()
                // The current note goes into the bundle only if it differs from the title_note2
                // text, so an untouched row opens without a note.
                if (requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString() != getString(
                        R.string.title_note2
                    )
                ) {
                    bdlNote.putString(
                        AppConstants.Keys.getKeyNote(),
                        requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString()
                    )
                }
                (activity as MainActivity).navigateTo(
                    20,
                    bdlNote, getString(R.string.title_note)
                )
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutRemind -> {
                val datePickerFragment =
                    DatePickerFragment.newInstance(
                        dateReminders[Calendar.YEAR],
                        dateReminders[Calendar.MONTH],
                        dateReminders[Calendar.DATE]
                    )

                datePickerFragment.setDateSetListener(object :
                    DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                        // Picking a date replaces the title_remind text; submitTransaction relies
                        // on that change to know that a reminder date exists.
                        dateReminders.set(year, month, dayOfMonth)
                        val sdf = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                        requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders)
                            .text = sdf.format(dateReminders.time)

                        requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders)
                            .setTextColor(resources.getColor(android.R.color.black))
                    }
                })
                fragmentManager?.let { datePickerFragment.show(it, "date") }
            }
            R.id.tvAddMoreOption -> {
                // Each tap flips the flag. The reminder and notice rows then show or hide
                // together, and the label swaps between the add and hide strings.
                isMoreOptionsShown = !isMoreOptionsShown
                if (isMoreOptionsShown) {
                    requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutNotice).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(ViewIdentifiers.tvAddMoreOption).text =
                        getString(R.string.title_hide_more_option)
                } else {
                    requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutNotice).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(ViewIdentifiers.tvAddMoreOption).text =
                        getString(R.string.title_add_more_option)
                }
            }
        }
    }

    /**
     * Checks run in this order: amount, category, money source, reminder date, interest rate. The
     * first failure shows a toast and returns; only after all pass is the Transaction built, the
     * month's Balance updated and stored, and saveTransaction called.
     */
    fun submitTransaction() {
        // Parsing with a ParsePosition returns null instead of throwing when no number can be read
        // at the start of the text, for example when the field is empty.
        if (AppUtils.getNumberFormat().parse(requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text.toString().trim(), ParsePosition(0)) == null) {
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

        // Blocks only when the options are open, the notice switch is on, and tvDateReminders
        // still shows title_remind, meaning no date was picked.
        if (isMoreOptionsShown
            && requireView().findViewById<Switch>(ViewIdentifiers.switchNotice).isChecked
            && requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders).text.toString()
                .trim() == getString(R.string.title_remind)
        ) {

            (activity as MainActivity).showToast(getString(R.string.message_remind_date))
            return
        }

        if (isInterestRateShown) {
            val sInterestRate =
                requireView().findViewById<EditText>(ViewIdentifiers.edInterestRate)
                    .text.toString()

            if (sInterestRate.trim().toDoubleOrNull() == null) {
                (activity as MainActivity).showToast(getString(R.string.message_input_interest_rate))
                return
            }
        }

        val transaction = Transaction()

        AppUtils.log("so sanh date: " + dateCreate.after(Calendar.getInstance()))

        // Because isAdded is false here, saveTransaction always queues the write for a transaction
        // built by this method.
        transaction.isAdded = false

        // The earlier check has shown that this text starts with a number, so this parse can use
        // the plain overload.
        transaction.amount = AppUtils.getNumberFormat().parse(
            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text.toString().trim()
        ).toDouble()

        val sdf1 = SimpleDateFormat("yyyyMMdd")
        // dateCreate becomes the integer yyyyMMdd and monthCreate the integer yyyyMM of the same
        // day, so monthCreate equals dateCreate divided by 100 with integer division. monthCreate
        // also keys the Balance lookup and the stored balance document.
        transaction.dateCreate = Integer.parseInt(sdf1.format(dateCreate.time))

        val sdf2 = SimpleDateFormat("yyyyMM")
        transaction.monthCreate = Integer.parseInt(sdf2.format(dateCreate.time))

        if (isInterestRateShown) {
            val sdf = SimpleDateFormat("yyyyMMdd")
            // dateEnd is kept as a yyyyMMdd string, unlike the integer dateCreate.
            transaction.dateEnd = sdf.format(dateEnd.time)
        }

        val sdf = SimpleDateFormat("yyyyMMddhhmmss")
        // The sid is a time-stamp string taken at the moment of submission.
        transaction.sid = sdf.format(Date())

        // The title_note2 text means no note was entered, so an empty string is saved in its
        // place.
        transaction.note = if (requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString()
                .trim() == getString(R.string.title_note2)
        ) ""
        else requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString().trim()

        transaction.moneySourceID = selectedMoneySource?.sid
        transaction.moneySourceName = selectedMoneySource?.sName
        transaction.moneySourceType = selectedMoneySource?.nType!!

        if (PreferenceHelper.getString(
                activity as LoadingActivity,
                AppConstants.Keys.getKeyLanguage()
            ) == "vi"
        ) {
            transaction.name = selectedCategory?.name_vi
        } else {
            transaction.name = selectedCategory?.name
        }

        // A top-level category (parentID null or 0) is stored as parentID with childID 0. A
        // sub-category stores its parent in parentID and itself in childID; for example, parentID
        // 3 with id 12 gives parentID 3 and childID 12.
        if (selectedCategory?.parentID == null || selectedCategory?.parentID == 0) {
            transaction.parentID = selectedCategory?.id!!
            transaction.childID = 0
        } else {
            transaction.parentID = selectedCategory?.parentID!!
            transaction.childID = selectedCategory?.id!!
        }

        // type comes from the category's parentType and decides below whether the amount is
        // subtracted or added.
        transaction.type = selectedCategory?.parentType!!

        // Reminder fields are filled only when a date was picked. The flag then follows the notice
        // switch, and dateRemind uses the same yyyyMMdd integer form as dateCreate.
        if (requireView().findViewById<TextView>(ViewIdentifiers.tvDateReminders).text.toString()
                .trim() != getString(R.string.title_remind)
        ) {
            transaction.isRemind =
                requireView().findViewById<Switch>(ViewIdentifiers.switchNotice).isChecked
            transaction.dateRemind = Integer.parseInt(sdf1.format(dateReminders.time))
        }

        if (isInterestRateShown) {
            transaction.interestRate =
                requireView().findViewById<EditText>(ViewIdentifiers.edInterestRate)
                    .text.toString().trim().toDouble()
        }


        // Balances are cached per month on the application object and matched by dateCreate
        // against the transaction's yyyyMM value.
        var balance =
            MyAppication.getInstance()?.balances?.find { it.dateCreate == transaction.monthCreate }

        if (balance == null) {

            // A missing month needs a new balance document, so without a network the submit stops
            // here before any state changes.
            if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                (activity as MainActivity).showToast(getString(R.string.message_connection_fail))
                return
            }

            // An expense subtracts its amount and any other type adds it; for example, an expense
            // of 50 on a total of 200 leaves 150. The new Balance gets the month as dateCreate and
            // the current millis as nid, and it joins the cached list.
            balance = Balance()
            balance.nTotalBalance += if (transaction.type == AppConstants.Keys.getExpenseType())
                -transaction.amount
            else transaction.amount

            balance.dateCreate = transaction.monthCreate
            balance.nid = System.currentTimeMillis()
            MyAppication.getInstance()?.balances?.add(balance)

            requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.VISIBLE

        } else {
            // An existing cached balance is changed in place, so the cached list holds the new
            // total at once.
            requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.VISIBLE
            balance.nTotalBalance += if (transaction.type == AppConstants.Keys.getExpenseType())
                -transaction.amount
            else transaction.amount
        }
        // The month's balance is stored; the write is not awaited.
        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)
            ?.collection(AppConstants.Keys.tableBalance)
            ?.document(transaction.monthCreate.toString())?.set(balance.toMap()!!)

        // Both objects go to saveTransaction, which queues the local insert and closes the form.
        saveTransaction(balance, transaction)
    }

    /**
     * Sets totalAmount to the money source's amount after this transaction: for example, 1000
     * minus an expense of 250 gives 750, while income adds its amount. If nAmount is null,
     * totalAmount is left unchanged.
     */
    fun saveTransaction(balance: Balance, transaction: Transaction) {

        selectedMoneySource?.nAmount?.let { nAmount ->
            transaction.totalAmount = if (transaction.type == AppConstants.Keys.getExpenseType())
                nAmount - transaction.amount
            else nAmount + transaction.amount
        }

        // The insert is queued at once for a transaction not yet marked as added, or for one that
        // has a positive reminder date.
        if (!transaction.isAdded || transaction.dateRemind > 0) {
            AppExecutors.getInstance().diskIO.execute(TransactionWriteTask(transaction))
        } else {
            // Otherwise the insert is queued only for an expense with the loan parentID and
            // childID 0 or with the savings childID, or for an income whose parentID is the debt
            // id.
            if (transaction.type == AppConstants.Keys.getExpenseType()
                && ((transaction.childID == 0
                        && transaction.parentID == AppConstants.Keys.getLoanCategoryId())
                        || transaction.childID == AppConstants.Keys.getSavingsCategoryId())) {

                AppExecutors.getInstance().diskIO.execute(TransactionWriteTask(transaction))

            } else if (transaction.type == AppConstants.Keys.getIncomeType()
                && transaction.parentID == AppConstants.Keys.getDebtCategoryId()
            ) {

                AppExecutors.getInstance().diskIO.execute(TransactionWriteTask(transaction))
            }
        }

        // The form closes without waiting for the disk write, which completes on the diskIO
        // executor.
        hideKeyboard(this, activity as MainActivity, true)

        (activity as MainActivity).onBackPressed()
    }

    /**
     * The banner is resumed, paused and destroyed with the fragment; pause and destroy run before
     * the super calls.
     */
    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Resets the click counter once the interval has passed; after three clicks within it the banner is hidden.
    fun showAdsIfNeeded() {
        // Reads the counter and last click time that the banner's click listener stored in
        // preferences.
        val count = PreferenceHelper.getInt(
            activity as LoadingActivity,
            PreferenceHelper.getCountClick()
        )
        val previousTime = PreferenceHelper.getLong(
            activity as LoadingActivity,
            PreferenceHelper.getTimeClick()
        )

        val calNow = Calendar.getInstance()


        // getMillisPerDay sets the window length. When the last click is older than that, the
        // counter returns to 0 and ads stay enabled.
        if (calNow.timeInMillis - previousTime > AppConstants.Keys.getMillisPerDay()) {
            PreferenceHelper.putInt(
                activity as LoadingActivity,
                PreferenceHelper.getCountClick(),
                0
            )
        } else if (count >= 3) {
            adView?.destroy()
            view?.findViewById<RelativeLayout>(ViewIdentifiers.adsContainer)?.visibility =
                View.GONE
            MyAppication.getInstance()?.showAds = false
            return
        }

        // Reached after a reset or with fewer than three clicks, which keeps showAds true.
        MyAppication.getInstance()?.showAds = true
    }

    /**
     * A nested class, not inner, so while it waits on the executor it holds only the transaction
     * and no reference to the fragment.
     */
    private class TransactionWriteTask(
        private val transaction: Transaction
    ) : Runnable {

        override fun run() {
            // The user id is set on the background thread right before the insert through the
            // database's transactionDao.
            transaction.uid = MyAppication.getInstance()!!.user!!.uid!!
            MyAppication.getInstance()?.database?.transactionDao()
                ?.insert(transaction)
        }

    }


}
