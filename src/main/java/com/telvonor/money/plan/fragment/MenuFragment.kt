/*
 * Builds and drives the navigation drawer menu: a header with the user's name, email and avatar, a
 * money-source list, and a column of rows that each show a title, an icon, and either a value or a
 * switch. After the view is created, setupViews sets up the list, labels the rows through
 * bindMenuItems and fills their values through refreshUserInfo. It then attaches click handlers,
 * restores the switch states and subscribes to LiveData, so counts and totals update while the
 * view lives. onClick sends row clicks to MainActivity.navigateTo, a time picker or a language
 * dialog, and settings are kept through PreferenceHelper. The host must call setupDrawer before
 * the drawer lock, indicator or navigation-click setters have any effect.
 */
package com.telvonor.money.plan.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.MoneySourceMenuAdapter
import com.telvonor.money.plan.alarms.AlarmScheduler
import com.telvonor.money.plan.custom.PinCodeDialog
import com.telvonor.money.plan.custom.PositionListener
import com.telvonor.money.plan.custom.TimePickerFragment
import com.telvonor.money.plan.database.PlanningViewModel
import com.telvonor.money.plan.model.Currency
import com.telvonor.money.plan.model.CurrencyViewModel
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.UserViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.util.Calendar

class MenuFragment : KeyboardFragment() {
    /**
     * drawerToggle and drawerLayout stay null until setupDrawer runs, and every drawer setter
     * below uses ?.run, so each one does nothing before that call.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * Holds the layout inflated in onCreateView; setupDrawer replaces it with the activity view
     * found by the id it is given.
     */
    private var contentView: View? = null
    private var adapter: MoneySourceMenuAdapter? = null
    /**
     * Whether the money-source list is expanded. It lives on the fragment instance, so setupViews
     * can reapply it to a newly built adapter through setExpanded.
     */
    private var showAll = false
    /**
     * Position of the saved language code in list_languages_code, which is read by the same index
     * as list_languages. It is the preselected item in the language dialog and stays 0 when no
     * saved code matches.
     */
    var languageIndex = 0

    /**
     * Fills the header and the row values from MyAppication.instance.user and moneySources, and
     * registers the currency and user observers. It needs the rows labelled first, which
     * setupViews does by calling bindMenuItems just before it.
     */
    fun refreshUserInfo() {

        requireView().findViewById<TextView>(ViewIdentifiers.tvUserName).text =
            MyAppication.instance?.user?.first_name

        if (MyAppication.instance?.user?.first_name.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIdentifiers.tvUserName).visibility = View.GONE
        }
        requireView().findViewById<TextView>(ViewIdentifiers.tvEmail).text =
            MyAppication.instance?.user?.email

        // The avatar value chooses the Glide source. Null or empty loads the bundled placeholder,
        // and a value starting with "http" is loaded as a URL. Anything else is treated as
        // Base64-encoded image bytes, decoded with Base64.DEFAULT and loaded from the byte array.
        val icon = if (MyAppication.instance?.user?.avatar.isNullOrEmpty()) {
            Glide.with(this).load(R.drawable.ic_noimage)
        } else {
            // The non-null assertion relies on the branch above having already ruled out a null or
            // empty avatar.
            if (MyAppication.instance?.user?.avatar!!.startsWith("http")) {
                Glide.with(this).load(MyAppication.instance?.user?.avatar)
            } else {
                val decodedByteArray =
                    Base64.decode(MyAppication.instance?.user?.avatar, Base64.DEFAULT)
                Glide.with(this).load(decodedByteArray)
            }

        }
        icon.into(requireView().findViewById<RoundedImageView>(ViewIdentifiers.imvAvatar))

        // Placeholders for five planning rows. The debt, loan and savings observers in setupViews
        // replace them with totals once their LiveData emits, and the spending-plan and
        // recurring-payment observers replace them with counts. Those observers are registered
        // after this method returns.
        requireView().findViewById<View>(ViewIdentifiers.layoutDebt)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "0"

        requireView().findViewById<View>(ViewIdentifiers.layoutLoans)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "0"

        requireView().findViewById<View>(ViewIdentifiers.layoutSavingMoney)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "0"

        requireView().findViewById<View>(ViewIdentifiers.layoutRecuringPayment)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "0"

        requireView().findViewById<View>(ViewIdentifiers.layoutSpedingPlan)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "0"

        // apply runs the block with the nullable limit as this. Null, zero and negative limits all
        // show the title_setting label instead of an amount. Example: a limit of 5000 with symbol
        // "$" shows 5000 as formatted by AppUtils.numberFormat, followed directly by "$" with no
        // space.
        MyAppication.instance?.user?.expenseLitmit.apply {

            if (this != null && this > 0) {
                requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit)
                    .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                    AppUtils.numberFormat.format(this) + "" + MyAppication.instance?.user?.currencySymbol
            } else {
                requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit)
                    .findViewById<TextView>(ViewIdentifiers.tvValue).text = getString(R.string.title_setting)
            }

        }

        // The string concatenation turns a null list into the text "null" rather than failing.
        requireView().findViewById<View>(ViewIdentifiers.layoutMoneySource)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = "" + MyAppication.instance?.moneySources?.size

        requireView().findViewById<View>(ViewIdentifiers.layoutCurrency)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text =
            "" + MyAppication.instance?.user?.currency + " - " + MyAppication.instance?.user?.currencySymbol


        // The prompt time is stored as minutes after midnight, and zero or a negative value is
        // treated as unset. In that case the default is saved as 22 * 60 = 1320 and shown as
        // "22:00", and an alarm is scheduled for 22:00 on a Calendar built from the current
        // moment.
        if (PreferenceHelper.getInt(activity as MainActivity, PreferenceHelper.inputPrompt) <= 0) {
            PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.inputPrompt, 22 * 60)
            requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt)
                .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                String.format("%02d:%02d", 22, 0)

            val alarmScheduler = AlarmScheduler(activity as LoadingActivity)
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 22)
            calendar.set(Calendar.MINUTE, 0)
            alarmScheduler.scheduleAlarm(calendar)

        } else {
            // Example: 1395 stored minutes gives 1395 / 60 = 23 and 1395 % 60 = 15, shown as
            // "23:15".
            val minutes =
                PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.inputPrompt)
            requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt)
                .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                String.format("%02d:%02d", minutes / 60, minutes % 60)
        }

        // Default label only. setupViews overwrites it afterwards when the stored language code
        // matches an entry in list_languages_code.
        requireView().findViewById<View>(ViewIdentifiers.layoutLanguage)
            .findViewById<TextView>(ViewIdentifiers.tvValue).text = getString(R.string.title_language_en)

        // Tied to this view's lifecycle. The label is rebuilt from the application user, not from
        // the emitted Currency.
        ViewModelProviders.of(activity as MainActivity).get(CurrencyViewModel::class.java).selected.observe(viewLifecycleOwner, object : Observer<Currency> {
            override fun onChanged(selectedObject: Currency?) {
                requireView().findViewById<View>(ViewIdentifiers.layoutCurrency)
                    .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                    "" + MyAppication.instance?.user?.currency + " - " + MyAppication.instance?.user?.currencySymbol
            }
        })

        // Shares MainActivity's UserViewModel. Name and avatar are rebuilt from the application
        // user, the same way as at the start of this method, but the expense limit comes from the
        // emitted User. The assertion on selectedObject expects every emission to carry a non-null
        // User with a non-null limit.
        ViewModelProviders.of(activity as MainActivity).get(UserViewModel::class.java).selected.observe(viewLifecycleOwner, object : Observer<com.telvonor.money.plan.model.User?> {
            override fun onChanged(selectedObject: com.telvonor.money.plan.model.User?) {
                requireView().findViewById<TextView>(ViewIdentifiers.tvUserName).text =
                    MyAppication.instance?.user?.first_name


                if (MyAppication.instance?.user?.first_name.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIdentifiers.tvUserName).visibility = View.GONE
                }

                val icon = if (MyAppication.instance?.user?.avatar.isNullOrEmpty()) {
                    Glide.with(this@MenuFragment).load(R.drawable.ic_noimage)
                } else {
                    if (MyAppication.instance?.user?.avatar!!.startsWith("http")) {
                        Glide.with(this@MenuFragment).load(MyAppication.instance?.user?.avatar)
                    } else {
                        val decodedByteArray =
                            Base64.decode(MyAppication.instance?.user?.avatar, Base64.DEFAULT)
                        Glide.with(this@MenuFragment).load(decodedByteArray)
                    }

                }

                icon.into(requireView().findViewById<RoundedImageView>(ViewIdentifiers.imvAvatar))

                AppUtils.log("litmit : " + selectedObject)
                if (selectedObject?.expenseLitmit!! > 0) {
                    requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit)
                        .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                        AppUtils.numberFormat.format(selectedObject?.expenseLitmit!!) + "" + MyAppication.instance?.user?.currencySymbol
                } else {
                    requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit)
                        .findViewById<TextView>(ViewIdentifiers.tvValue).text = getString(R.string.title_setting)
                }
            }
        })

        // Example: 7 sources give the label "Show all (7)" and a visible toggle, while 5 or fewer
        // hide it. The size check asserts that the application's moneySources list is non-null.
        requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).text = getString(R.string.title_show_all) + " (" + MyAppication.instance?.moneySources?.size + ")"
        if (MyAppication.instance?.moneySources?.size!! > 5) {
            requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).visibility = View.GONE
        }
    }


    /**
     * Called once from onViewCreated, and the order of its steps matters. bindMenuItems and
     * refreshUserInfo fill the rows before the language loop overwrites the language label. Each
     * switch's saved state is set before its listener is attached, so restoring it neither writes
     * a preference nor opens the PIN dialog.
     */
    fun setupViews() {
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager = LinearLayoutManager(activity as LoadingActivity)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(ViewIdentifiers.mRecyclerView1), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(ViewIdentifiers.mRecyclerView1), false)

        // The adapter is given the application's moneySources list, and its rows are re-rendered
        // through notifyDataSetChanged when MoneySourceViewModel emits. Selecting a row passes its
        // position under the AppConstants.tableMoneySource key and uses that source's sName as the
        // screen title.
        adapter = MoneySourceMenuAdapter(
            activity as LoadingActivity, MyAppication.instance?.moneySources,
            object : PositionListener {
                override fun onPositionSelected(position: Int) {

                    val args = Bundle()
                    args.putInt(AppConstants.tableMoneySource, position)
                    // Screen ids are the ones MainActivity.navigateTo understands
                    (activity as MainActivity).navigateTo(5, args, MyAppication.instance?.moneySources?.get(position)?.sName!!)
                }
            })
        // Reapplies the expansion state kept in showAll to the new adapter.
        adapter?.setExpanded(showAll)
        requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter = adapter

        // Scoped to the activity, so this instance is shared with the other fragments of
        // MainActivity. The getActivity check skips the update when the fragment is no longer
        // attached.
        ViewModelProviders.of(activity as MainActivity).get(MoneySourceViewModel::class.java).selected.observe(viewLifecycleOwner, object : Observer<MoneySource?> {
            override fun onChanged(selectedObject: MoneySource?) {
                AppUtils.log("moneysource 2: " + selectedObject)
                if (getActivity() != null) {
                    requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter?.notifyDataSetChanged()
                    requireView().findViewById<View>(ViewIdentifiers.layoutMoneySource)
                        .findViewById<TextView>(ViewIdentifiers.tvValue).text = "" + MyAppication.instance?.moneySources?.size

                }
            }
        })

        bindMenuItems()

        refreshUserInfo()

        // Every listener is this fragment, and onClick dispatches on the view id. rootView has no
        // branch there, so its clicks reach only super.onClick.
        requireView().findViewById<RelativeLayout>(ViewIdentifiers.rootView).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutChart).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutAccount).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutDebt).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutLoans).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutSavingMoney).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutRecuringPayment).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutSpedingPlan).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutMoneySource).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutCurrency).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt).setOnClickListener(this)
        requireView().findViewById<View>(ViewIdentifiers.layoutLanguage).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).setOnClickListener(this)

        // Both language arrays are read by the same index, so they must keep the same order and
        // length. Example: if the saved code is the third entry, languageIndex becomes 2 and the
        // label shows the third entry of list_languages.
        resources.getStringArray(R.array.list_languages_code).forEachIndexed { index, s ->
            if (s == PreferenceHelper.getString(activity as LoadingActivity, AppConstants.keyLanguage)) {
                languageIndex = index
                requireView().findViewById<View>(ViewIdentifiers.layoutLanguage)
                    .findViewById<TextView>(ViewIdentifiers.tvValue).text = resources.getStringArray(R.array.list_languages)[index]
            }
        }

        // A null or empty stored passcode means the lock is off.
        if (PreferenceHelper.getString(activity as LoadingActivity, PreferenceHelper.passcode).isNullOrEmpty()) {
            requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = false
        } else {
            requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = true
        }

        // When the switch is turned on with no passcode stored, the PIN dialog opens and the
        // switch is flipped back off at once. That flip re-enters this listener with false and
        // writes an empty passcode. Only onPinSet stores the PIN and turns the switch on again;
        // that re-enters with true, finds a passcode and skips the dialog. Turning the switch off
        // clears the passcode.
        requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        val pinCodeDialog = PinCodeDialog.newInstance(2)
                        pinCodeDialog.setPinSetListener(object : PinCodeDialog.PinSetListener {
                            override fun onPinSet(pin: String?) {
                                PreferenceHelper.putString(activity as LoadingActivity, PreferenceHelper.passcode, pin!!)
                                requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = true
                                pinCodeDialog.dismiss()
                            }

                        })
                        if (PreferenceHelper.getString(activity as LoadingActivity, PreferenceHelper.passcode).isNullOrEmpty()) {
                            // The dialog is shown only when a fragment manager is available, but
                            // the switch is reset to off in either case.
                            if (fragmentManager != null)
                                pinCodeDialog.show(fragmentManager!!, "pincode")
                            requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = false
                        }
                    } else {
                        PreferenceHelper.putString(activity as LoadingActivity, PreferenceHelper.passcode, "")
                    }
                }

            })

        // The setting is stored as 1 for on and 0 for off, and any non-zero stored value reads as
        // on.
        if (PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.notification) == 0) {
            requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = false
        } else {
            requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<Switch>(ViewIdentifiers.switch1).isChecked = true
        }

        requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<Switch>(ViewIdentifiers.switch1)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.notification, if (isChecked) 1 else 0)
                }

            })

        // PlanningViewModel is scoped to this fragment, not to the activity, so its LiveData is
        // separate from instances held elsewhere. The loan, debt and savings rows show the sum of
        // the amounts followed by the currency symbol. Example: loans of 100 and 250 show 350,
        // formatted by AppUtils.numberFormat, then the symbol.
        ViewModelProviders.of(this).get(PlanningViewModel::class.java).loanTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(selectedObject: List<Transaction?>?) {
                AppUtils.log("loan trans: " + selectedObject)

                // The ?. chain leaves the text untouched when the fragment has no view.
                view?.findViewById<View>(ViewIdentifiers.layoutLoans)?.findViewById<TextView>(ViewIdentifiers.tvValue)?.text =
                    AppUtils.numberFormat.format(selectedObject?.sumOf { it?.amount!! }) + "" + MyAppication.instance?.user?.currencySymbol
            }
        })

        ViewModelProviders.of(this).get(PlanningViewModel::class.java).debtTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(selectedObject: List<Transaction?>?) {
                AppUtils.log("debt trans: " + selectedObject)
                view?.findViewById<View>(ViewIdentifiers.layoutDebt)?.findViewById<TextView>(ViewIdentifiers.tvValue)?.text =
                    AppUtils.numberFormat.format(selectedObject?.sumOf { it?.amount!! }) + "" + MyAppication.instance?.user?.currencySymbol
            }
        })

        ViewModelProviders.of(this).get(PlanningViewModel::class.java).savingsTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(selectedObject: List<Transaction?>?) {
                AppUtils.log("savemoney trans: " + selectedObject)

                view?.findViewById<View>(ViewIdentifiers.layoutSavingMoney)?.findViewById<TextView>(ViewIdentifiers.tvValue)?.text =
                    AppUtils.numberFormat.format(selectedObject?.sumOf { it?.amount!! }) + "" + MyAppication.instance?.user?.currencySymbol
            }
        })

        ViewModelProviders.of(this).get(PlanningViewModel::class.java).unaddedTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(selectedObject: List<Transaction?>?) {
                AppUtils.log("anticipated trans: " + selectedObject)

                // Spending-plan and recurring rows show counts, not sums. An empty list shows "0",
                // and a null list shows "null".
                view?.findViewById<View>(ViewIdentifiers.layoutSpedingPlan)?.findViewById<TextView>(ViewIdentifiers.tvValue)?.text =
                    "" + selectedObject?.size
            }
        })
        ViewModelProviders.of(this).get(PlanningViewModel::class.java).reminderTransactions.observe(viewLifecycleOwner, object : Observer<List<Transaction?>?> {
            override fun onChanged(selectedObject: List<Transaction?>?) {
                AppUtils.log("recuring payment trans: " + selectedObject)

                view?.findViewById<View>(ViewIdentifiers.layoutRecuringPayment)?.findViewById<TextView>(ViewIdentifiers.tvValue)?.text =
                    "" + selectedObject?.size
            }
        })

    }

    /**
     * Every row uses the same included layout with tvName, imvIcon, tvValue, imvRight and switch1.
     * This method sets each row's title and icon. The passcode and notification rows hide their
     * value text and imvRight and show the switch, whose state and listener setupViews sets
     * afterwards.
     */
    fun bindMenuItems() {

        requireView().findViewById<View>(ViewIdentifiers.layoutChart).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_view_reports)
        requireView().findViewById<View>(ViewIdentifiers.layoutDebt).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_debt)
        requireView().findViewById<View>(ViewIdentifiers.layoutLoans).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_loans)
        requireView().findViewById<View>(ViewIdentifiers.layoutSavingMoney).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_save_money)
        requireView().findViewById<View>(ViewIdentifiers.layoutRecuringPayment).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_recurring_payment)
        requireView().findViewById<View>(ViewIdentifiers.layoutSpedingPlan).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_spending_plan)
        requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_expense_limit)
        requireView().findViewById<View>(ViewIdentifiers.layoutMoneySource).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_money_source)
        requireView().findViewById<View>(ViewIdentifiers.layoutCurrency).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_currency_unit)
        requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_passcode)
        requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_input_prompt)
        requireView().findViewById<View>(ViewIdentifiers.layoutLanguage).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_language)
        requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<TextView>(ViewIdentifiers.tvName).text = getString(R.string.title_notification)

        Glide.with(this).load(R.drawable.ic_report).into(requireView().findViewById<View>(ViewIdentifiers.layoutChart)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_debt).into(requireView().findViewById<View>(ViewIdentifiers.layoutDebt)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_loans).into(requireView().findViewById<View>(ViewIdentifiers.layoutLoans)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_savemoney).into(requireView().findViewById<View>(ViewIdentifiers.layoutSavingMoney)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_recurring_billing).into(requireView().findViewById<View>(ViewIdentifiers.layoutRecuringPayment)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_spendingplan).into(requireView().findViewById<View>(ViewIdentifiers.layoutSpedingPlan)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_expenselimit).into(requireView().findViewById<View>(ViewIdentifiers.layoutExpenseLimit)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_money_soure).into(requireView().findViewById<View>(ViewIdentifiers.layoutMoneySource)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_currency_unit).into(requireView().findViewById<View>(ViewIdentifiers.layoutCurrency)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_passcode).into(requireView().findViewById<View>(ViewIdentifiers.layoutPasscode)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_input_prompt).into(requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_language).into(requireView().findViewById<View>(ViewIdentifiers.layoutLanguage)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        Glide.with(this).load(R.drawable.ic_notification).into(requireView().findViewById<View>(ViewIdentifiers.layoutNotification)
            .findViewById<RoundedImageView>(ViewIdentifiers.imvIcon))

        requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<TextView>(ViewIdentifiers.tvValue).visibility = View.GONE
        requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<ImageView>(ViewIdentifiers.imvRight).visibility = View.GONE
        requireView().findViewById<View>(ViewIdentifiers.layoutPasscode).findViewById<Switch>(ViewIdentifiers.switch1).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<TextView>(ViewIdentifiers.tvValue).visibility = View.GONE
        requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<ImageView>(ViewIdentifiers.imvRight).visibility = View.GONE
        requireView().findViewById<View>(ViewIdentifiers.layoutNotification).findViewById<Switch>(ViewIdentifiers.switch1).visibility = View.VISIBLE
    }

    /**
     * super.onClick runs first for every click, and then the view id selects the action. Screen
     * ids and titles are handed to MainActivity.navigateTo.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.layoutChart ->
                MyAppication.instance?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdClosed() {}

                    override fun onAdFailed() {
                        (activity as MainActivity).navigateTo(14, null, getString(R.string.title_view_reports))
                    }

                })

            R.id.layoutAccount ->
                (activity as MainActivity).navigateTo(16, null, getString(R.string.app_name))

            R.id.layoutDebt ->
                (activity as MainActivity).navigateTo(7, null, getString(R.string.title_debt))

            R.id.layoutLoans ->
                (activity as MainActivity).navigateTo(10, null, getString(R.string.title_loans))

            R.id.layoutSavingMoney ->
                (activity as MainActivity).navigateTo(12, null, getString(R.string.title_save_money))

            R.id.layoutRecuringPayment ->
                (activity as MainActivity).navigateTo(11, null, getString(R.string.title_recurring_payment))

            R.id.layoutSpedingPlan ->
                (activity as MainActivity).navigateTo(13, null, getString(R.string.title_spending_plan))

            R.id.layoutExpenseLimit ->
                (activity as MainActivity).navigateTo(8, null, getString(R.string.title_expense_limit))

            R.id.layoutMoneySource ->
                (activity as MainActivity).navigateTo(9, null, getString(R.string.title_money_source))

            R.id.layoutCurrency ->
                (activity as MainActivity).navigateTo(6, null, getString(R.string.title_currency_unit))

            // The picker starts at the current clock time, not the saved one. A chosen time is
            // stored as minutes after midnight, shown, and used to schedule an alarm. Example:
            // 07:30 is stored as 7 * 60 + 30 = 450 and shown as "07:30".
            R.id.layoutInputPrompt -> {
                val c = Calendar.getInstance()
                val timePicker = TimePickerFragment.FACTORY.newInstance(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
                timePicker.setListener(object : TimePickerFragment.TimeSetListener {
                    override fun onTimeSelected(hour: Int, min: Int) {
                        val selectedTime = hour * 60 + min
                        PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.inputPrompt, selectedTime)
                        requireView().findViewById<View>(ViewIdentifiers.layoutInputPrompt)
                            .findViewById<TextView>(ViewIdentifiers.tvValue).text =
                            String.format("%02d:%02d", hour, min)

                        val alarmScheduler = AlarmScheduler(activity as LoadingActivity)
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, min)
                        alarmScheduler.scheduleAlarm(calendar)
                    }

                    override fun onCancel() {}
                })
                if (fragmentManager != null)
                    timePicker.show(fragmentManager!!, "dialog")
            }
            // Only a choice that differs from languageIndex saves the new code and restarts the
            // hosting activity. Its current intent is relaunched with NO_ANIMATION and CLEAR_TOP
            // after finish. Picking the current language only updates languageIndex and closes the
            // dialog.
            R.id.layoutLanguage -> {
                val builder = AlertDialog.Builder(activity as LoadingActivity)
                builder.setTitle(getString(R.string.title_choose_source_money))

                builder.setSingleChoiceItems(R.array.list_languages, languageIndex
                ) { dialog: DialogInterface?, which ->

                    if (which != languageIndex) {
                        val lang: String = resources.getStringArray(R.array.list_languages_code)[which]
                        PreferenceHelper.putString(activity as LoadingActivity, AppConstants.keyLanguage, lang)
                        val intent = activity?.intent
                        activity?.finish()
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                    languageIndex = which
                    AppUtils.log("langugage1: " + which)
                    AppUtils.log("langugage2: " + resources.getStringArray(R.array.list_languages)[which])
                    dialog?.dismiss()
                }.setNegativeButton(getString(R.string.title_cancel), NoOpDialogClickListener)

                // create and show the alert dialog
                val dialog = builder.create()
                dialog.show()
            }
            // Flips the expansion, tells the adapter, and swaps the label between title_show_less
            // and the "show all (count)" text that refreshUserInfo also builds.
            R.id.tvShowAll -> {
                showAll = !showAll
                adapter?.setExpanded(showAll)
                adapter?.notifyDataSetChanged()
                if (showAll) {
                    requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).text =
                        getString(R.string.title_show_less)
                } else {
                    requireView().findViewById<TextView>(ViewIdentifiers.tvShowAll).text =
                        getString(R.string.title_show_all) + " (" + MyAppication.instance?.moneySources?.size + ")"
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        contentView = inflater.inflate(R.layout.fragment_menu_drawer, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * setupViews depends on requireView, so it can only run here, after onCreateView has returned
     * the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Called by the host with its drawer and toolbar. The toggle is registered as a drawer
     * listener so it follows drawer movement. syncState is posted to the drawer's message queue,
     * so it runs on a later pass of the main thread rather than during this call.
     */
    fun setupDrawer(@IdRes fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        contentView = getActivity()?.findViewById(fragmentId)
        this.drawerLayout = drawerLayout
        drawerToggle = object : ActionBarDrawerToggle(
            getActivity(),  drawerLayout,  toolbar,  R.string.drawer_open,  R.string.drawer_close) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Fades the toolbar as the drawer opens: offset 0 gives alpha 1, offset 0.5 gives
                // 0.75, and a fully open drawer at 1 gives 0.5.
                toolbar.alpha = 1 - slideOffset / 2
            }
        }
        this.drawerLayout?.addDrawerListener(drawerToggle!!)

        this.drawerLayout?.post(object : Runnable {
            override fun run() {
                drawerToggle?.syncState()
            }
        })
    }

    /**
     * true locks the drawer closed and false unlocks it.
     */
    fun setDrawerLocked(enabled: Boolean) {
        drawerLayout?.run {
            setDrawerLockMode(if (enabled) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * While the indicator is off, the toggle sends toolbar navigation clicks to the listener set
     * through setNavigationClickListener.
     */
    fun setDrawerIndicator(value: Boolean) {
        drawerToggle?.run {
            isDrawerIndicatorEnabled = value
        }
    }

    /**
     * A null value clears the listener.
     */
    fun setNavigationClickListener(value: View.OnClickListener?) {
        drawerToggle?.run {
            toolbarNavigationClickListener = value
        }
    }
}
