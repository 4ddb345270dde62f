/*
 * Runs the app's screens inside one activity, with its own stack of fragments. navigateTo maps a
 * numeric id to a new fragment, adds it to fragment_container, hides the screen below and pushes
 * it onto fragmentStack. onBackPressed pops that stack and puts the shared toolbar and action_menu
 * item back the way the uncovered screen needs them. The toolbar's expense/income and
 * add-new/transfer tab pairs are handled in onClick through the isExpenseTab and isAddNewTab
 * flags. onOptionsItemSelected sends action_menu taps to whichever fragment type is on top.
 * onCreate must inflate the layout and set up the drawer before setupMainScreen creates the stack
 * and opens the home screen.
 */
package com.telvonor.money.plan.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import monthpicker.MonthYearPickerDialog
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.fragment.AccountInfoFragment
import com.telvonor.money.plan.fragment.CategoryListFragment
import com.telvonor.money.plan.fragment.ChangePasswordFragment
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment
import com.telvonor.money.plan.fragment.CreateMoneySourceFragment
import com.telvonor.money.plan.fragment.EditMoneySourceFragment
import com.telvonor.money.plan.fragment.CreateTransactionFragment
import com.telvonor.money.plan.fragment.CreateTransactionFragment2
import com.telvonor.money.plan.fragment.CurrencyUnitFragment
import com.telvonor.money.plan.fragment.DebtFragment
import com.telvonor.money.plan.fragment.EditTransactionFragment
import com.telvonor.money.plan.fragment.ExpenseLimitFragment
import com.telvonor.money.plan.fragment.HomeFragment
import com.telvonor.money.plan.fragment.LoanFragment
import com.telvonor.money.plan.fragment.MenuFragment
import com.telvonor.money.plan.fragment.MoneySourceDetailFragment
import com.telvonor.money.plan.fragment.NoteEditFragment
import com.telvonor.money.plan.fragment.RecurringPaymentFragment
import com.telvonor.money.plan.fragment.ReportFragment
import com.telvonor.money.plan.fragment.SaveMoneyFragment
import com.telvonor.money.plan.fragment.SpendingPlanFragment
import com.telvonor.money.plan.fragment.TransactionDetailFragment
import com.telvonor.money.plan.fragment.TransactionDetailFragment2
import com.telvonor.money.plan.fragment.TransactionReportFragment
import com.telvonor.money.plan.fragment.TransferTransactionFragment
import com.telvonor.money.plan.model.DateCreateViewModel
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Stack

/**
 * Registers itself as the click listener for the toolbar tabs, and calls LoadingActivity's onClick
 * before handling those ids itself.
 */
class MainActivity : LoadingActivity() {

    /**
     * The drawer fragment found in onCreate. Every call on it uses ?., so drawer calls made before
     * onCreate assigns it do nothing.
     */
    private var navigationFragment: MenuFragment? = null
    /**
     * Is set by navigateTo before the transaction is built, and by onBackPressed to the new top of
     * the stack. onClick and onOptionsItemSelected choose their action by its runtime type.
     */
    private var currentFragment: Fragment? = null
    /**
     * Created in setupMainScreen. navigateTo and onBackPressed dereference it with !!, so
     * setupMainScreen must run before either is called. The last element is the visible screen and
     * every element below it is hidden.
     */
    private var fragmentStack: Stack<Fragment>? = null
    /**
     * Makes sure setDrawerMode(true) registers the navigation-click listener only once per switch
     * into back-arrow mode. setDrawerMode(false) resets it.
     */
    private var navListenerAttached = false
    /**
     * Stays null until onCreateOptionsMenu runs. Until then every optionsMenu?. tweak in
     * navigateTo and onBackPressed does nothing, including those for the first screen opened from
     * onCreate.
     */
    private var optionsMenu: Menu? = null

    /**
     * Created lazily by getViewCached, which maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Starts as true, so a tvExpense tap before any tvIncome tap returns at once without
     * restyling.
     */
    private var isExpenseTab = true
    /**
     * Is true while the add-new tab of the transfer bar is selected. A tap on tvTransfer, or going
     * back to the transfer screen, sets it to false.
     */
    private var isAddNewTab = true

    /**
     * Creates fragmentStack, then either shows the configured message dialog or opens the home
     * screen at once. It then wires the four toolbar tabs to onClick. When hasAdsFlag is set, it
     * schedules exitApp.
     */
    private fun setupMainScreen() {
        fragmentStack = Stack()
        // Show the message from the ads config before the home screen, if there is one
        if (!MyAppication.getInstance()?.adsModel?.msg?.msg.isNullOrEmpty()) {
            // The title is empty. The !! on btnPos and btnNega throws if either one is null while
            // msg is set.
            val confirmDialog = ConfirmDialogFragment.FACTORY.newInstance("",
                    MyAppication.getInstance()?.adsModel?.msg?.msg!!,
                    MyAppication.getInstance()?.adsModel?.msg?.btnPos!!,
                    MyAppication.getInstance()?.adsModel?.msg?.btnNega!!)
            confirmDialog?.setListener(object : ConfirmDialogFragment.ConfirmListener {
                override fun onPositiveClick() {
                    // Only a non-empty pkg leads anywhere. The package id is appended to a store
                    // details URI and opened with ACTION_VIEW.
                    if (!MyAppication.getInstance()?.adsModel?.msg?.pkg.isNullOrEmpty()) {
                        val marketIntent = Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MyAppication.getInstance()?.adsModel?.msg?.pkg))
                        // NO_HISTORY keeps the store activity out of the history stack.
                        // MULTIPLE_TASK together with NEW_DOCUMENT opens it as a separate document
                        // task.
                        marketIntent.addFlags((Intent.FLAG_ACTIVITY_NO_HISTORY
                                or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        // If no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException. The catch then retries with a web URL for the
                        // same package.
                        try {
                            startActivity(marketIntent)

                        } catch (e: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + MyAppication.getInstance()?.adsModel?.msg?.pkg)))
                        }

                        // The activity finishes after either launch, so the home screen is never
                        // opened down this path.
                        finish()
                    }
                }

                override fun onNegativeClick() {
                    // Declining the message opens the home screen (id 0), which the else branch
                    // would otherwise have done at once.
                    navigateTo(0, null, getString(R.string.app_name))
                }

            })
            // Making the dialog not cancelable forces one of the two buttons. A tap outside or the
            // back key cannot dismiss it without choosing a path.
            confirmDialog?.isCancelable = false
            confirmDialog?.show(this@MainActivity.supportFragmentManager, "dialog")
        } else
            navigateTo(0, null, getString(R.string.app_name))
        // Passes this activity as the listener, so taps on these four tabs arrive in onClick
        // below.
        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvIncome).setOnClickListener(this)
        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).setOnClickListener(this)
        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setOnClickListener(this)
        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setOnClickListener(this)

        ensureAdsLoaded()
        // Close the app after the configured number of minutes
        if (MyAppication.getInstance()?.hasAdsFlag!!) {
            // Handler() is bound to the current thread's looper, here the main thread. adThreshold
            // is in minutes and multiplied by 60000 to get milliseconds, so a threshold of 3 gives
            // 180000 ms.
            Handler().postDelayed(Runnable {
                exitApp()
            }, (MyAppication.getInstance()?.adThreshold!! * 60000).toLong())
        }
    }

    /**
     * Pops one screen when at least two are stacked. Otherwise it asks whether to leave the app.
     * After a pop, the toolbar regions and action_menu for the new top are set again, since
     * navigateTo changed them for the screen that was removed.
     */
    override fun onBackPressed() {
        val fragmentManager = this@MainActivity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // With one screen or none, the else branch shows the exit dialog instead of popping.
        if (fragmentStack!!.size >= 2) {

            // onPause and onResume are called directly on the fragments, in addition to the remove
            // and show in the transaction. Uncovered screens use this to refresh.
            fragmentStack!!.lastElement().onPause()
            transaction.remove(fragmentStack!!.pop())
            fragmentStack!!.lastElement().onResume()

            transaction.show(fragmentStack!!.lastElement())
            transaction.commit()
            currentFragment = fragmentStack!!.lastElement()
            // navigateTo always puts the title under otherKey, so screens pushed through it carry
            // arguments. The title stored there is put back on toolbar_title.
            if (!currentFragment!!.arguments!!.isEmpty) {
                if (currentFragment!!.arguments!!.getString(AppConstants.Keys.otherKey) != null
                        && getViewCached(ViewIdentifiers.mToolbar) != null
                        && getViewCached(ViewIdentifiers.mToolbar)!!
                                .findViewById<TextView?>(ViewIdentifiers.toolbar_title) != null
                ) {
                    getViewCached(ViewIdentifiers.mToolbar)!!
                            .findViewById<TextView>(ViewIdentifiers.toolbar_title)
                            .text = currentFragment!!
                            .arguments!!.getString(AppConstants.Keys.otherKey)
                }
            }

            // Still at least two screens deep, so the drawer stays locked with a back arrow. The
            // when below then restyles the toolbar for the uncovered type. Types not listed keep
            // whatever state the removed screen left.
            if (fragmentStack!!.size >= 2) {
                setDrawerMode(true)
                MyAppication.getInstance()?.initInterstitial(applicationContext)
                when (currentFragment) {
                    is TransactionDetailFragment -> {
                        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_edit)
                    }
                    is LoanFragment,
                    is DebtFragment,
                    is SaveMoneyFragment,
                    is SpendingPlanFragment,
                    is RecurringPaymentFragment -> {
                        optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.VISIBLE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
                    }
                    is MoneySourceDetailFragment -> {
                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
                    }
                    is ChooseMoneySourceFragment -> {
                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                    }
                    is TransferTransactionFragment -> {
                        // Coming back to the transfer screen shows the transfer bar and sets the
                        // menu item to a text-only save action. isAddNewTab is cleared so a tap on
                        // tvAddNew is handled again.
                        setTransferToolbar()

                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                        optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                        isAddNewTab = false
                    }
                    is CreateTransactionFragment2 -> {
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE

                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                        optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#3b3b3b"))
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#ffffff"))
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_select)
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_unselect)
                        isAddNewTab = true
                    }
                    is EditTransactionFragment -> {
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.VISIBLE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE

                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                        optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                    }
                    is CreateTransactionFragment -> {
                        // Unlike CreateTransactionFragment2 above, this screen gets the transfer
                        // bar shown again, matching navigateTo id 2.
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.VISIBLE
                        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE

                        optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                        optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#3b3b3b"))
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#ffffff"))
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_select)
                        getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_unselect)
                        isAddNewTab = true
                    }
                }

            } else {
                // Only the root screen remains. The drawer is unlocked, the plain title is shown,
                // and the menu is rebuilt.
                setDrawerMode(false)
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.VISIBLE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
                // Makes the system call onCreateOptionsMenu again, which inflates main_menu
                // afresh. Any icon, title or visibility change made for deeper screens is dropped,
                // and optionsMenu is reassigned.
                invalidateOptionsMenu()
                // Clears the month and money-source selections shared through these view models,
                // so the root screen does not keep a filter picked on a deeper screen.
                ViewModelProviders.of(this).get(DateCreateViewModel::class.java).select(null)
                ViewModelProviders.of(this).get(MoneySourceViewModel::class.java).select(null)
            }
        } else {
            // At the root, back asks for confirmation. Only the positive button goes on to the
            // default back behaviour, which finishes the activity. The negative button does
            // nothing.
            val confirmDialog = ConfirmDialogFragment.FACTORY.newInstance("",
                    getString(R.string.message_exit_app),
                    getString(R.string.title_ok),
                    getString(R.string.title_cancel))
            confirmDialog.setListener(object : ConfirmDialogFragment.ConfirmListener {
                override fun onPositiveClick() {
                    // Calls AppCompatActivity's own onBackPressed. Calling this class's version
                    // here would show the dialog again, because the stack size is unchanged.
                    super@MainActivity.onBackPressed()
                }

                override fun onNegativeClick() {

                }
            })
            confirmDialog.show(supportFragmentManager, "dialog")
        }
    }

    /**
     * Handles the two toolbar tab pairs. Each pair keeps one flag, and a tap on the tab that is
     * already selected returns before anything is restyled.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvIncome -> {
                // Already on income, so the tap is ignored. This also keeps loadCategories from
                // running twice for the same tab.
                if (!isExpenseTab) {
                    return
                }
                isExpenseTab = false
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvIncome).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).setBackgroundResource(R.drawable.toolbar_expense_unselect)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvIncome).setBackgroundResource(R.drawable.toolbar_income_select)
                // The tabs are restyled on any screen, but categories are reloaded only when the
                // category list is on top. loadCategories receives the new flag, false here for
                // income.
                if (currentFragment !is CategoryListFragment) {
                    return
                }
                (currentFragment as CategoryListFragment).loadCategories(isExpenseTab)
            }
            R.id.tvExpense -> {
                if (isExpenseTab) {
                    return
                }
                isExpenseTab = true
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvIncome).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).setBackgroundResource(R.drawable.toolbar_expense_select)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvIncome).setBackgroundResource(R.drawable.toolbar_income_unselect)
                if (currentFragment !is CategoryListFragment) {
                    return
                }
                (currentFragment as CategoryListFragment).loadCategories(isExpenseTab)
            }
            // Leaving the transfer tab restyles the pair and then calls onBackPressed. That pops
            // the top screen, which is the transfer screen after a tvTransfer tap pushed it.
            R.id.tvAddNew -> {
                if (isAddNewTab) {
                    return
                }
                isAddNewTab = true
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_select)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_unselect)
                // onBackPressed also restyles the add-new tab when the uncovered screen is a
                // create screen, so the styling work is repeated.
                onBackPressed()
            }
            // Switches to the transfer tab only from the add-new state, then pushes
            // TransferTransactionFragment (id 22) over the current screen.
            R.id.tvTransfer -> {
                if (!isAddNewTab) {
                    return
                }
                isAddNewTab = false
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_unselect)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_select)

                navigateTo(22, null, getString(R.string.title_transfer_money))
            }
        }
    }

    /**
     * Order matters. The layout must exist before getViewCached can find the toolbar, and the
     * drawer must be set up before setupMainScreen, because navigateTo calls setDrawerMode, which
     * uses navigationFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The toolbar becomes the support action bar. Its built-in title is hidden because screen
        // titles go into the toolbar_title view instead.
        val toolbar = getViewCached(ViewIdentifiers.mToolbar) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Set up the drawer.
        navigationFragment = supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as MenuFragment
        navigationFragment?.setupDrawer(R.id.fragment_navigation_drawer, getViewCached(ViewIdentifiers.drawer_layout) as DrawerLayout, getViewCached(ViewIdentifiers.mToolbar) as Toolbar)
        // Creates the fragment stack and shows the first screen.
        setupMainScreen()
    }

    /**
     * Keeps a reference to the menu so that navigateTo and onBackPressed can later change the
     * action_menu item's icon, title and visibility.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        this.optionsMenu = menu
        AppUtils.log("onCreateOptionsMenu")
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The single action_menu item means something different on each screen. The when picks the
     * action from the runtime type of currentFragment, and types not listed do nothing. Every path
     * then falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_menu) {
            AppUtils.log("is report : " + (currentFragment is TransactionReportFragment))
            when (currentFragment) {
                is HomeFragment -> {
                    // The picker's callback combines year and month as year * 100 + month + 1. The
                    // year fills the leading digits and the month plus one fills the last two,
                    // giving a yyyyMM-style int for loadMonth.
                    val mp = MonthYearPickerDialog(this, MonthYearPickerDialog.OnDateSetListener { year, month ->
                        val monthyear = year * 100 + month + 1
                        AppUtils.log("monthyear1: " + monthyear)
                        // The type is checked again inside the callback, because the top screen
                        // may have changed while the dialog was open.
                        if (currentFragment is HomeFragment) {
                            (currentFragment as HomeFragment).loadMonth(monthyear)
                        }
                    })
                    mp.show()
                }
                is AccountInfoFragment -> (currentFragment as AccountInfoFragment).saveProfile()
                is ChangePasswordFragment -> (currentFragment as ChangePasswordFragment).changePassword()
                is TransactionDetailFragment -> (currentFragment as TransactionDetailFragment).openEditScreen()
                is NoteEditFragment -> (currentFragment as NoteEditFragment).saveNote()
                is CreateTransactionFragment -> (currentFragment as CreateTransactionFragment).submitTransaction()
                is CreateTransactionFragment2 -> (currentFragment as CreateTransactionFragment2).submitTransaction()
                is EditTransactionFragment -> (currentFragment as EditTransactionFragment).saveTransaction()
                is TransferTransactionFragment -> (currentFragment as TransferTransactionFragment).validateAndSubmit()
                is SpendingPlanFragment -> {
                    // On this screen, the create-transaction screen is opened only from
                    // onAdFailed. onAdClosed has an empty body.
                    MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                        override fun onAdFailed() {
                            // Opens CreateTransactionFragment2 (id 23). resetToolbar then hides
                            // all three toolbar regions, including the transfer bar that id 23 had
                            // just made visible.
                            navigateTo(23, null, getString(R.string.title_create_transaction))
                            resetToolbar()
                        }

                        override fun onAdClosed() {

                        }

                    })

                }
                is RecurringPaymentFragment -> (currentFragment as RecurringPaymentFragment).openCreateTransaction()
                is LoanFragment -> {
                    // These three screens follow the same pattern. openCreateTransaction is called
                    // only from onAdFailed. currentFragment is cast when the callback runs, not
                    // when the item was tapped.
                    MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                        override fun onAdFailed() {
                            (currentFragment as LoanFragment).openCreateTransaction()
                        }

                        override fun onAdClosed() {

                        }

                    })
                }
                is DebtFragment -> {
                    MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                        override fun onAdFailed() {
                            (currentFragment as DebtFragment).openCreateTransaction()
                        }

                        override fun onAdClosed() {

                        }

                    })
                }
                is SaveMoneyFragment -> {
                    MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                        override fun onAdFailed() {
                            (currentFragment as SaveMoneyFragment).openCreateTransaction()
                        }

                        override fun onAdClosed() {

                        }

                    })
                }
                is ChooseMoneySourceFragment -> {
                    // On the money-source chooser the item opens CreateMoneySourceFragment (id 3).
                    navigateTo(3, null, getString(R.string.title_create_money_source))
                }
                is ReportFragment -> {
                    // A non-zero viewMode uses a month picker. viewMode 0 uses a single-choice
                    // list from list_time_chart, preselected at getIndexChart().
                    if ((currentFragment as ReportFragment).viewMode != 0) {
                        // The value is built with the same year * 100 + month + 1 rule as on the
                        // home screen.
                        val mp = MonthYearPickerDialog(this, MonthYearPickerDialog.OnDateSetListener { year, month ->
                            val monthyear = year * 100 + month + 1
                            AppUtils.log("monthyear1: " + monthyear)
                            // The month is published through DateCreateViewModel, not passed to
                            // the fragment directly. Observers of that view model react to it, and
                            // onBackPressed at the root resets it to null.
                            ViewModelProviders.of(this).get(DateCreateViewModel::class.java).select(monthyear)
                            if (getViewCached(ViewIdentifiers.mToolbar) != null
                                    && getViewCached(ViewIdentifiers.mToolbar)!!
                                            .findViewById<TextView?>(ViewIdentifiers.toolbar_title) != null
                            ) {
                                // The yyyyMM int is turned back into a Date and shown as the full
                                // month name, a comma and the four-digit year.
                                getViewCached(ViewIdentifiers.mToolbar)!!
                                        .findViewById<TextView>(ViewIdentifiers.toolbar_title)
                                        .text = SimpleDateFormat("MMMM, yyyy")
                                        .format(SimpleDateFormat("yyyyMM").parse("" + monthyear))
                            }
                        })
                        mp.show()
                    } else {
                        AlertDialog.Builder(this)
                                .setTitle(getString(R.string.title_choose_an_item))
                                .setSingleChoiceItems(R.array.list_time_chart,
                                        (currentFragment as ReportFragment).getIndexChart(),
                                        DialogInterface.OnClickListener { _, _ ->

                                        }).setPositiveButton(getString(R.string.title_ok),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            val listView = (dialog as AlertDialog).listView
                                            // The checked row is read from the dialog's ListView
                                            // when OK is pressed. That position indexes
                                            // list_time_chart for the title and is also passed to
                                            // setIndexChart.
                                            val position = listView.checkedItemPosition
                                            setToolbarTitle(resources.getStringArray(R.array.list_time_chart)[position])
                                            (currentFragment as ReportFragment).setIndexChart(position)

                                        })
                                .setNegativeButton(getString(R.string.title_cancel), DialogInterface.OnClickListener { _, _ ->

                                })
                                .show()
                    }
                }
            }
        }
        // Every tap is also passed to the superclass, including taps on action_menu that were
        // already handled above.
        return super.onOptionsItemSelected(item)
    }


    /**
     * A missing view is not remembered. When findViewById returns null, the stored value is null,
     * and the next call looks the id up again.
     */
    fun getViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * A value of true locks the drawer, shows the up arrow and routes navigation clicks to
     * onBackPressed. A value of false restores the drawer indicator and removes that listener.
     */
    fun setDrawerMode(open: Boolean) {
        navigationFragment?.setDrawerLocked(open)
        if (open) {
            navigationFragment?.setDrawerIndicator(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // The listener is set only once while in this mode. The flag is cleared in the else
            // branch, so the next switch to true registers it again.
            if (!navListenerAttached) {
                navigationFragment?.setNavigationClickListener {
                    onBackPressed()
                }
                navListenerAttached = true
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            navigationFragment?.setDrawerIndicator(true)
            navigationFragment?.setNavigationClickListener(null)
            navListenerAttached = false
        }
    }

    /**
     * finishAffinity closes every activity in this task below this one, on API 16 and later. Older
     * versions only finish this activity. System.exit then ends the process.
     */
    fun exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity() else finish()
        System.exit(0)
    }

    /**
     * Hides the title, the category tab pair and the transfer tab pair, leaving the toolbar with
     * none of the three.
     */
    fun resetToolbar() {
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
    }

    /**
     * Writes into the toolbar_title view. Nothing happens when the toolbar or that view is
     * missing.
     */
    fun setToolbarTitle(title: String) {
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<TextView>(ViewIdentifiers.toolbar_title)?.text = title
    }

    /**
     * Opens the screen for id over the current one, unless the top screen is already that type. In
     * that case it returns before committing, and the transaction is dropped. Each case also
     * prepares the toolbar regions and action_menu for its screen. The common tail after the when
     * adds the fragment, hides the previous top, pushes, and sets the title and drawer mode.
     */
    fun navigateTo(id: Int, args: Bundle?, title: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // A caller's Bundle is used as is, so the title written into it under otherKey below is
        // also visible to the caller.
        val arguments = if (args == null) Bundle() else args
        // onBackPressed reads this key to restore the title when the screen is uncovered again.
        arguments.putString(AppConstants.Keys.otherKey, title)
        when (id) {
            0 -> {
                // The home screen resets the stack. The top fragment is removed in this
                // transaction and the stack is cleared, so home is pushed as the only element.
                // Drawer mode then becomes false.
                if (currentFragment is HomeFragment) {
                    return
                }
                currentFragment = HomeFragment()
                currentFragment!!.arguments = arguments
                if (fragmentStack!!.isNotEmpty()) {

                    fragmentStack!!.lastElement().onPause()
                    transaction.remove(fragmentStack!!.pop())
                    fragmentStack!!.clear()
                }
            }
            2 -> {
                if (currentFragment is CreateTransactionFragment) {
                    return
                }
                // Opens the create-transaction screen with the transfer tab bar visible and
                // add-new shown as the selected tab.
                currentFragment = CreateTransactionFragment()
                currentFragment!!.arguments = arguments
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.VISIBLE

                // A null icon lets the item show as the save text.
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_select)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_unselect)
                isAddNewTab = true
            }
            16 -> {
                if (currentFragment is AccountInfoFragment) {
                    return
                }
                currentFragment = AccountInfoFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)

            }
            9 -> {
                if (currentFragment is ChooseMoneySourceFragment) {
                    return
                }
                currentFragment = ChooseMoneySourceFragment()
                currentFragment!!.arguments = arguments
                // ChooseMoneySourceFragment turns the item into an add icon. onOptionsItemSelected
                // maps that tap to id 3.
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.VISIBLE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE

            }
            5 -> {
                if (currentFragment is MoneySourceDetailFragment) {
                    return
                }
                currentFragment = MoneySourceDetailFragment()
                currentFragment!!.arguments = arguments
                // Screens without a menu action hide the item. onBackPressed shows it again only
                // for the types its when lists.
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
            }
            3 -> {
                if (currentFragment is CreateMoneySourceFragment) {
                    return
                }
                currentFragment = CreateMoneySourceFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
            }
            21 -> {
                if (currentFragment is EditMoneySourceFragment) {
                    return
                }
                currentFragment = EditMoneySourceFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
            }
            17 -> {
                if (currentFragment is ChangePasswordFragment) {
                    return
                }
                currentFragment = ChangePasswordFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)

            }
            18 -> {
                if (currentFragment is TransactionDetailFragment) {
                    return
                }
                currentFragment = TransactionDetailFragment()
                currentFragment!!.arguments = arguments
                // The detail screen turns the item into an Edit action. onOptionsItemSelected then
                // calls openEditScreen on it.
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_edit)
            }
            24 -> {
                if (currentFragment is TransactionDetailFragment2) {
                    return
                }
                currentFragment = TransactionDetailFragment2()
                currentFragment!!.arguments = arguments
                // TransactionDetailFragment2 hides the item even though it also sets the edit
                // title.
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_edit)
            }
            19 -> {
                if (currentFragment is EditTransactionFragment) {
                    return
                }
                currentFragment = EditTransactionFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)

            }
            22 -> {
                if (currentFragment is TransferTransactionFragment) {
                    return
                }
                // Shows the transfer bar and clears the icon. The title is left as it was, unlike
                // setTransferToolbar, which also sets it to save.
                currentFragment = TransferTransactionFragment()
                currentFragment!!.arguments = arguments
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.VISIBLE


                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
            }
            23 -> {
                if (currentFragment is CreateTransactionFragment2) {
                    return
                }
                currentFragment = CreateTransactionFragment2()
                currentFragment!!.arguments = arguments
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.VISIBLE
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setTextColor(Color.parseColor("#3b3b3b"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setTextColor(Color.parseColor("#ffffff"))
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvAddNew).setBackgroundResource(R.drawable.toolbar_expense_select)
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvTransfer).setBackgroundResource(R.drawable.toolbar_income_unselect)
                // Marks add-new as the selected tab, so the next tvTransfer tap goes through.
                isAddNewTab = true
            }
            11 -> {
                if (currentFragment is RecurringPaymentFragment) {
                    return
                }
                currentFragment = RecurringPaymentFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
            }
            12 -> {
                if (currentFragment is SaveMoneyFragment) {
                    return
                }
                currentFragment = SaveMoneyFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
            }
            13 -> {
                if (currentFragment is SpendingPlanFragment) {
                    return
                }
                currentFragment = SpendingPlanFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
            }
            14 -> {
                if (currentFragment is ReportFragment) {
                    return
                }
                // ReportFragment leaves the action_menu item as the previous screen set it. In
                // onOptionsItemSelected that item opens a month or chart-range picker.
                currentFragment = ReportFragment()
                currentFragment!!.arguments = arguments
            }
            7 -> {
                if (currentFragment is DebtFragment) {
                    return
                }
                currentFragment = DebtFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
            }
            10 -> {
                if (currentFragment is LoanFragment) {
                    return
                }
                currentFragment = LoanFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(R.drawable.ic_add_fill)
            }
            6 -> {
                if (currentFragment is CurrencyUnitFragment) {
                    return
                }
                currentFragment = CurrencyUnitFragment()
                currentFragment!!.arguments = arguments
                // Hides the item, like the money-source screens.
                optionsMenu?.findItem(R.id.action_menu)?.setVisible(false)
            }
            8 -> {
                if (currentFragment is ExpenseLimitFragment) {
                    return
                }
                currentFragment = ExpenseLimitFragment()
                currentFragment!!.arguments = arguments
                optionsMenu?.findItem(R.id.action_menu)?.setVisible(false)
            }
            15 -> {
                if (currentFragment is CategoryListFragment) {
                    return
                }
                currentFragment = CategoryListFragment()
                currentFragment!!.arguments = arguments
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.VISIBLE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE
                // The category screen has no menu action. It shows the expense/income tab pair in
                // place of the title.
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = false
                // Forces the expense tab. If income was selected last, the click restyles the pair
                // and calls loadCategories(true) on the new fragment, because currentFragment
                // already points at it even though the transaction has not been committed yet. If
                // expense is already selected, the click returns early.
                getViewCached(ViewIdentifiers.mToolbar)!!.findViewById<TextView>(ViewIdentifiers.tvExpense).performClick()
            }
            20 -> {
                if (currentFragment is NoteEditFragment) {
                    return
                }
                currentFragment = NoteEditFragment()
                currentFragment!!.arguments = arguments
                // The note editor uses the item as a save action, which onOptionsItemSelected maps
                // to saveNote.
                optionsMenu?.findItem(R.id.action_menu)?.isVisible = true
                optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
                optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.VISIBLE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
                getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.GONE

            }
        }
        // Common tail for every case that did not return early.
        if (currentFragment != null) {
            transaction.add(R.id.fragment_container, currentFragment!!)
            // The previous top is paused and hidden rather than removed, so its state survives
            // until onBackPressed uncovers it.
            if (!fragmentStack!!.isEmpty()) {
                fragmentStack!!.lastElement().onPause()
                transaction.hide(fragmentStack!!.lastElement())
            }

            // currentFragment is pushed only after the previous top has been hidden, so
            // lastElement() above still refers to the old screen.
            fragmentStack!!.push(currentFragment)
            transaction.commit()
            // The title is set after the commit call. Some cases hide toolbar_title earlier in
            // this method, and the text is still written so it is ready when the view is shown
            // again.
            if (getViewCached(ViewIdentifiers.mToolbar) != null
                    && getViewCached(ViewIdentifiers.mToolbar)!!
                            .findViewById<TextView?>(ViewIdentifiers.toolbar_title) != null
            ) {
                getViewCached(ViewIdentifiers.mToolbar)!!
                        .findViewById<TextView>(ViewIdentifiers.toolbar_title)
                        .text = title
            }
            // With at least two screens stacked, the drawer locks and shows a back arrow. A single
            // screen gets the drawer indicator.
            if (fragmentStack!!.size >= 2) {
                setDrawerMode(true)
            } else {
                setDrawerMode(false)
            }
        }
    }

    /**
     * Used by onBackPressed when the transfer screen is uncovered. It shows only the transfer bar
     * and turns the item into text-only save.
     */
    fun setTransferToolbar() {
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_title)?.visibility = View.GONE
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_select)?.visibility = View.GONE
        getViewCached(ViewIdentifiers.mToolbar)?.findViewById<View>(ViewIdentifiers.toolbar_tranfer)?.visibility = View.VISIBLE


        optionsMenu?.findItem(R.id.action_menu)?.setIcon(null)
        optionsMenu?.findItem(R.id.action_menu)?.title = getString(R.string.action_save)
    }
}
