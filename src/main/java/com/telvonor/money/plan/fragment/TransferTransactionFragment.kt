/*
 * Records a money transfer between two money sources as a pair of transactions. The first is an
 * expense on the sending source under a fixed transfer category, and the second is booked on the
 * receiving source under a category the user picks. Sources, income category and note are chosen
 * on other screens. Those picks come back through activity-scoped view models that setupViews
 * observes and clears after reading. Submission is a chain: validateAndSubmit books the sending
 * side, saveTransaction adds it to Firestore, and updateMoneySource stores the sender's new amount
 * and calls submitTransaction, which books the receiving side the same way and then navigates
 * back. Each side also changes the month's Balance, both in Firestore and in the cached list on
 * MyAppication.
 */
package com.telvonor.money.plan.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.CurrencyTextWatcher
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.CategoryTransferViewModel
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceTransferViewModel
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.NoteTransferViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import kotlinx.android.synthetic.main.fragment_transfer_transaction.*
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Keeps the transfer form's state in plain fields. The observers set up in setupViews fill these
 * fields, and validateAndSubmit and submitTransaction read them.
 */
class TransferTransactionFragment : KeyboardFragment() {
    /**
     * Tells the shared money-source observer which side a returned pick fills: true for the
     * sender, false for the receiver. It is set just before opening the picker, because both rows
     * open the same screen.
     */
    private var isTransferMode = true

    /**
     * Sender, whose amount is lowered by the outgoing transaction; validateAndSubmit refuses to
     * continue while it is null.
     */
    private var transferSource: MoneySource? = null
    /**
     * Receiver, read by submitTransaction only after the sender has been updated; its nType is
     * force-unwrapped there.
     */
    private var receiveSource: MoneySource? = null

    /**
     * Looked up in setupViews from the cached categories. If no cached category has that id it
     * stays null, and the force-unwraps in validateAndSubmit then throw.
     */
    private var transferCategory: Category? = null
    /**
     * Category for the receiving side. Its parentType decides whether that side adds to or
     * subtracts from the balance and the receiver's amount.
     */
    private var incomeCategory: Category? = null
    /**
     * Private and never reassigned here, so both sides are booked on the time the fragment was
     * created; it yields the day key, the month key and the displayed date.
     */
    private var dateCreate: Calendar = Calendar.getInstance()

    /**
     * Routes taps on the form rows to picker screens through MainActivity.navigateTo, and every
     * bundle sets transferMoneyKey to true.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.layoutNote -> {
                val bundle = Bundle()
                // Only a note that differs from the placeholder text is handed over under keyNote.
                if (tvNote.text.toString() != getString(R.string.title_note2)) {
                    bundle.putString(AppConstants.keyNote, tvNote.text.toString())
                }
                bundle.putBoolean(AppConstants.transferMoneyKey, true)
                (activity as MainActivity).navigateTo(
                    20,
                    bundle,
                    getString(R.string.title_note)
                )
            }
            R.id.layoutMoneySourceTransfer -> {
                // Set before navigating so that the money-source observer stores the pick as the
                // sender.
                isTransferMode = true
                val bundle = Bundle()
                bundle.putBoolean(AppConstants.tableMoneySource, true)
                bundle.putBoolean(AppConstants.transferMoneyKey, true)
                (activity as MainActivity).navigateTo(
                    9,
                    bundle,
                    getString(R.string.title_choose_money_source)
                )
            }
            R.id.layoutMoneySourceRecieve -> {
                // Same picker as the sender row; false makes the observer store the pick as the
                // receiver instead.
                isTransferMode = false
                val bundle = Bundle()
                bundle.putBoolean(AppConstants.tableMoneySource, true)
                bundle.putBoolean(AppConstants.transferMoneyKey, true)
                (activity as MainActivity).navigateTo(
                    9,
                    bundle,
                    getString(R.string.title_choose_money_source)
                )
            }

            // resetToolbar runs after navigateTo has been called, not before.
            R.id.layoutChooseCategoryIncome -> {
                val bundle = Bundle()
                bundle.putBoolean(AppConstants.transferMoneyKey, true)
                (activity as MainActivity).navigateTo(
                    15,
                    bundle,
                    getString(R.string.title_choose_category)
                )
                (activity as MainActivity).resetToolbar()
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transfer_transaction, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * setupViews runs here because the synthetic view accessors and viewLifecycleOwner need the
     * created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    /**
     * Fills the fixed fields, attaches one observer per picker result and registers this fragment
     * as the click listener for the form rows.
     */
    fun setupViews() {
        // The outgoing side of a transfer is booked under the category with id 19
        transferCategory =
            MyAppication.getInstance()?.categories?.firstOrNull { it.id == 19 }
        // Forcing expense makes the sending side reduce both the monthly balance and the sender's
        // amount; if the lookup found nothing this line does nothing.
        transferCategory?.parentType = AppConstants.expenseType

        // A language preference of "vi" selects name_vi, and any other value, including none,
        // falls back to name.
        tvCategory.text =
            if (PreferenceHelper.getString(
                    activity as LoadingActivity,
                    AppConstants.keyLanguage
                ) == "vi"
            ) transferCategory?.name_vi else transferCategory?.name
        tvCategory.setTextColor(resources.getColor(android.R.color.black))

        tvCurrency.text = MyAppication.getInstance()?.user?.currency
        // Formatted with the device's default locale as full weekday, month name, two-digit day
        // and year.
        tvDateCreate.text = SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateCreate.time)

        ViewModelProviders.of(activity as MainActivity).get(NoteTransferViewModel::class.java).selected.observe(viewLifecycleOwner) { note ->
            AppUtils.log("NoteTransferViewModel : $note")
            // The null check skips the value that select(null) below leaves behind, and the
            // activity check skips delivery while the fragment is detached.
            if (note != null && activity != null) {
                tvNote.text = note
                tvNote.setTextColor(resources.getColor(android.R.color.black))
                // Clearing the shared value stops it from being applied again when a new observer
                // attaches, because LiveData hands its latest value to each new observer.
                ViewModelProviders.of(activity as MainActivity)
                    .get(NoteTransferViewModel::class.java).select(null)
            }
        }

        ViewModelProviders.of(activity as MainActivity).get(MoneySourceTransferViewModel::class.java).selected.observe(viewLifecycleOwner) { moneysource ->
            if (moneysource != null && activity != null) {
                // isTransferMode still holds the side chosen in onClick, so the pick fills that
                // side.
                if (isTransferMode) {
                    this.transferSource = moneysource
                   tvMoneySourceTransfer.text = moneysource.sName
                } else {
                    this.receiveSource = moneysource
                    tvMoneySourceRecieve.text = moneysource.sName
                }
                // Cleared for the same reason as the note, so a later visit starts with no stale
                // pick.
                ViewModelProviders.of(activity as MainActivity)
                    .get(MoneySourceTransferViewModel::class.java).select(null)
            }
        }

        ViewModelProviders.of(activity as MainActivity).get(CategoryTransferViewModel::class.java).selected.observe(viewLifecycleOwner) { categoryIncome ->
            if (categoryIncome != null && activity != null) {
                this.incomeCategory = categoryIncome

                tvCategoryIncome.text =
                    if (PreferenceHelper.getString(
                            activity as LoadingActivity,
                            AppConstants.keyLanguage
                        ) == "vi"
                    ) categoryIncome.name_vi else categoryIncome.name

                tvCategoryIncome.setTextColor(resources.getColor(android.R.color.black))
                ViewModelProviders.of(activity as MainActivity)
                    .get(CategoryTransferViewModel::class.java).select(null)
            }
        }

        // The amount is later parsed with AppUtils.getNumberFormat(), so whatever this watcher
        // writes must stay parseable by that format.
        edAmount.addTextChangedListener(CurrencyTextWatcher(edAmount))

        // layoutChooseCategory and layoutDate have no branch in onClick here, so any handling of
        // them comes from super.onClick.
        layoutChooseCategoryIncome.setOnClickListener(this)
        layoutChooseCategory.setOnClickListener(this)
        layoutMoneySourceTransfer.setOnClickListener(this)
        layoutMoneySourceRecieve.setOnClickListener(this)
        layoutNote.setOnClickListener(this)
        layoutDate.setOnClickListener(this)
    }

    // Books the incoming side of the transfer on the receiving money source
    @SuppressLint("SimpleDateFormat")
    fun submitTransaction() {
        var trans = Transaction()
        // validateAndSubmit has already refused an amount that the decimal format cannot parse.
        trans.amount = AppUtils.getNumberFormat().parse(edAmount.text.toString().trim()).toDouble()
        // The day key is an eight-digit yyyyMMdd integer and the month key a six-digit yyyyMM
        // integer; the month key also names the Balance document and selects the cached balance.
        trans.dateCreate = SimpleDateFormat("yyyyMMdd").format(dateCreate.time).toInt()
        trans.monthCreate = SimpleDateFormat("yyyyMM").format(dateCreate.time).toInt()
        // The sid comes from the current clock down to the second, not from the booking date.
        trans.sid = SimpleDateFormat("yyyyMMddhhmmss").format(Date())

        // The placeholder text is stored as an empty note.
        trans.note = if (tvNote.text.toString().trim().equals(getString(R.string.title_note2)))
            "" else tvNote.text.toString().trim()

        trans.moneySourceID = receiveSource?.sid
        trans.moneySourceName = receiveSource?.sName
        // Throws if receiveSource is null; validateAndSubmit checked it before the chain started.
        trans.moneySourceType = receiveSource?.nType!!

        trans.name = incomeCategory?.name

        // A sub-category stores its parent in parentID and itself in childID, and a top-level
        // category (parentID null or 0) stores its own id as parentID with childID 0. For example,
        // parentID 5 and id 12 give 5/12, while parentID 0 and id 12 give 12/0.
        if (incomeCategory?.parentID != null && incomeCategory?.parentID != 0) {
            trans.parentID = incomeCategory?.parentID!!
            trans.childID = incomeCategory?.id!!
        } else {
            trans.parentID = incomeCategory?.id!!
            trans.childID = 0
        }

        // The receiving side's sign comes from the chosen category, not from a fixed income type.
        trans.type = incomeCategory?.parentType!!

        var balance = MyAppication.getInstance()?.balances?.firstOrNull { it.dateCreate == trans.monthCreate }
        if (balance == null) {
            // With no cached balance for the month and no network, this side writes nothing and
            // the method returns after a toast.
            if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                (activity as MainActivity).showToast(getString(R.string.message_connection_fail))
                return
            }
            // Starts from whatever a fresh Balance holds and applies the amount, subtracting for
            // expense and adding otherwise.
            balance = Balance()
            var total = balance!!.nTotalBalance
            if (trans.type == AppConstants.expenseType) {
                total = total - trans.amount
            } else {
                total += trans.amount
            }
            balance!!.nTotalBalance = total
            balance!!.dateCreate = trans.monthCreate
            // The nid is taken from the current epoch milliseconds.
            balance!!.nid = System.currentTimeMillis()


            layoutLoading.visibility = View.VISIBLE
            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableBalance)
                ?.document(trans.monthCreate.toString())
                ?.set(balance!!)?.addOnSuccessListener {
                    MyAppication.getInstance()?.balances?.add(balance!!)
                    saveTransaction(balance!!, trans, receiveSource,true)
                }?.addOnFailureListener {
                    // On failure the loading view is hidden and the chain stops here.
                    layoutLoading.visibility = View.GONE
                    (activity as MainActivity).showToast(getString(R.string.message_create_transaction_fail))
                }
        } else {
            layoutLoading.visibility = View.VISIBLE
            // The cached Balance is changed in place, so the cache shows the new total at once.
            // For example, a total of 1000 with an income of 200 becomes 1200.
            var total = balance.nTotalBalance
            if (trans.type == AppConstants.expenseType) {
                total = total - trans.amount
            } else {
                total += trans.amount
            }
            balance.nTotalBalance = total
            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableBalance)
                ?.document(trans.monthCreate.toString())
                ?.set(balance.toMap()!!)
            // The balance write above is not awaited, so the transaction is saved straight away.
            saveTransaction(balance!!, trans, receiveSource,true)
        }


    }

    // Books the outgoing side first; the incoming side follows once the source is updated
    fun validateAndSubmit() {
        when {
            // The checks run in order and only the first failure is shown. The ParsePosition
            // overload returns null instead of throwing when no number can be read at position 0,
            // so an empty or non-numeric amount stops here. Text that merely starts with a number
            // passes.
            AppUtils.getNumberFormat().parse(edAmount.text.toString().trim(), ParsePosition(0)) == null -> (activity as MainActivity).showToast(getString(R.string.message_input_amount))

            incomeCategory == null -> (activity as MainActivity).showToast(getString(R.string.message_choose_income_category))
            transferSource == null -> (activity as MainActivity).showToast(getString(R.string.message_choose_moneysource_transfer))
            receiveSource == null -> (activity as MainActivity).showToast(getString(R.string.message_choose_moneysource_receive))
            else -> {
                var trans = Transaction()
                trans.amount = AppUtils.getNumberFormat().parse(edAmount.text.toString().trim()).toDouble()
                trans.dateCreate = SimpleDateFormat("yyyyMMdd").format(dateCreate.time).toInt()
                trans.monthCreate = SimpleDateFormat("yyyyMM").format(dateCreate.time).toInt()
                trans.sid = SimpleDateFormat("yyyyMMddhhmmss").format(Date())

                trans.note = if (tvNote.text.toString().trim().equals(getString(R.string.title_note2)))
                    "" else tvNote.text.toString().trim()

                trans.moneySourceID = transferSource?.sid
                trans.moneySourceName = transferSource?.sName
                trans.moneySourceType = transferSource?.nType!!

                // This side stores the localized category name, while submitTransaction always
                // stores name.
                trans.name =
                    if (PreferenceHelper.getString(activity as LoadingActivity, AppConstants.keyLanguage) == "vi") transferCategory?.name_vi else transferCategory?.name

                if (transferCategory?.parentID != null && transferCategory?.parentID != 0) {
                    trans.parentID = transferCategory?.parentID!!
                    trans.childID = transferCategory?.id!!
                } else {
                    trans.parentID = transferCategory?.id!!
                    trans.childID = 0
                }
                // The type comes from transferCategory, which setupViews forced to expense.
                trans.type = transferCategory?.parentType!!

                // The monthly balance logic is the same as in submitTransaction. With the expense
                // type the month total drops, so 1000 with an amount of 200 becomes 800.
                var balance = MyAppication.getInstance()?.balances?.firstOrNull { it.dateCreate == trans.monthCreate }
                if (balance == null) {
                    if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                        (activity as MainActivity).showToast(getString(R.string.message_connection_fail))
                        return
                    }
                    balance = Balance()
                    var total = balance!!.nTotalBalance
                    if (trans.type == AppConstants.expenseType) {
                        total = total - trans.amount
                    } else {
                        total += trans.amount
                    }
                    balance!!.nTotalBalance = total
                    balance!!.dateCreate = trans.monthCreate
                    balance!!.nid = System.currentTimeMillis()


                    layoutLoading.visibility = View.VISIBLE
                    MyAppication.getInstance()
                        ?.firestore
                        ?.collection(AppConstants.tableUser)
                        ?.document(MyAppication.getInstance()?.user?.path!!)
                        ?.collection(AppConstants.tableBalance)
                        ?.document(trans.monthCreate.toString())
                        ?.set(balance!!)?.addOnSuccessListener {
                            MyAppication.getInstance()?.balances?.add(balance!!)
                            // Passing false keeps the chain going, because updateMoneySource then
                            // calls submitTransaction for the receiving side.
                            saveTransaction(balance!!, trans, transferSource,false)

                        }?.addOnFailureListener {
                            layoutLoading.visibility = View.GONE
                            (activity as MainActivity).showToast(getString(R.string.message_create_transaction_fail))
                        }
                } else {
                    layoutLoading.visibility = View.VISIBLE
                    var total = balance.nTotalBalance
                    if (trans.type == AppConstants.expenseType) {
                        total = total - trans.amount
                    } else {
                        total += trans.amount
                    }
                    balance.nTotalBalance = total
                    MyAppication.getInstance()
                        ?.firestore
                        ?.collection(AppConstants.tableUser)
                        ?.document(MyAppication.getInstance()?.user?.path!!)
                        ?.collection(AppConstants.tableBalance)
                        ?.document(trans.monthCreate.toString())
                        ?.set(balance.toMap()!!)

                    // The balance write is not awaited here either; saveTransaction follows at
                    // once with the sender.
                    saveTransaction(balance!!, trans, transferSource,false)
                }
            }
        }
    }

    /**
     * Stores a source's new amount in Firestore and in the cached moneySources list. It then
     * either navigates back, when isNavigationUp ends the chain, or books the receiving side
     * through submitTransaction.
     */
    fun updateMoneySource(moneySource: MoneySource, transaction: Transaction, isNavigationUp:Boolean) {
        // totalAmount was set by saveTransaction from the source's previous amount. If that step
        // was skipped because nAmount was null, whatever totalAmount already held is stored.
        moneySource.nAmount = transaction.totalAmount

        // Offline, the Firestore write is issued without waiting and the cache is updated right
        // away.
        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableMoneySource)
                ?.document(moneySource.sid!!)
                ?.set(moneySource.toMap()!!)

            // Replaces each cached entry whose sid matches exactly. Each match also hides the
            // keyboard and republishes the source through MoneySourceViewModel while the fragment
            // is attached.
            MyAppication.getInstance()?.moneySources?.forEachIndexed { index, element ->
                if (element.sid.equals(moneySource.sid, false)) {
                    MyAppication.getInstance()?.moneySources?.set(
                        index,
                        moneySource
                    )

                    if (activity != null) {
                        hideKeyboard(this, activity as MainActivity, true)
                        ViewModelProviders.of(activity as MainActivity).get(
                            MoneySourceViewModel::class.java
                        ).select(moneySource)

                        if(isNavigationUp){
                            (activity as MainActivity).onBackPressed()
                        }
                    }
                }
            }
            // In this branch submitTransaction runs once after the loop, whether or not a cached
            // entry matched.
            if (!isNavigationUp) {
                submitTransaction()
            }
        } else {
            // Online, the cache update and the next step wait for the write to succeed. Here
            // submitTransaction is called inside the loop, once for each matching cached entry,
            // and only while the fragment is attached.
            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableMoneySource)
                ?.document(moneySource.sid!!)
                ?.set(moneySource.toMap()!!)?.addOnSuccessListener {
                    MyAppication.getInstance()?.moneySources?.forEachIndexed { index, element ->
                        if (element.sid.equals(moneySource.sid, false)) {
                            MyAppication.getInstance()?.moneySources?.set(
                                index,
                                moneySource
                            )

                            if (activity != null) {
                                hideKeyboard(this, activity as MainActivity, true)
                                ViewModelProviders.of(activity as MainActivity).get(
                                    MoneySourceViewModel::class.java
                                ).select(moneySource)

                                if(isNavigationUp){
                                    (activity as MainActivity).onBackPressed()
                                } else {
                                    submitTransaction()
                                }
                            }
                        }
                    }
                }?.addOnFailureListener {
                    // A failed write hides the loading view and ends the chain, so the receiving
                    // side is never booked.
                    if (activity != null) {
                        layoutLoading.visibility = View.GONE
                        (activity as MainActivity).showToast(getString(R.string.message_create_moneysrouce_fail))
                    }
                }
        }
    }

    /**
     * Finishing step for one side: works out the source's resulting amount, keeps a local copy for
     * some kinds of transaction, adds the transaction under the month's Balance document and hands
     * over to updateMoneySource.
     */
    fun saveTransaction(balance: Balance, transaction: Transaction, moneySource: MoneySource?, isNavigationUp: Boolean) {
        // Marks the transaction as part of a transfer.
        transaction.transfer = 1

        // For example, a source holding 500 with an expense of 200 ends at 300, and with an income
        // at 700. If the source or its nAmount is null, totalAmount is left as it was.
        val sourceAmount = moneySource?.nAmount
        if (sourceAmount != null) {
            transaction.totalAmount = if (transaction.type == AppConstants.expenseType) {
                sourceAmount - transaction.amount
            } else {
                sourceAmount + transaction.amount
            }
        }

        // Only three kinds of transaction are also inserted into the local database. These are
        // expenses in the debt category at top level or in the savings child, incomes whose parent
        // is the debt category, and any transaction with a reminder date. The insert runs on the
        // disk IO executor.
        if (transaction.type == AppConstants.expenseType && ((transaction.childID == 0 && transaction.parentID == AppConstants.debtCategoryId) || transaction.childID == AppConstants.savingsCategoryId)) {
            AppExecutors.getInstance().diskIO.execute(
                InsertTransactionTask(
                    transaction
                )
            )
        } else if (transaction.type == AppConstants.incomeType && transaction.parentID == AppConstants.debtCategoryId) {
            AppExecutors.getInstance().diskIO.execute(
                InsertTransactionTask(
                    transaction
                )
            )
        } else if (transaction.dateRemind > 0) {
            AppExecutors.getInstance().diskIO.execute(
                InsertTransactionTask(
                    transaction
                )
            )
        }

        // Offline, the add is not awaited: the source update, the view-model publish and the
        // enable-network toast all follow immediately.
        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {

            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableBalance)
                ?.document(balance.dateCreate.toString())
                ?.collection(AppConstants.tableTransaction)
                ?.add(transaction.toMap()!!)

            // A null source skips the update, so the chain ends here without navigating or booking
            // the other side.
            if(moneySource!=null)
                updateMoneySource(moneySource, transaction, isNavigationUp)
            layoutLoading.visibility = View.GONE
            (activity as MainActivity).showToast(getString(R.string.message_enable_network))
            ViewModelProviders.of(activity as MainActivity)
                .get(
                    TransactionViewModel::class.java
                ).select(transaction)

        } else {
            // Online, the loading view is hidden and the chain continues only after the add
            // succeeds.
            MyAppication.getInstance()
                ?.firestore
                ?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableBalance)
                ?.document(balance.dateCreate.toString())
                ?.collection(AppConstants.tableTransaction)
                ?.add(transaction.toMap()!!)?.addOnSuccessListener {
                    // Listeners may fire after the fragment is detached, so all UI work and the
                    // rest of the chain are skipped when activity is null.
                    if(activity!=null){
                        layoutLoading.visibility = View.GONE
                        moneySource?.let { updateMoneySource(it, transaction,isNavigationUp) }

                        ViewModelProviders.of(activity as MainActivity)
                            .get(
                                TransactionViewModel::class.java
                            ).select(transaction)
                    }

                }?.addOnFailureListener {
                    if(activity!=null){
                        layoutLoading.visibility = View.GONE
                        (activity as MainActivity).showToast(getString(R.string.message_create_transaction_fail))
                    }
                }
        }
    }

    /**
     * Runnable for the disk executor. It stamps the current user's uid on the transaction before
     * inserting it through transactionDao, and throws if no user is loaded.
     */
    class InsertTransactionTask internal constructor(private val transaction: Transaction) : Runnable {
        override fun run() {
            transaction.uid = MyAppication.getInstance()?.user?.uid!!
            MyAppication.getInstance()?.database?.transactionDao()?.insert(transaction)
        }
    }

}
