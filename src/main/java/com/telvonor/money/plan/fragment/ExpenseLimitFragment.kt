/*
 * Lets the user set a monthly expense limit and shows how much of it this month's expenses have
 * used. On view creation setupViews fills the amount field from the shared user's limit; when that
 * limit is above zero, loadBalance finds the cached balance for the current month and
 * updateExpenseProgress reads its transactions from Firestore, summing expense amounts into the
 * progress bar and label. An observer on the activity-scoped TransactionViewModel repeats that
 * load whenever a transaction is selected. Save parses the field, writes a copy of the user with
 * the new limit, and on success replaces the shared user, closes the screen and publishes the user
 * through UserViewModel.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.custom.CurrencyTextWatcher
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.model.UserViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.util.Calendar

class ExpenseLimitFragment : KeyboardFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expense_limit, container, false)
    }

    /**
     * Hides the keyboard as the fragment is destroyed; the cast assumes the host is MainActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard(this, activity as MainActivity, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    /**
     * Scans the cached balances for the first whose dateCreate equals the given yyyyMM key; with
     * no list or no match nothing loads and the progress views keep whatever they showed before.
     */
    private fun loadBalance(dateCreate: Int) {
        if (MyAppication.instance?.balances != null){
            var balanceEntered: Balance? = null
            MyAppication.instance?.balances?.let {
                for (balance in it) {
                    if (balance.dateCreate == dateCreate) {
                        balanceEntered = balance
                        break
                    }

                }
            }
            if (balanceEntered != null){
                updateExpenseProgress(balanceEntered)
            }
        }
    }

    /**
     * Queries user/balance/transaction, where the balance document id is dateCreate as text, such
     * as 202405; throws if the shared user or its path is null.
     */
    private fun updateExpenseProgress(balance: Balance?) {
        MyAppication.instance?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.instance?.user!!.path!!)
            ?.collection(AppConstants.Keys.tableBalance)?.document("${balance?.dateCreate}")
            ?.collection(AppConstants.Keys.tableTransaction)?.get()?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot?>{
                override fun onComplete(task: Task<QuerySnapshot?>) {
                    // A failed or empty query leaves the views untouched, so a month without
                    // transactions shows no new progress.
                    if (task.isSuccessful && task.result != null && !task.result?.isEmpty!! ){
                        // Only expense-type transactions are summed; other types are dropped by
                        // the filter.
                        var totalTransaction = task.result?.toObjects(Transaction::class.java)?.filter {
                            it.type == AppConstants.Keys.expenseType
                        }?.sumByDouble { it.amount }

                        // The query can finish after the fragment lost its activity or view, and
                        // both checks keep requireView from throwing.
                        if (activity != null && view != null){
                            // Progress is the expense total as a percentage of the limit,
                            // truncated by toInt: a total of 250 against a limit of 1000 gives 25.
                            requireView().findViewById<ProgressBar>(ViewIdentifiers.progressBar).progress = ((totalTransaction!!.times(100)) / MyAppication.instance?.user?.expenseLitmit!!).toInt()
                            // The label shows the absolute value of the total, formatted with the
                            // same number format as the input field.
                            requireView().findViewById<TextView>(ViewIdentifiers.tvYourCurrency).text = getString(R.string.title_expense_this_month) + " " +AppUtils.numberFormat.format(Math.abs(totalTransaction!!))
                        }
                    }
                }
            })
    }

    private fun setupViews() {
        // The field is prefilled only for a positive limit, so a zero limit leaves it blank;
        // throws if the user or its limit is null.
        if (MyAppication.instance?.user?.expenseLitmit!! > 0){
            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).setText(AppUtils.numberFormat.format(MyAppication.instance?.user?.expenseLitmit!!))
        }

        // Balances are keyed by the month as yyyyMM
        if (MyAppication.instance?.user?.expenseLitmit!! > 0){
            // Calendar.MONTH counts from zero, hence the +1: May 2024 gives 2024 * 100 + 4 + 1 =
            // 202405.
            loadBalance(Calendar.getInstance().get(Calendar.YEAR) * 100 + Calendar.getInstance().get(Calendar.MONTH) + 1)
        }

        // The observer is tied to this fragment's view and removed with it.
        ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java).getSelected().observe(viewLifecycleOwner, object :
            Observer<Transaction> {
            // A null selection is ignored; any other selected transaction refreshes the current
            // month's progress, whichever month the transaction belongs to.
            override fun onChanged(transaction: Transaction?) {
                if (transaction == null){
                    return
                }
                if (activity != null){
                    if (MyAppication.instance?.user?.expenseLitmit!! > 0){
                        loadBalance(Calendar.getInstance().get(Calendar.YEAR) * 100  + Calendar.getInstance().get(Calendar.MONTH) + 1)
                    }
                }
            }
        })

        requireView().findViewById<EditText>(ViewIdentifiers.edAmount).addTextChangedListener(CurrencyTextWatcher(requireView().findViewById<EditText>(ViewIdentifiers.edAmount)))

        // The fragment is itself the click listener, so taps on save arrive in onClick below.
        requireView().findViewById<TextView>(ViewIdentifiers.tvSave).setOnClickListener(this)
    }

    override fun onClick(view : View){
        super.onClick(view)

        when(view.id){
            R.id.tvSave -> {
                // A blank field counts as 0.0; other text is parsed with the display number
                // format, whose parse throws on text it cannot read from the start.
                val amount = if (requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text.trim().isNotEmpty()){
                    AppUtils.numberFormat.parse(requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text.toString().trim()).toDouble()
                } else {
                    0.0
                }

                // Zero, typed or from a blank field, is rejected with an error on the field and
                // nothing is written.
                if (amount == 0.0){
                    requireView().findViewById<EditText>(ViewIdentifiers.edAmount).error = getString(R.string.message_input_amount)

                    return
                } else {
                    // The limit is set on a copy of the shared user, which replaces it only once the
                    // write succeeds; the whole user map is written, not just this field.
                    val user = Gson().fromJson(MyAppication.instance?.user?.toString(), User::class.java)
                    user?.expenseLitmit = amount

                    val userReference = MyAppication.instance?.firestore?.collection(AppConstants.Keys.tableUser)?.document(MyAppication.instance?.user!!.path!!)
                    userReference?.update(user?.toMap()!!)?.addOnCompleteListener(object : OnCompleteListener<Void?>{
                        override fun onComplete(task: Task<Void?>) {
                            if (task.isSuccessful){
                                MyAppication.instance?.user = user
                                // The shared user is replaced even when the fragment has lost its
                                // view; only the toast, hiding the loading layout, closing and
                                // publishing need it.
                                if (activity != null && view != null){
                                    (activity as MainActivity).showToast(getString(R.string.title_update_success))
                                    requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.GONE
                                    (activity as MainActivity).onBackPressed()
                                    // Publishes the stored user to the activity-scoped
                                    // UserViewModel, where observers in the same activity receive
                                    // the new limit.
                                    ViewModelProviders.of(activity as MainActivity).get(
                                        UserViewModel::class.java).select(MyAppication.instance?.user!!)
                                }
                            } else {
                                // A failed write leaves the shared user unchanged and reports the
                                // failure in a dialog with only a cancel button.
                                if (activity != null){
                                    this@ExpenseLimitFragment.fragmentManager?.let {
                                        ConfirmDialogFragment.FACTORY.newInstance("", getString(R.string.title_update_failed),"",getString(R.string.title_cancel)).show(it,"dialog")
                                    }
                                }
                            }
                        }
                    })

                }
            }
        }
    }
}
