/*
 * Shows one transaction passed in as JSON arguments, keeps its Firestore document id current
 * through a snapshot query on sid, and re-renders whenever the shared TransactionViewModel selects
 * a non-null item. loadTransaction runs once from onViewCreated: it parses the argument, fills the
 * fields, attaches the observer, sets up the banner ad and sets the click listeners, so it needs a
 * created view. Deleting goes through a confirm dialog, and the Firestore delete is followed by
 * updateMoneySourceBalance. That method reverses the transaction's effect on its money source,
 * writes it back and queues the local delete through DeleteTransactionTask. The banner's click
 * count and last-click time live in PreferenceHelper and, together with MyAppication.showAds,
 * decide whether ads appear.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar

class TransactionDetailFragment : KeyboardFragment() {

    /**
     * Parsed from the fragment arguments in loadTransaction, then replaced by each non-null item
     * the TransactionViewModel observer receives; most methods here assume it is non-null and use
     * !! on it.
     */
    private var selectedTransaction: Transaction? = null
    /**
     * Written only by updateInterestVisibility; loadTransaction and the observer read it straight
     * after that call to decide whether dateEnd is parsed and shown.
     */
    private var hasInterestRate = false
    private var adView: AdView? = null
    /**
     * Firestore document id of the shown transaction: starts empty, is set from tid in
     * loadTransaction, and is replaced by the first matching document's id when the sid snapshot
     * listener reports a non-empty result.
     */
    private var transactionId = ""
    /**
     * Shared by both reminder renders; each one overwrites its time with the parsed reminder date
     * before formatting it.
     */
    private val dateReminders: Calendar = Calendar.getInstance()
    /**
     * The sid query's snapshot listener, removed with the view that registered it.
     */
    private var transactionListener: ListenerRegistration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction_detail, container, false)
    }

    /**
     * The banner is released here, with the fragment, rather than in onDestroyView, so it lives
     * across view recreation.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView?.let { it.destroy() }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        transactionListener?.remove()
        super.onDestroyView()
    }

    /**
     * Pause and resume keep the banner in step with the fragment; both are no-ops while no banner
     * has been created.
     */
    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the view exists, because loadTransaction reads every widget through
        // requireView.
        loadTransaction()
    }

    /**
     * Builds the banner once, with the ad unit from MyAppication.footerID, and adds it to
     * adsContainer; the host activity must be a LoadingActivity or the casts throw.
     */
    private fun initAdView() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(activity as LoadingActivity)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.adSize = AdSize.SMART_BANNER
        adView?.loadAd(adRequest)
        adView?.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                //Count this ad event and remember when it happened
                var countClick =
                    PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
                // Each click adds one to the stored count and then records the current time, so
                // updateAdVisibility sees the click that was just made.
                countClick += 1
                PreferenceHelper.putInt(
                    activity as LoadingActivity,
                    PreferenceHelper.countClick,
                    countClick
                )
                //save time clicked to banner
                PreferenceHelper.putLong(
                    activity as LoadingActivity,
                    PreferenceHelper.timeClick,
                    Calendar.getInstance().getTimeInMillis()
                )
                // Because timeClick was written a moment ago, the reset branch cannot run from
                // this call, and only the count decides. The third click inside the window hides
                // the banner.
                updateAdVisibility()
            }
        })
        this.requireView().findViewById<RelativeLayout>(R.id.adsContainer)
            .addView(adView)
    }

    /**
     * Shows the container and creates the banner only when the network is up and
     * MyAppication.showAds is true; the !! throws if the application instance is null. An existing
     * adView is reused, not rebuilt.
     */
    fun updateAds() {
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity) && MyAppication.getInstance()?.showAds!!) {
            MyAppication.getInstance()
                ?.initInterstitial(activity as LoadingActivity)

            this.requireView().findViewById<RelativeLayout>(R.id.adsContainer)
                .visibility = View.VISIBLE
            if (adView == null) {
                initAdView()
            }
        } else {
            this.requireView().findViewById<RelativeLayout>(R.id.adsContainer)
                .visibility = View.GONE
        }
    }

    /**
     * Decides from the stored count and last-click time whether ads may show, and stores the
     * answer in MyAppication.showAds.
     */
    fun updateAdVisibility() {
        //Load the count clicked save to preference
        val countClick =
            PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
        //Load the time clicked save to preference
        val timeClick =
            PreferenceHelper.getLong(activity as LoadingActivity, PreferenceHelper.timeClick)

        val currentTime = Calendar.getInstance()
        // Worked cases: count 2 with the last click moments ago leads to ads shown; count 3 with
        // the last click inside the window leads to banner destroyed, container hidden, showAds
        // false. Once more than AppConstants.millisPerDay has passed since the last click, the
        // count is reset to 0 and ads show again.
        if (currentTime.getTimeInMillis() - timeClick > AppConstants.millisPerDay) {
            //The click window has passed since the last click: reset the count
            PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, 0)
        } else if (countClick >= 3) {
            //Ad is clicked 3 or more times within the click window
            //Do not show ad
            adView?.let { it.destroy() }
            // view may be null here because this is reached from an ad callback, so this branch
            // does not use requireView.
            if (this.view?.findViewById<RelativeLayout>(R.id.adsContainer) != null) {
                this.view?.findViewById<RelativeLayout>(R.id.adsContainer)
                    ?.visibility = View.GONE
            }

            MyAppication.getInstance()?.showAds = false
            return
        }
        //Show ad banner
        MyAppication.getInstance()?.showAds = true
    }

    fun loadTransaction() {
        // The TransactionViewModel is scoped to MainActivity, so the list screen and this detail
        // screen share one selection.
        val viewModel = ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java)
        // Clears the shared selection before the observer below is attached; onChanged skips null,
        // so only items selected after this point re-render the screen.
        viewModel.select(null)

        val gson = Gson()
        // The arguments must hold the transaction as JSON under AppConstants.tableTransaction.
        // Gson returns null for a null string, and the tid !! below would then throw.
        var transactionJson: String? = arguments?.getString(AppConstants.tableTransaction)
        selectedTransaction = gson.fromJson(transactionJson, Transaction::class.java)
        // Listens on the transaction collection under the user's balance document for monthCreate,
        // filtered by sid. The registration is kept so onDestroyView can remove it.
        transactionListener = MyAppication.getInstance()?.firestore
            ?.collection(AppConstants.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)
            ?.collection(AppConstants.tableBalance)
            ?.document(selectedTransaction?.monthCreate.toString())
            ?.collection(AppConstants.tableTransaction)
            ?.whereEqualTo(AppConstants.keySid, selectedTransaction?.sid)
            ?.addSnapshotListener(object : EventListener<QuerySnapshot> {
                override fun onEvent(querySnapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
                    if (querySnapshot != null && !querySnapshot.isEmpty()) {
                        // Only the first matching document is used; an empty or null snapshot,
                        // including one delivered with an error, leaves transactionId unchanged.
                        transactionId = querySnapshot.elementAt(0).id
                    }
                }
            })
        // Seeds the id from the parsed transaction. The snapshot listener above replaces it once a
        // matching document is reported.
        transactionId = selectedTransaction?.tid!!

        requireView().findViewById<TextView>(R.id.tvName).text = selectedTransaction?.name
        // The formatted amount is followed directly by the user's currency symbol, with no space.
        requireView().findViewById<TextView>(R.id.tvAmount).text =
            AppUtils.getNumberFormat().format(selectedTransaction?.amount) + "" + MyAppication.getInstance()?.user?.currencySymbol
        requireView().findViewById<TextView>(R.id.tvBalance).text =
            AppUtils.getNumberFormat().format(selectedTransaction?.totalAmount) + "" + MyAppication.getInstance()?.user?.currencySymbol
        requireView().findViewById<TextView>(R.id.tvMoneySource).text =
            selectedTransaction?.moneySourceName
        requireView().findViewById<TextView>(R.id.tvNote).text = selectedTransaction?.note
        // Must run before the hasInterestRate check below, since that call is what sets the field.
        updateInterestVisibility(selectedTransaction!!)

        // dateCreate is stored as yyyyMMdd digits. It is turned to text, parsed to a Date, and
        // formatted as weekday, month name, two-digit day and year in the default locale.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val dateCreate = simpleDateFormat.parse(selectedTransaction?.dateCreate.toString())
        requireView().findViewById<TextView>(R.id.tvDate).text =
            SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateCreate)

        if (hasInterestRate) {
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
            // dateEnd is parsed only for interest-bearing transactions, because its row is hidden
            // otherwise.
            val dateEnd = simpleDateFormat.parse(selectedTransaction?.dateEnd)
            requireView().findViewById<TextView>(R.id.tvDateEnd).text =
                SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateEnd)

            requireView().findViewById<EditText>(R.id.edInterestRate).setText(selectedTransaction?.interestRate.toString())
        }
        // A var because the observer below captures it and reassigns it on each update.
        var resid = R.drawable.ic_plus

        if (selectedTransaction?.type == AppConstants.incomeType) resid = R.drawable.ic_plus
        else resid = R.drawable.ic_minus

        Glide.with(activity as MainActivity)
            .load(resid)
            .into(requireView().findViewById<ImageView>(R.id.imvInterger))

        // isRemind and dateRemind must be non-null, or these !! throw.
        requireView().findViewById<Switch>(R.id.switchNotice)
            .setChecked(selectedTransaction?.isRemind!!)
        // A dateRemind of zero or less counts as no reminder: the remind, notice and divider rows
        // are hidden. Otherwise the date is parsed from yyyyMMdd and shown in black.
        if (selectedTransaction?.dateRemind!! > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.divReminder).visibility = View.VISIBLE
            val reminderDateFormat = SimpleDateFormat("yyyyMMdd")
            val parseReminderDate =
                reminderDateFormat.parse(selectedTransaction?.dateRemind.toString())
            dateReminders.setTime(parseReminderDate)

            requireView().findViewById<TextView>(R.id.tvDateReminders).setText(
                SimpleDateFormat("EEEE, MMMM dd, yyyy").format(
                    dateReminders.getTime()
                )
            )
            requireView().findViewById<TextView>(R.id.tvDateReminders).setTextColor(resources.getColor(android.R.color.black))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.GONE
            requireView().findViewById<View>(R.id.divReminder).visibility = View.GONE
        }

        // The observer is tied to the view's lifecycle and removed with the view; the callback
        // still checks for an attached activity before touching views.
        ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java).selected.observe(viewLifecycleOwner, object :Observer<Transaction>{
            override fun onChanged(newItem: Transaction?) {
                if(newItem != null && activity != null) {
                    AppUtils.log("detail trans item: " + selectedTransaction.toString())
                    selectedTransaction = newItem
                    // Keep the known document id when the updated item has none
                    if(selectedTransaction?.tid == null || selectedTransaction?.tid!!.isEmpty()) selectedTransaction?.tid = transactionId
                    requireView().findViewById<TextView>(R.id.tvName).text = selectedTransaction?.name
                    requireView().findViewById<TextView>(R.id.tvAmount).text =
                        AppUtils.getNumberFormat().format(selectedTransaction?.amount)
                    requireView().findViewById<TextView>(R.id.tvBalance).text =
                        AppUtils.getNumberFormat().format(selectedTransaction?.totalAmount)
                    requireView().findViewById<TextView>(R.id.tvMoneySource).text =
                        selectedTransaction?.moneySourceName
                    requireView().findViewById<TextView>(R.id.tvNote).text = selectedTransaction?.note

                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                    val dateCreate = simpleDateFormat.parse(selectedTransaction?.dateCreate.toString())
                    requireView().findViewById<TextView>(R.id.tvDate).text =
                        SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateCreate)

                    if (selectedTransaction?.type == AppConstants.incomeType) resid = R.drawable.ic_plus
                    else resid = R.drawable.ic_minus

                    Glide.with(activity as MainActivity)
                        .load(resid)
                        .into(requireView().findViewById<ImageView>(R.id.imvInterger))

                    updateInterestVisibility(selectedTransaction!!)
                    // The end date is read, as on the first render, only when the transaction
                    // carries interest.
                    if (hasInterestRate) {
                        // Reuses the yyyyMMdd formatter declared above for the end date.
                        val dateEnd = simpleDateFormat.parse(selectedTransaction?.dateEnd)
                        requireView().findViewById<TextView>(R.id.tvDateEnd).text =
                            SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateEnd)
                    }
                    // Set on every update, even when updateInterestVisibility has just hidden the
                    // interest row.
                    requireView().findViewById<EditText>(R.id.edInterestRate).setText(selectedTransaction?.interestRate.toString())

                    requireView().findViewById<Switch>(R.id.switchNotice)
                        .setChecked(selectedTransaction?.isRemind!!)
                    if (selectedTransaction?.dateRemind!! > 0) {
                        requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.divReminder).visibility = View.VISIBLE
                        val reminderDateFormat = SimpleDateFormat("yyyyMMdd")
                        val parseReminderDate =
                            reminderDateFormat.parse(selectedTransaction?.dateRemind.toString())
                        dateReminders.setTime(parseReminderDate)

                        requireView().findViewById<TextView>(R.id.tvDateReminders).setText(
                            SimpleDateFormat("EEEE, MMMM dd, yyyy").format(
                                dateReminders.getTime()
                            )
                        )
                        requireView().findViewById<TextView>(R.id.tvDateReminders).setTextColor(resources.getColor(android.R.color.black))
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.layoutRemind).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.layoutNotice).visibility = View.GONE
                        requireView().findViewById<View>(R.id.divReminder).visibility = View.GONE
                    }
                }
            }
        })

        // Ad setup comes after the content, so the view already exists when adsContainer is looked
        // up.
        updateAds()
        // These layouts send clicks to onClick. The when below handles only tvDelete, so the other
        // two reach only super.onClick.
        requireView().findViewById<RelativeLayout>(R.id.layoutMoneySource).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutNote).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {

            R.id.tvDelete -> {
                // An empty title is passed, so the dialog shows only the delete message with OK
                // and Cancel buttons.
                val dialog = ConfirmDialogFragment.FACTORY.newInstance(
                    "",
                    getString(R.string.message_delete_transaction),
                    getString(R.string.title_ok),
                    getString(R.string.title_cancel)
                )
                dialog.setListener(object : ConfirmDialogFragment.ConfirmListener {
                    override fun onPositiveClick() {
                        // The loading overlay stays up until one of the branches below hides it.
                        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility =
                            View.VISIBLE
                        // Looks up the cached money source with the transaction's moneySourceID;
                        // it is null when the cache is null or has no match, and then no balance
                        // is changed.
                        var moneySource: MoneySource? = MyAppication.getInstance()?.moneySources?.firstOrNull { it.sid == selectedTransaction?.moneySourceID }

                        // Offline branch: the delete is requested without listeners, the balance
                        // is updated at once, and the screen closes with a network message.
                        if (!AppUtils.isNetworkAvailable(activity as MainActivity)) {
                            // Offline: request the delete without waiting for the result
                            if (selectedTransaction != null) {
                                MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
                                    ?.document(MyAppication.getInstance()?.user?.path!!)
                                    ?.collection(AppConstants.tableBalance)
                                    ?.document(selectedTransaction?.monthCreate.toString())
                                    ?.collection(AppConstants.tableTransaction)?.document(selectedTransaction?.tid!!)
                                    ?.delete()
                                if(moneySource != null) {
                                    updateMoneySourceBalance(moneySource!!, selectedTransaction!!)
                                }
                            }
                            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                            (activity as MainActivity).onBackPressed()
                            (activity as MainActivity).showToast(getString(R.string.message_enable_network))
                            // The deleted transaction is published through the shared selection
                            // after the screen is popped, so other observers of
                            // TransactionViewModel receive it.
                            ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java).select(selectedTransaction)
                        } else {
                            AppUtils.log("delete trans1 : " + selectedTransaction.toString())
                            // Copied into a val so the null check inside the success listener can
                            // smart-cast it; a captured var cannot be smart-cast.
                            val moneySourceToUpdate = moneySource
                            MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
                                ?.document(MyAppication.getInstance()?.user?.path!!)
                                ?.collection(AppConstants.tableBalance)
                                ?.document(selectedTransaction?.monthCreate.toString())
                                ?.collection(AppConstants.tableTransaction)?.document(selectedTransaction?.tid!!)
                                ?.delete()
                                ?.addOnSuccessListener(object : OnSuccessListener<Void> {
                                    // The balance update runs even if the fragment has since been
                                    // detached. Only the view and navigation steps are guarded by
                                    // the activity check.
                                    override fun onSuccess(result: Void?) {
                                        AppUtils.log("delete trans : " + result.toString())

                                        if(moneySourceToUpdate != null) {
                                            updateMoneySourceBalance(moneySourceToUpdate, selectedTransaction!!)
                                        }
                                        if (activity != null) {
                                            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                                            (activity as MainActivity).onBackPressed()
                                            val viewModel = ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java)
                                            viewModel.select(selectedTransaction)
                                        }
                                    }
                                })
                                ?.addOnFailureListener(object : OnFailureListener {
                                    // On failure the screen stays open with the transaction still
                                    // shown, and only the overlay and a toast change.
                                    override fun onFailure(exception: Exception) {
                                        if (activity != null) {
                                            requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                                            (activity as MainActivity).showToast(getString(R.string.message_update_transaction_fail))
                                        }
                                    }
                                })
                        }
                    }

                    override fun onNegativeClick() {
                    }
                })
                // fragmentManager is null when the fragment is not attached, and then no dialog is
                // shown.
                val dialogFragmentManager = fragmentManager
                if (dialogFragmentManager != null) {
                    dialog.show(dialogFragmentManager, "delete")
                }
            }

        }
    }

    /**
     * Shows or hides the interest-rate, end-date and created-date title rows, and records the
     * outcome in the field of the same name.
     */
    fun updateInterestVisibility(transactionCheck: Transaction) {
        // && binds tighter than ||, so an expense qualifies when childID is 0 and parentID is
        // AppConstants.loanCategoryId, or when childID is AppConstants.savingsCategoryId whatever parentID
        // is. Types other than expense and income never qualify.
        val hasInterestRate =
            if (transactionCheck.type == AppConstants.expenseType) (transactionCheck.childID == 0 && transactionCheck.parentID == AppConstants.loanCategoryId || transactionCheck.childID == AppConstants.savingsCategoryId)
            else (transactionCheck.type == AppConstants.incomeType && transactionCheck.parentID == AppConstants.debtCategoryId)

        if (hasInterestRate) {
            requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility =
              View.VISIBLE
            // The local val shadows the field, so the field is written through this.
            this.hasInterestRate = true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutInterestRate).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutDateEnd).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvDateCreateTitle).visibility =
                View.GONE

            this.hasInterestRate = false
        }
    }

    /**
     * Only a transaction whose isAdded is true changes the balance. An expense is added back and
     * any other type is taken away: with nAmount 500 and amount 120, an expense gives 620 and an
     * income gives 380.
     */
    fun updateMoneySourceBalance(moneySource: MoneySource, transaction: Transaction) {
        if (transaction.isAdded) {
            // Undo the effect of the deleted transaction on the money source
            moneySource.nAmount = if (transaction.type == AppConstants.expenseType) {
                moneySource.nAmount + transaction.amount
            } else {
                moneySource.nAmount - transaction.amount
            }
            // The whole money source map is written with set, which replaces the stored document
            // under its sid.
            val docRef = MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.tableMoneySource)
                ?.document(moneySource.sid!!)
            docRef?.set(moneySource.toMap()!!)?.addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(result: Void?) {
                    // On success the cached entry with the same sid is replaced, and the updated
                    // source is published through MoneySourceViewModel when the fragment is still
                    // attached.
                    MyAppication.getInstance()?.moneySources?.forEachIndexed { index, item ->
                        if (item.sid == moneySource.sid) {
                            MyAppication.getInstance()?.moneySources?.set(index, moneySource)
                            if (activity != null) {
                                val viewModel = ViewModelProviders.of(activity as MainActivity).get(
                                    MoneySourceViewModel::class.java
                                )
                                viewModel.select(moneySource)
                            }
                        }
                    }
                }
            })?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    if (activity != null) {
                        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility =
                            View.GONE
                        (activity as MainActivity).showToast(getString(R.string.message_create_moneysrouce_fail))
                    }
                }
            })
        }

        // Queued on the disk executor right away, whether or not isAdded holds and without waiting
        // for the Firestore write.
        AppExecutors.getInstance().diskIO().execute(DeleteTransactionTask(transaction))
    }

    /**
     * Puts selectedTransaction's toString text under the same key that loadTransaction reads from
     * arguments, then asks MainActivity.navigateTo to open the screen titled with the
     * edit-transaction string.
     */
    fun openEditScreen() {
        val b = Bundle()
        b.putString(
            AppConstants.tableTransaction,
            selectedTransaction?.toString()
        )
        (activity as MainActivity).navigateTo(
            19,
            b,
            getString(R.string.title_edit_transaction)
        )
    }
}
