/*
 * Decodes the transaction JSON twice, into oldTransaction and transaction, and fills the
 * create-transaction layout from the copy. The activity-scoped Note, MoneySource and Category view
 * models feed picks from other screens back into the copy. saveTransaction validates the form,
 * writes the form into the copy, adjusts the cached month balances and deletes the old Firestore
 * document. The success listener then calls addTransactionToSource, which queues
 * reinsertTransaction on the disk executor and rewrites the affected money sources. oldTransaction
 * stays as loaded throughout, because every balance and source correction is computed from it.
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
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.Gson
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.LoadingActivity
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
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Screen 19: the transaction received as JSON under AppConstants.tableTransaction (from
 * TransactionDetailFragment.openEditScreen), edited on the create screen's layout. Save replaces
 * the stored document: the old one is deleted, then SaveTransactionListener adds the new one, and
 * the month balances and money sources take the difference.
 */
class EditTransactionFragment : KeyboardFragment() {
    /**
     * Each calendar starts at today and is replaced by the stored date in onViewCreated when one
     * exists. The pickers then change them in place.
     */
    private val dateCreate = Calendar.getInstance()
    /**
     * Stays at today when the stored dateEnd is empty, and is still shown in tvDateEnd.
     */
    private val dateEnd = Calendar.getInstance()
    /**
     * Read by saveTransaction only when tvDateReminders no longer shows the title_remind
     * placeholder.
     */
    private val dateReminders = Calendar.getInstance()
    /** The transaction as stored before this edit; transaction is the copy that is changed and saved. */
    private var oldTransaction: Transaction? = null
    private var transaction: Transaction? = null
    /**
     * Starts as the cached source the transaction points to and is replaced by a pick from the
     * money-source screen. While it is null, saveTransaction refuses to save.
     */
    var moneySource: MoneySource? = null
    /**
     * True while the reminder and notice rows are visible. saveTransaction checks the reminder
     * date only then.
     */
    private var moreOptionsShown = false
    /**
     * Set only by updateInterestRateVisibility. saveTransaction reads it to decide whether a rate
     * and an end date are required and stored.
     */
    private var interestRateShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_create_transaction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val json = arguments?.getString(AppConstants.tableTransaction)
        // Decoding twice gives two separate objects, so edits to transaction never reach
        // oldTransaction, which the balance and source corrections depend on.
        oldTransaction = Gson().fromJson(json, Transaction::class.java)
        val t = Gson().fromJson(json, Transaction::class.java)
        transaction = t
        // The cached instance, as ChooseMoneySourceFragment also hands out.
        moneySource = MyAppication.getInstance()?.moneySources?.firstOrNull { it.sid == t.moneySourceID }
        val format = SimpleDateFormat("EEEE, MMMM dd, yyyy")
        // dateCreate is stored as a yyyyMMdd integer, so its decimal text parses straight back
        // into a date.
        dateCreate.time = SimpleDateFormat("yyyyMMdd").parse(t.dateCreate.toString())
        if (!t.dateEnd.isNullOrEmpty()) dateEnd.time = SimpleDateFormat("yyyyMMdd").parse(t.dateEnd)
        // Formatted with numberFormat so that saveTransaction can parse it back with the same
        // format.
        requireView().findViewById<EditText>(R.id.edAmount).setText(AppUtils.numberFormat.format(t.amount))
        requireView().findViewById<TextView>(R.id.tvCategory).text = t.name
        requireView().findViewById<TextView>(R.id.tvCategory).setTextColor(resources.getColor(android.R.color.black))
        requireView().findViewById<TextView>(R.id.tvMoneySource).text = t.moneySourceName
        if (!t.note.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNote).text = t.note
            requireView().findViewById<TextView>(R.id.tvNote).setTextColor(resources.getColor(android.R.color.black))
        }
        // A dateRemind of 0 or less means no reminder, so the extra rows stay hidden and
        // moreOptionsShown stays false.
        if (t.dateRemind > 0) {
            moreOptionsShown = true
            dateReminders.time = SimpleDateFormat("yyyyMMdd").parse(t.dateRemind.toString())
            requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAddMoreOption).text = getString(R.string.title_hide_more_option)
            requireView().findViewById<Switch>(R.id.switchNotice).isChecked = t.isRemind
            requireView().findViewById<TextView>(R.id.tvDateReminders).text = format.format(dateReminders.time)
            requireView().findViewById<TextView>(R.id.tvDateReminders).setTextColor(resources.getColor(android.R.color.black))
        }
        // Must run after transaction is set, because it reads the copy's type and category ids.
        updateInterestRateVisibility()
        // The stored rate is shown only when the interest rows are visible.
        if (interestRateShown) requireView().findViewById<EditText>(R.id.edInterestRate).setText(t.interestRate.toString())
        requireView().findViewById<TextView>(R.id.tvCurrency).text = MyAppication.getInstance()?.user?.currency
        requireView().findViewById<TextView>(R.id.tvDateCreate).text = format.format(dateCreate.time)
        requireView().findViewById<TextView>(R.id.tvDateEnd).text = format.format(dateEnd.time)
        // The pickers' results, as on the create screen; a picked category is applied to the copy
        // the way submitTransaction stores it.
        ViewModelProviders.of(activity as MainActivity)[NoteViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(note: String?) {
                if (note != null && activity != null) {
                    requireView().findViewById<TextView>(R.id.tvNote).text = note
                    requireView().findViewById<TextView>(R.id.tvNote).setTextColor(resources.getColor(android.R.color.black))
                    ViewModelProviders.of(activity as MainActivity)[NoteViewModel::class.java].select(null)
                }
            }
        })
        // A source already held there was published by another screen (a delete, an earlier
        // save), not picked here: it is handed over first, once the view starts, and is passed by.
        var opened = ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].selected.value == null
        ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<MoneySource> {
            override fun onChanged(source: MoneySource?) {
                if (source != null && activity != null && opened) {
                    moneySource = source
                    requireView().findViewById<TextView>(R.id.tvMoneySource).text = source.sName
                    ViewModelProviders.of(activity as MainActivity)[MoneySourceViewModel::class.java].select(null)
                }
                // Set after the first delivery, so only that first value can be passed by.
                opened = true
            }
        })
        ViewModelProviders.of(activity as MainActivity)[CategoryViewModel::class.java].selected.observe(viewLifecycleOwner, object : Observer<Category> {
            override fun onChanged(category: Category?) {
                if (category != null && activity != null) {
                    // The stored name follows the app language: name_vi when the saved language is
                    // "vi", otherwise name.
                    t.name = if (PreferenceHelper.getString(activity as LoadingActivity, AppConstants.keyLanguage) == "vi") category.name_vi else category.name
                    // The category's parentType becomes the transaction type. That can move the
                    // transaction between income and expense, which flips the sign of every
                    // correction in saveTransaction.
                    t.type = category.parentType!!
                    // A category whose parent is null or 0 is itself the parent, so parentID is
                    // its id and childID is 0. A sub-category stores its parent and itself.
                    if (category.parentID == null || category.parentID == 0) {
                        t.parentID = category.id!!
                        t.childID = 0
                    } else {
                        t.parentID = category.parentID!!
                        t.childID = category.id!!
                    }
                    requireView().findViewById<TextView>(R.id.tvCategory).text = t.name
                    // Re-evaluated because the new category can show or hide the interest rows.
                    updateInterestRateVisibility()
                    ViewModelProviders.of(activity as MainActivity)[CategoryViewModel::class.java].select(null)
                }
            }
        })
        // The watcher is added after setText, so the loaded amount does not pass through it.
        requireView().findViewById<EditText>(R.id.edAmount).let {
            it.addTextChangedListener(CurrencyTextWatcher(it))
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutChooseCategory).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutMoneySource).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutNote).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutDate).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAddMoreOption).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutRemind).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Stays null in the non-date branches, so the show call at the end does nothing for them.
        var dialog: DatePickerFragment? = null
        val format = SimpleDateFormat("EEEE, MMMM dd, yyyy")
        when (view.id) {
            R.id.layoutChooseCategory -> {
                (activity as MainActivity).navigateTo(15, null, getString(R.string.title_choose_category))
                // The keyboard is hidden as the screen is left, here and in the next two branches.
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutMoneySource -> {
                val bundle = Bundle()
                bundle.putBoolean(AppConstants.tableMoneySource, true)
                (activity as MainActivity).navigateTo(9, bundle, getString(R.string.title_choose_money_source))
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.layoutNote -> {
                val bundle = Bundle()
                val tvNoteView = requireView().findViewById<TextView>(R.id.tvNote)
                // The note placeholder is not passed on, so the note screen gets no keyNote when
                // there is no note.
                if (tvNoteView.text.toString() != getString(R.string.title_note2)) {
                    bundle.putString(AppConstants.keyNote, tvNoteView.text.toString())
                }
                (activity as MainActivity).navigateTo(20, bundle, getString(R.string.title_note))
                hideKeyboard(this, activity as MainActivity, true)
            }
            R.id.tvAddMoreOption -> {
                // Toggling only changes visibility. The switch and the reminder date keep their
                // values while hidden.
                moreOptionsShown = !moreOptionsShown
                val visibilityMoreOption = if (moreOptionsShown) View.VISIBLE else View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = visibilityMoreOption
                requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = visibilityMoreOption
                requireView().findViewById<TextView>(R.id.tvAddMoreOption).text = getString(
                        if (moreOptionsShown) R.string.title_hide_more_option else R.string.title_add_more_option)
            }
            R.id.layoutRemind -> {
                // Each picker opens on its own calendar's current date and writes the pick back to
                // that calendar.
                dialog = DatePickerFragment.newInstance(dateReminders.get(Calendar.YEAR), dateReminders.get(Calendar.MONTH), dateReminders.get(Calendar.DAY_OF_MONTH))
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateReminders.set(year, month, day)
                        requireView().findViewById<TextView>(R.id.tvDateReminders).text = format.format(dateReminders.time)
                        requireView().findViewById<TextView>(R.id.tvDateReminders).setTextColor(resources.getColor(android.R.color.black))
                    }
                })
            }
            R.id.layoutDateEnd -> {
                dialog = DatePickerFragment.newInstance(dateEnd.get(Calendar.YEAR), dateEnd.get(Calendar.MONTH), dateEnd.get(Calendar.DAY_OF_MONTH))
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateEnd.set(year, month, day)
                        requireView().findViewById<TextView>(R.id.tvDateEnd).text = format.format(dateEnd.time)
                    }
                })
            }
            R.id.layoutDate -> {
                dialog = DatePickerFragment.newInstance(dateCreate.get(Calendar.YEAR), dateCreate.get(Calendar.MONTH), dateCreate.get(Calendar.DAY_OF_MONTH))
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        dateCreate.set(year, month, day)
                        requireView().findViewById<TextView>(R.id.tvDateCreate).text = format.format(dateCreate.time)
                    }
                })
            }
        }
        // A picker is shown only when a fragment manager exists.
        fragmentManager?.let { dialog?.show(it, "date") }
    }

    /**
     * The same rows and rule as TransactionDetailFragment.updateInterestVisibility, read from the
     * edited copy's type, parentID and childID.
     */
    fun updateInterestRateVisibility() {
        val t = transaction!!
        // && binds tighter than ||, so an expense qualifies either as a top-level loan (childID 0
        // and parentID the loan id) or as any row whose childID is the savings id. An income
        // qualifies only with the debt parent. For example, an expense with the loan parentID and
        // childID 3 does not qualify.
        interestRateShown =
                if (t.type == AppConstants.expenseType) (t.childID == 0 && t.parentID == AppConstants.loanCategoryId || t.childID == AppConstants.savingsCategoryId)
                else (t.type == AppConstants.incomeType && t.parentID == AppConstants.debtCategoryId)
        val visibility = if (interestRateShown) View.VISIBLE else View.GONE
        // The interest rate, end date and create-date title rows are shown or hidden together.
        requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility = visibility
        requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility = visibility
        requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility = visibility
    }

    /**
     * The toolbar's Save. Checks as submitTransaction does, then: both month balances (old month
     * gives the old amount back, new month takes the new one) are written without waiting, the
     * old document is deleted, and SaveTransactionListener adds the new one and calls
     * addTransactionToSource.
     */
    fun saveTransaction() {
        val amountText = requireView().findViewById<EditText>(R.id.edAmount).text.toString()
        // With a ParsePosition, parse returns null instead of throwing when nothing parses, so bad
        // text ends in a message here.
        if (AppUtils.numberFormat.parse(amountText.trim(), ParsePosition(0)) == null) {
            (activity as MainActivity).showToast(getString(R.string.message_input_amount))
            return
        }
        if (moneySource == null) {
            (activity as MainActivity).showToast(getString(R.string.message_choose_moneysource))
            return
        }
        // A reminder date is required only when the extra rows are open and the switch is on.
        if (moreOptionsShown && requireView().findViewById<Switch>(R.id.switchNotice).isChecked &&
                requireView().findViewById<TextView>(R.id.tvDateReminders).text.toString().trim() == getString(R.string.title_remind)) {
            (activity as MainActivity).showToast(getString(R.string.message_remind_date))
            return
        }
        val rate = requireView().findViewById<EditText>(R.id.edInterestRate).text.toString().trim()
        if (interestRateShown && rate.toDoubleOrNull() == null) {
            (activity as MainActivity).showToast(getString(R.string.message_input_interest_rate))
            return
        }
        val old = oldTransaction!!
        val transaction = this.transaction!!
        // The same text parsed successfully above, so this parse gets a number.
        transaction.amount = AppUtils.numberFormat.parse(amountText.trim()).toDouble()
        // monthCreate is the first six digits of dateCreate. This yyyyMM key picks the month
        // balance and the document path.
        transaction.dateCreate = SimpleDateFormat("yyyyMMdd").format(dateCreate.time).toInt()
        transaction.monthCreate = SimpleDateFormat("yyyyMM").format(dateCreate.time).toInt()
        // Without the interest rows, the end date and the rate are cleared rather than kept.
        transaction.dateEnd = if (interestRateShown) SimpleDateFormat("yyyyMMdd").format(dateEnd.time) else ""
        transaction.interestRate = if (interestRateShown) rate.toDouble() else 0.0
        val note = requireView().findViewById<TextView>(R.id.tvNote).text.toString().trim()
        transaction.note = if (note == getString(R.string.title_note2)) "" else note
        // The copy takes the chosen source's id, name and type. moneySource is non-null here after
        // the check above.
        transaction.moneySourceID = moneySource?.sid
        transaction.moneySourceName = moneySource?.sName
        transaction.moneySourceType = moneySource?.nType!!
        // Reminder fields change only once a reminder date has been picked or loaded. Otherwise
        // the loaded values stay.
        if (requireView().findViewById<TextView>(R.id.tvDateReminders).text.toString().trim() != getString(R.string.title_remind)) {
            transaction.isRemind = requireView().findViewById<Switch>(R.id.switchNotice).isChecked
            transaction.dateRemind = SimpleDateFormat("yyyyMMdd").format(dateReminders.time).toInt()
        }
        // A new document: SaveTransactionListener sets the id that add() gives it.
        transaction.tid = ""
        // The running total as on the create screen, after giving the old amount back when the
        // money source is the same.
        var nTotalAmount = moneySource!!.nAmount
        // Example: a source amount of 1000 with an old added expense of 100 on the same source
        // gives 1100. A new expense of 150 then leaves 950. A different or unadded old source
        // gives nothing back here.
        if (old.isAdded && old.moneySourceID == moneySource?.sid) nTotalAmount += if (old.type == AppConstants.expenseType) old.amount else -old.amount
        nTotalAmount += if (transaction.type == AppConstants.expenseType) -transaction.amount else transaction.amount
        transaction.totalAmount = nTotalAmount

        val balances = MyAppication.getInstance()?.balances
        // Cached balances are matched on their yyyyMM dateCreate. The old month gives back the old
        // amount, for example +100 for an old expense of 100.
        val oldBalance = balances?.firstOrNull { it.dateCreate == old.monthCreate }
        oldBalance?.let { it.nTotalBalance += if (old.type == AppConstants.expenseType) old.amount else -old.amount }
        // When the old and new months match, this is the same object as oldBalance, so it nets the
        // change. An expense edited from 100 to 150 gives +100 - 150 = -50.
        var balance = balances?.firstOrNull { it.dateCreate == transaction.monthCreate }
        if (balance == null) {
            // A month with no cached balance gets a new one, added to the cache so later saves
            // find it.
            balance = Balance()
            balance.dateCreate = transaction.monthCreate
            balance.nid = System.currentTimeMillis()
            balances?.add(balance)
        }
        balance.nTotalBalance += if (transaction.type == AppConstants.expenseType) -transaction.amount else transaction.amount
        val userDocument = MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
        // distinct keeps a shared month object from being written twice, and listOfNotNull drops a
        // missing old month.
        for (b in listOfNotNull(oldBalance, balance).distinct()) {
            userDocument?.collection(AppConstants.tableBalance)?.document(b.dateCreate.toString())?.set(b.toMap()!!)
        }
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        // The old document is deleted at its old month path, so a changed date moves the
        // transaction under the new month when the listener adds it.
        userDocument?.collection(AppConstants.tableBalance)?.document(old.monthCreate.toString())
                ?.collection(AppConstants.tableTransaction)?.document(old.tid!!)?.delete()
                ?.addOnSuccessListener(SaveTransactionListener(this, balance, transaction))
                ?.addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        // The callback only hides the overlay and shows a message, and only while
                        // the fragment is attached.
                        if (activity != null) {
                            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                            (activity as MainActivity).showToast(getString(R.string.message_update_transaction_fail))
                        }
                    }
                })
    }

    /**
     * Called by SaveTransactionListener once the new document exists: the local copy is replaced
     * on the disk executor, and (for an added transaction) a different old money source gets the
     * old amount back and this one takes the running total.
     */
    fun addTransactionToSource(moneySource: MoneySource, transaction: Transaction) {
        // The local delete and reinsert run on the disk executor, so reinsertTransaction must not
        // touch views. The Firestore writes below start on the calling thread without waiting for
        // it.
        Completable.fromAction(CallbackRunnable(ReinsertTransactionReference(this)))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().diskIO())).subscribe()
        // Only an added transaction moves money sources. An unadded one changes nothing here.
        if (transaction.isAdded) {
            val old = oldTransaction!!
            // Found only when the old source differs from the current one. A same-source edit was
            // already netted into totalAmount.
            val oldSource = MyAppication.getInstance()?.moneySources?.firstOrNull { it.sid == old.moneySourceID && it.sid != moneySource.sid }
            // The old source gets the old amount back: plus the amount for an expense, minus it
            // for income.
            oldSource?.let { it.nAmount += if (old.type == AppConstants.expenseType) old.amount else -old.amount }
            // The current source takes the running total computed in saveTransaction.
            moneySource.nAmount = transaction.totalAmount
            for (source in listOfNotNull(oldSource, moneySource)) {
                MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
                        ?.document(MyAppication.getInstance()?.user?.path!!)
                        ?.collection(AppConstants.tableMoneySource)?.document(source.sid!!)?.set(source.toMap()!!)
            }
            (activity as? MainActivity)?.let { ViewModelProviders.of(it)[MoneySourceViewModel::class.java].select(moneySource) }
        }
    }

    /**
     * Replaces the local copy (same sid): deletes the old row, then stores the edited transaction
     * under TransactionSyncTask's rules. Runs on the disk executor.
     */
    fun reinsertTransaction() {
        // The old row is deleted first, so the row stored next replaces it rather than sitting
        // beside it.
        MyAppication.getInstance()?.database?.transactionDao()?.deleteBySid(oldTransaction?.sid!!)
        TransactionSyncTask(transaction!!).run()
    }
}
