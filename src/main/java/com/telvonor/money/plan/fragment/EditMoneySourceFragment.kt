/*
 * Edits one cached money source. populateViews decodes the source from the arguments and fills the
 * form. onClick validates input and opens the type, note and date pickers. saveMoneySource copies
 * the form back into the same MoneySource object and writes it to Firestore under the user's
 * document. After a save, the cached moneySources entry at sourceIndex is replaced and the object
 * is published through the activity-scoped MoneySourceViewModel. Notes come back from the note
 * screen through the activity-scoped NoteViewModel. populateViews must run before any click,
 * because it sets moneySource and registers every listener.
 */
package com.telvonor.money.plan.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.CurrencyTextWatcher
import com.telvonor.money.plan.custom.DatePickerFragment
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.NoteViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Edit screen for an existing MoneySource. The source arrives as JSON in the arguments, and
 * sourceIndex is its position in the app's cached moneySources list.
 */
class EditMoneySourceFragment : KeyboardFragment() {

    /**
     * Starts at today and changes only when the date picker reports a pick. Only its day of the
     * month ever reaches the form. It is not seeded from the stored sDateThanhToan, so the picker
     * opens on today even when a day was saved.
     */
    private val dateCalendar: Calendar = Calendar.getInstance()
    /**
     * This is a 1-based position in R.array.list_source_of_money. Type 1 maps to array entry 0.
     */
    private var sourceType: Int = AppConstants.defaultMode
    /**
     * Set in populateViews and then changed in place by saveMoneySource, so the cached list and
     * the view model both receive this same object.
     */
    private lateinit var moneySource: MoneySource
    /**
     * The cached list entry at this index is replaced on save, so it must be a valid position in
     * MyAppication's moneySources.
     */
    private var sourceIndex: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the create screen's layout. The edit-specific behaviour comes entirely from
        // populateViews.
        return inflater.inflate(R.layout.fragment_create_money_source, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // populateViews reads everything through requireView, so it can only run once the view
        // exists, as it does here.
        populateViews()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvSave -> {
                // Both fields are read at click time, and saveMoneySource reads them again when it
                // stores them.
                val sourceName: String =
                    requireView().findViewById<EditText>(ViewIdentifiers.edName).text.toString()
                val amount: String =
                    requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text.toString()
                // The name is checked after trimming, so a name of only spaces is refused. The
                // amount text is checked as it stands.
                if (sourceName.trim().isEmpty()) {
                    (activity as MainActivity).showToast(getString(R.string.message_input_moneysource_name))
                } else if (amount.isEmpty()) {
                    (activity as MainActivity).showToast(getString(R.string.message_input_amount))
                } else {
                    // The transfer type needs two extra fields: an amount limit, and a date that
                    // is no longer the title_expiration_date placeholder. Other types are saved
                    // once a name and amount are given.
                    if (sourceType == AppConstants.transferType) {
                        // Read only for the transfer type, the only type whose limit row is shown.
                        val amountLimit: String =
                            requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit).text.toString()
                        if (amountLimit.isEmpty()) {
                            (activity as MainActivity)
                                .showToast(getString(R.string.message_input_amount_limit))
                        } else if (requireView().findViewById<TextView>(ViewIdentifiers.tvDateThanhToan).text.isNotEmpty() &&
                            requireView().findViewById<TextView>(ViewIdentifiers.tvDateThanhToan).text.toString()
                                .trim() != getString(R.string.title_expiration_date)
                        ) {
                            saveMoneySource()
                        } else {
                            (activity as MainActivity)
                                .showToast(getString(R.string.message_expiration_date))
                        }
                    } else {
                        saveMoneySource()
                    }
                }
            }
            R.id.layoutNote -> {
                // The bundle is passed even when empty, so the keyNote key is simply absent when
                // there is no note.
                val bundle = Bundle()
                // The title_note2 text is a placeholder meaning "no note". Only a real note is
                // passed to the note screen.
                if (requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString() != getString(R.string.title_note2)) {
                    bundle.putString(AppConstants.keyNote, requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text
                            .toString())
                }
                (activity as MainActivity).navigateTo(
                    20,
                    bundle,
                    getString(R.string.title_note)
                )
            }
            R.id.layoutMoneySource -> {
                // The hosting activity is cast to LoadingActivity, so it must be that type or a
                // subtype, or the cast throws.
                val builder = AlertDialog.Builder(activity as LoadingActivity)
                builder.setTitle(getString(R.string.title_choose_source_money))
                // The checked item is sourceType - 1, and a pick of `which` stores which + 1. For
                // example, picking the first row (which = 0) sets sourceType to 1.
                builder.setSingleChoiceItems(
                    R.array.list_source_of_money,
                    (sourceType - 1),
                    DialogInterface.OnClickListener { dialog, which ->
                        sourceType = which + 1
                        // The label comes from the same array row that was picked, so the label
                        // and sourceType stay in step.
                        requireView().findViewById<TextView>(ViewIdentifiers.tvSourceOfMoney).text =
                                resources.getStringArray(R.array.list_source_of_money)[which]
                        dialog?.dismiss()
                        // These visibility and hint changes must match the ones in populateViews,
                        // so the form looks the same after a type change as after loading.
                        if (sourceType == AppConstants.transferType) {
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutAmoutLimit).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility = View.VISIBLE
                            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).hint =
                                getString(R.string.title_last_statement_balance)
                        } else {
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutAmoutLimit).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility = View.GONE
                            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).hint =
                                getString(R.string.title_amount)
                        }
                    })
                // The cancel button does nothing itself. The dialog's own button handling
                // dismisses it.
                builder.setNegativeButton(
                    getString(R.string.title_cancel),
                    NoOpDialogClickListener
                )
                // Nothing changes unless a row is picked. Cancelling keeps sourceType and the form
                // as they were.
                builder.create().show()
            }
            R.id.layoutDate -> {
                // The picker opens on the last chosen date, or on today before any pick. The month
                // is 0-based, as in Calendar.
                var dialog: DatePickerFragment =
                    DatePickerFragment.newInstance(
                        dateCalendar.get(Calendar.YEAR),
                        dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)
                    )
                // The listener is attached before the dialog is shown, so every pick reaches
                // dateCalendar and the date text.
                dialog.setDateSetListener(object : DatePickerFragment.DateSetListener {
                    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                        // Keeping the pick in dateCalendar makes the next opening of the picker
                        // start on it.
                        dateCalendar.set(year, month, dayOfMonth)
                        // Only the day of the month is shown and later saved, e.g. "15" for the
                        // 15th.
                        requireView().findViewById<TextView>(ViewIdentifiers.tvDateThanhToan).text =
                                SimpleDateFormat("d").format(dateCalendar.time)
                    }
                })
                // When the fragment has no fragment manager, the picker is simply not shown.
                fragmentManager?.let { dialog.show(it, "date") }
            }
        }
    }

    private fun saveMoneySource() {
        // The loading overlay stays up until a branch below hides it. On the online path that
        // means waiting for the Firestore result.
        requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.VISIBLE

        moneySource.isRemind = requireView().findViewById<Switch>(ViewIdentifiers.switchRemind).isChecked

        // The number was checked as non-empty in onClick. The text passes through numberFormat,
        // the same format populateViews and CurrencyTextWatcher use.
        moneySource.nAmount = AppUtils.numberFormat.parse(
            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).text
                .toString().trim()
        ).toDouble()
        // The type picked in the dialog replaces the stored one, so a source can change type on
        // edit.
        moneySource.nType = sourceType
        // The trimmed name is stored, so "  Cash " becomes "Cash".
        moneySource.sName = requireView().findViewById<EditText>(ViewIdentifiers.edName).text.toString()
            .trim()
        // The note placeholder is stored as an empty string, the reverse of the mapping onClick
        // makes when opening the note screen.
        moneySource.note =
            if (requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text
                    .toString().trim() == getString(R.string.title_note2)
            ) {
                ""
            } else {
                requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text.toString().trim()
            }
        // For other types, nAmountLimit and sDateThanhToan keep the values loaded from the
        // arguments.
        if (sourceType == AppConstants.transferType) {
            // Stores the date text exactly as shown. For this type, onClick has already refused
            // the placeholder and an empty text.
            moneySource.sDateThanhToan = requireView().findViewById<TextView>(ViewIdentifiers.tvDateThanhToan).text
                .toString()
            // Parsed with numberFormat like the amount. For this type, onClick has already refused
            // an empty limit.
            moneySource.nAmountLimit = AppUtils.numberFormat.parse(
                requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit).text
                    .toString().trim()
            )
                    .toDouble()
        }

        // Both branches throw if the user path or SID is null.
        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
            // Without a connection the write is started but the screen closes right away
            MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.tableUser)?.document(
                    MyAppication.getInstance()?.user?.path!!
                )
                ?.collection(AppConstants.tableMoneySource)?.document(
                    moneySource.sid!!
                )?.set(moneySource.toMap()!!)
            // Here the screen closes without waiting for the write, and the cached moneySources
            // entry is replaced at once.
            MyAppication.getInstance()?.moneySources?.set(sourceIndex, moneySource)
            // The overlay, keyboard and screen are closed in the same order as in the online
            // success listener.
            requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.GONE
            hideKeyboard(
                this@EditMoneySourceFragment,
                activity as MainActivity, true
            )
            (activity as MainActivity).onBackPressed()
            // The ViewModel belongs to the activity, so select() still reaches observers after
            // onBackPressed has removed this fragment.
            val model = ViewModelProviders.of(activity as MainActivity).get(MoneySourceViewModel::class.java)
            model.select(moneySource)
        } else {
            // Online, the cached list and the screen are updated only after Firestore reports
            // success.
            MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.tableUser)?.document(
                    MyAppication.getInstance()?.user?.path!!
                )
                ?.collection(AppConstants.tableMoneySource)?.document(
                    moneySource.sid!!
                )?.set(moneySource.toMap()!!)?.addOnSuccessListener {
                    // This replaces the entry at sourceIndex, so the cached list keeps the same
                    // order as before the edit.
                    MyAppication.getInstance()?.moneySources?.set(sourceIndex, moneySource)
                    // The callback can arrive after the fragment has left its activity. The views
                    // are touched only while an activity is attached.
                    if (activity != null) {
                        requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility =
                                View.GONE
                        hideKeyboard(
                            this@EditMoneySourceFragment,
                            activity as MainActivity, true
                        )
                        (activity as MainActivity).onBackPressed()
                        ViewModelProviders.of(activity as MainActivity)
                            .get(MoneySourceViewModel::class.java)
                            .select(moneySource)
                    }
                }?.addOnFailureListener {
                    // On failure the screen stays open with the entered values, so the save can be
                    // tried again.
                    if (activity != null) {
                        requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility =
                                View.GONE
                        (activity as MainActivity).showToast(
                            getString(R.string.message_create_moneysrouce_fail)
                        )
                    }
                }
        }
    }

    /**
     * Fills the form from the arguments. It needs the view, so it runs from onViewCreated.
     */
    fun populateViews() {
        // The source JSON must be present under the tableMoneySource key. Every later field is
        // read from this decoded object.
        moneySource = Gson().fromJson(
            arguments?.getString(
                AppConstants.tableMoneySource
            ), MoneySource::class.java
        )
        // getInt gives 0 when the key is absent. The !! throws only when there are no arguments at
        // all.
        sourceIndex = arguments?.getInt(AppConstants.keyMoneySourceId)?.toInt()!!
        AppUtils.log("money source edit : $moneySource")
        // sourceType starts from the stored type, so the type dialog opens with the stored row
        // checked at sourceType - 1.
        sourceType = moneySource.nType
        requireView().findViewById<EditText>(ViewIdentifiers.edName).setText(moneySource.sName)
        // Shown through numberFormat so that saveMoneySource can parse it back with the same
        // format.
        requireView().findViewById<EditText>(ViewIdentifiers.edAmount).setText(
            AppUtils.numberFormat.format(
                moneySource.nAmount
            )
        )
        // The limit is filled for every type, so it is already formatted if the user switches to
        // the transfer type.
        requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit).setText(
            AppUtils.numberFormat.format(moneySource.nAmountLimit)
        )
        // Neither amount field can take focus, so the loaded amounts are shown but cannot be typed
        // into here.
        requireView().findViewById<EditText>(ViewIdentifiers.edAmount).setFocusable(false)
        requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit).setFocusable(false)
        // An empty stored note sets the text to an empty string rather than title_note2, and a
        // save then stores it back as empty.
        requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text = moneySource.note
        // An empty stored date leaves the layout's own text in place. For the transfer type, the
        // save check in onClick then treats that as no date chosen.
        if (!moneySource.sDateThanhToan.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIdentifiers.tvDateThanhToan).text = moneySource.sDateThanhToan
        }
        if (sourceType == AppConstants.transferType) {
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutAmoutLimit).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility = View.VISIBLE
            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).hint =
                getString(R.string.title_last_statement_balance)
            // The stored remind flag is applied only for the transfer type. saveMoneySource still
            // reads the switch for every type.
            requireView().findViewById<Switch>(ViewIdentifiers.switchRemind).isChecked = moneySource.isRemind
        } else {
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutAmoutLimit).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutRemind).visibility = View.GONE
            requireView().findViewById<EditText>(ViewIdentifiers.edAmount).hint =
                getString(R.string.title_amount)
        }
        // nType must be between 1 and the array size, or this index throws.
        requireView().findViewById<TextView>(ViewIdentifiers.tvSourceOfMoney).text =
            resources.getStringArray(
                R.array.list_source_of_money
            )[sourceType - 1]
        // Both currency labels show the signed-in user's currency. A null user leaves them blank.
        requireView().findViewById<TextView>(ViewIdentifiers.tvCurrency).text =
            MyAppication.getInstance()?.user?.currency
        requireView().findViewById<TextView>(ViewIdentifiers.tvCurrencyLimit).text =
            MyAppication.getInstance()?.user?.currency
        // The NoteViewModel is scoped to the activity, so the note screen and this one share its
        // selected value.
        val model = ViewModelProviders.of(activity as MainActivity).get(NoteViewModel::class.java)
        // Observed for the view's lifetime, so the callback only runs while the view exists.
        model.selected.observe(viewLifecycleOwner) {
            if (it != null && activity != null) {
                requireView().findViewById<TextView>(ViewIdentifiers.tvNote).text = it
                requireView().findViewById<TextView>(ViewIdentifiers.tvNote).setTextColor(
                    resources.getColor(
                        android.R.color.black
                    )
                )
                // Clearing the value stops the same note from being applied again. The null this
                // posts is skipped by the check above.
                ViewModelProviders.of(activity as MainActivity).get(NoteViewModel::class.java).select(
                    null
                )
            }
        }
        // The watchers are added after the setText calls above, so the initial formatted amounts
        // do not pass through them.
        requireView().findViewById<EditText>(ViewIdentifiers.edAmount).addTextChangedListener(
            CurrencyTextWatcher(
                requireView().findViewById<EditText>(ViewIdentifiers.edAmount)
            )
        )
        requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit).addTextChangedListener(
            CurrencyTextWatcher(
                requireView().findViewById<EditText>(ViewIdentifiers.edAmountLimit)
            )
        )
        // Click listeners are registered last, so no click reaches onClick before moneySource and
        // sourceType are set.
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutMoneySource).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutNote).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutDate).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIdentifiers.tvSave).setOnClickListener(this)
    }
}
