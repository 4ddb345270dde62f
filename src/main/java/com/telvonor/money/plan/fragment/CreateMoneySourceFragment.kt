/*
 * Runs a form that creates a money source, validates what the user typed and writes it as a
 * Firestore document under the current user. onViewCreated calls updateAmountFields, which sets up
 * the fields, the note observer and the click listeners, and onClick then handles choosing the
 * type, the date, the note and saving. Choosing the transfer type shows the limit, date and remind
 * fields, and sourceType decides which fields are read and checked. Once the source is stored, the
 * screen closes and the new source goes to the activity-scoped MoneySourceViewModel.
 */
package com.telvonor.money.plan.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.CurrencyTextWatcher
import com.telvonor.money.plan.custom.DatePickerFragment
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.NoteViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import kotlinx.android.synthetic.main.fragment_create_money_source.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CreateMoneySourceFragment : KeyboardFragment() {
    /**
     * A 1-based index into list_source_of_money, because the type dialog stores which+1.
     */
    private var sourceType = AppConstants.defaultMode
    /**
     * Starts at the current date and keeps the last date picked, so the picker reopens on it.
     */
    private val paymentDate = Calendar.getInstance()
    /**
     * Assigned only in saveMoneySource; the Firestore callbacks read it after that method has
     * returned.
     */
    private lateinit var  moneySource: MoneySource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_money_source, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the view lookups it makes need the inflated layout.
        updateAmountFields()
    }

    private fun saveMoneySource(){
        layoutLoading.visibility = View.VISIBLE
        moneySource = MoneySource()
        // The formatted time also serves as the document id, so two saves within the same
        // formatted second target the same document.
        moneySource.sid = SimpleDateFormat("yyyyMMddhhmmss").format(Date())
        moneySource.nAmount = AppUtils.getNumberFormat().parse(edAmount.text.toString().trim()).toDouble()
        // The limit starts equal to the amount and is replaced only for the transfer type.
        moneySource.nAmountLimit = AppUtils.getNumberFormat().parse(edAmount.text.toString().trim()).toDouble()
        moneySource.nType = sourceType
        moneySource.sName = edName.text.toString().trim()
        // The placeholder note text is stored as an empty string.
        moneySource.note = if(tvNote.text.toString().trim() == getString(R.string.title_note2))"" else tvNote.text.toString().trim()
        if(sourceType == AppConstants.transferType) {
            moneySource.isRemind = switchRemind.isChecked
            moneySource.sDateThanhToan = tvDateThanhToan.text.toString()
            moneySource.nAmountLimit = AppUtils.getNumberFormat().parse(edAmountLimit.text.toString().trim()).toDouble()
        }
        val activity = activity as MainActivity
        val firestore = MyAppication.getInstance()?.firestore
        // Path is user collection, then the user's path, then the money source collection, then
        // sid; the !! operators throw if the user, its path or sid is null.
        val sourceRef = firestore?.collection(AppConstants.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.tableMoneySource)?.document(moneySource.sid!!)
        if (!AppUtils.isNetworkAvailable(activity)) {
            // Without a connection the write is not awaited; the screen closes right away
            sourceRef?.set(moneySource.toMap()!!)
            MyAppication.getInstance()?.moneySources?.add(moneySource)
            layoutLoading.visibility = View.GONE
            hideKeyboard(this, activity, true)
            activity.onBackPressed()
            // The source is published after onBackPressed, so the screen being returned to gets it
            // through the shared activity-scoped model.
            val model = ViewModelProviders.of(activity).get(MoneySourceViewModel::class.java)
            model.select(moneySource)
        }else{
            // Online, the loading layout stays visible until Firestore reports success or failure.
            sourceRef?.set(moneySource.toMap()!!)?.addOnSuccessListener(object :
                    OnSuccessListener<Void> {
                override fun onSuccess(documentReference: Void?) {
                    // Online, a confirmed write adds the source to the in-memory list; the offline
                    // branch adds it without waiting.
                    MyAppication.getInstance()?.moneySources?.add(moneySource)
                    // The fragment may have been detached while saving
                    if(this@CreateMoneySourceFragment.activity == null) return
                    val activity = this@CreateMoneySourceFragment.activity as MainActivity
                    layoutLoading.visibility = View.GONE
                    hideKeyboard(this@CreateMoneySourceFragment,activity, true)
                    activity.onBackPressed()
                    val model = ViewModelProviders.of(activity).get(MoneySourceViewModel::class.java)
                    model.select(moneySource)
                }
            })?.addOnFailureListener(object :
                    OnFailureListener {
                // On failure the source is neither added to the list nor published, and the form
                // stays open with its input for another try.
                override fun onFailure(e: Exception) {
                    if(this@CreateMoneySourceFragment.activity != null) {
                        layoutLoading.visibility = View.GONE
                        (this@CreateMoneySourceFragment.activity as MainActivity).showToast(getString(R.string.message_create_moneysrouce_fail))
                    }
                }
            })
        }
    }

    /**
     * Calling this more than once would register the watchers and the note observer again.
     */
    fun updateAmountFields(){
        if(sourceType == AppConstants.transferType) {
            layoutAmoutLimit.visibility = View.VISIBLE
            layoutDate.visibility = View.VISIBLE
            layoutRemind.visibility = View.VISIBLE
            edAmount.hint = getString(R.string.title_last_statement_balance)
        }else {
            layoutAmoutLimit.visibility = View.GONE
            layoutDate.visibility = View.GONE
            layoutRemind.visibility = View.GONE
            edAmount.hint = getString(R.string.title_amount)
        }
        // Shows the first entry of the list whatever sourceType holds.
        tvSourceOfMoney.text = resources.getStringArray(R.array.list_source_of_money)[0]
        tvCurrency.text = MyAppication.getInstance()?.user?.currency
        tvCurrencyLimit.text = MyAppication.getInstance()?.user?.currency
        val model = ViewModelProviders.of(activity as MainActivity).get(NoteViewModel::class.java)
        // Tied to viewLifecycleOwner, so the observer is removed with the view, and the note
        // screen hands its text back through this activity-scoped model.
        model.selected.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                if(s != null && activity != null){
                    (activity as MainActivity).let {
                        tvNote.text = s
                        tvNote.setTextColor(resources.getColor(android.R.color.black))
                        val model = ViewModelProviders.of(it).get(NoteViewModel::class.java)
                        // Resetting to null stops the same note from being applied again when
                        // LiveData re-delivers its latest value, for example after the view is
                        // recreated.
                        model.select(null)
                    }
                }
            }
        })
        // Each amount field gets its own watcher bound to that field.
        edAmount.addTextChangedListener(CurrencyTextWatcher(edAmount))
        edAmountLimit.addTextChangedListener(CurrencyTextWatcher(edAmountLimit))
        layoutMoneySource.setOnClickListener(this)
        layoutNote.setOnClickListener(this)
        layoutDate.setOnClickListener(this)
        tvSave.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.layoutMoneySource ->{
                val activity = (activity as LoadingActivity)
                AlertDialog.Builder(activity).apply {
                    setTitle(getString(R.string.title_choose_source_money))
                    // sourceType-1 turns the stored type back into a row index, so type 2
                    // preselects the second row.
                    setSingleChoiceItems(R.array.list_source_of_money,sourceType-1,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    sourceType = which+1
                                    tvSourceOfMoney.text = resources.getStringArray(R.array.list_source_of_money)[which]
                                    dialog?.dismiss()
                                    // Applies the same visibility and hint rules as
                                    // updateAmountFields for the newly chosen type.
                                    if(sourceType == AppConstants.transferType) {
                                        layoutAmoutLimit.visibility = View.VISIBLE
                                        layoutDate.visibility = View.VISIBLE
                                        layoutRemind.visibility = View.VISIBLE
                                        edAmount.hint = getString(R.string.title_last_statement_balance)
                                    }else{
                                        layoutAmoutLimit.visibility = View.GONE
                                        layoutDate.visibility = View.GONE
                                        layoutRemind.visibility = View.GONE
                                        edAmount.hint = getString(R.string.title_amount)
                                    }
                                }
                            })
                    setNegativeButton(getString(R.string.title_cancel), NoOpDialogClickListener)
                }.create().show()
            }
            R.id.layoutDate ->{
                // Calendar months are 0-based, and the picker receives and returns them in that
                // form, so paymentDate.set needs no conversion.
                val datePicker = DatePickerFragment.newInstance(paymentDate.get(Calendar.YEAR), paymentDate.get(Calendar.MONTH), paymentDate.get(Calendar.DAY_OF_MONTH))
                datePicker.setDateSetListener(object : DatePickerFragment.DateSetListener{
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        paymentDate.set(year, month, day)
                        // Only the day of the month is shown, e.g. the fifth shows "05", and this
                        // text is what saveMoneySource stores as sDateThanhToan.
                        tvDateThanhToan.text = SimpleDateFormat("dd").format(paymentDate.time)
                    }
                })
                // If the fragment has no fragmentManager, no picker is shown.
                fragmentManager?.let { datePicker.show(it,"date") }
            }
            R.id.layoutNote ->{
                    val bundle = Bundle()
                    // While the note text is still the placeholder, no note is passed and the
                    // editor opens empty.
                    if(tvNote.text.toString() != getString(R.string.title_note2))
                        bundle.putString(AppConstants.keyNote, tvNote.text.toString())
                    // 20 selects the note editor screen
                    (activity as MainActivity).navigateTo(20,bundle, getString(R.string.title_note))
            }
            // Checks run in order and stop at the first failing field with a toast, so
            // saveMoneySource runs only when every required field has text.
            R.id.tvSave ->{
                if(edName.text.trim().isEmpty()){
                    (activity as MainActivity).showToast(getString(R.string.message_input_moneysource_name))
                    return
                }

                // Unlike the name, the amount is not trimmed before this check.
                if(edAmount.text.toString().isEmpty()){
                    (activity as MainActivity).showToast(getString(R.string.message_input_amount))
                    return
                }

                // The limit is required only for the transfer type, the same case in which
                // saveMoneySource reads it.
                if(sourceType == AppConstants.transferType){
                    if(edAmountLimit.text.toString().isEmpty()){
                        (activity as MainActivity).showToast(getString(R.string.message_input_amount_limit))
                        return
                    }
                }

                if(sourceType == AppConstants.transferType) {
                    // Empty text or the placeholder title both mean no payment date has been
                    // chosen yet.
                    if(tvDateThanhToan.text.toString().isEmpty() || tvDateThanhToan.text.toString().trim() == getString(R.string.title_expiration_date)) {
                        (activity as MainActivity).showToast(getString(R.string.message_expiration_date))
                        return
                    }
                }
                saveMoneySource()
            }
        }
    }
}
