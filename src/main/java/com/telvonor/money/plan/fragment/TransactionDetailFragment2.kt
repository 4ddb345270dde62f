/*
 * Shows one transaction passed in as JSON through the fragment arguments, and lets the user delete
 * it. bindTransaction runs once the view exists: it parses the argument, fills the fields, starts
 * a Firestore query that resolves the document id, and subscribes to the shared
 * TransactionViewModel so a later non-null selection refills the same fields. Views are looked up
 * through findCachedView, whose cache is cleared in onDestroyView along with the Firestore
 * listener. A footer banner ad is attached when the network is up and the app-wide showAds flag
 * allows it. Ad clicks are counted in preferences, and updateAdsState hides the banner after
 * repeated clicks within a day. The host activity is cast to both LoadingActivity and
 * MainActivity, so it must be both.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The parent class routes clicks to onClick and calls clearViews.
 */
class TransactionDetailFragment2 : KeyboardFragment() {

    /**
     * Set from the JSON argument, then replaced by each non-null value from the view model; most
     * fields and the delete action read it with !!.
     */
    private var selectedTransaction: Transaction? = null
    /**
     * Set only by updateInterestFields. It is read right after that call to decide whether dateEnd
     * is parsed, since dateEnd may be unusable for other transactions.
     */
    private var showInterest = false
    private var adView: AdView? = null
    /**
     * Created lazily by findCachedView and emptied when the view is destroyed, so it only ever
     * holds views of the current hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Holds the local tid first, then the Firestore document id once the sid query answers. The
     * observer copies it into a selection that has no tid.
     */
    private var transactionId: String = ""

    // The sid query's snapshot listener, removed with the view that registered it.
    private var transactionListener: ListenerRegistration? = null

    /**
     * Reused for every reminder date shown; only its time is overwritten, never the instance.
     */
    private var dateReminders: Calendar = Calendar.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_transaction_detail, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view must be attached before binding, because every lookup in bindTransaction goes
        // through this.view.
        bindTransaction()
    }

    /**
     * Called at most once per fragment from refreshAds, because adView is only built while it is
     * still null; later calls only toggle the container's visibility.
     */
    private fun initAds() {
        val adRequest = AdRequest.Builder().build()

        adView = AdView(activity as LoadingActivity)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.adSize = AdSize.SMART_BANNER
        adView?.loadAd(adRequest)
        // Each click adds one to the stored count and stamps the click time before updateAdsState
        // runs. That check therefore sees almost no elapsed time and decides on the count alone:
        // clicks one and two leave ads on, and the third (count 3) hides the banner.
        adView?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                var count = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
                count += 1
                PreferenceHelper.putInt(
                    activity as LoadingActivity,
                    PreferenceHelper.countClick,
                    count
                )
                PreferenceHelper.putLong(
                    activity as LoadingActivity,
                    PreferenceHelper.timeClick,
                    Calendar.getInstance().timeInMillis
                )
                updateAdsState()
            }
        }

        // The banner is added here and never removed; later hiding is done through the container's
        // visibility.
        val adsContainer = findCachedView(ViewIdentifiers.adsContainer) as RelativeLayout
        adsContainer.addView(adView)
    }

    /**
     * Shows the end date and interest rate rows only for interest-bearing kinds, and records the
     * result in showInterest for the caller.
     */
    fun updateInterestFields(transactionCheck: Transaction) {
        val layoutInterestRate =
            findCachedView(ViewIdentifiers.layoutInterestRate) as RelativeLayout
        val layoutDateEnd = findCachedView(ViewIdentifiers.layoutDateEnd) as RelativeLayout

        val tvDateCreateTitle = findCachedView(ViewIdentifiers.tvDateCreateTitle) as TextView
        // Since && binds tighter than ||, the rule reads: an expense that is either top-level
        // under the loan category (childID 0) or has the savings child, or an income under the
        // debt parent. An expense with parentID equal to the loan id but a non-zero child that
        // isn't savings hides the rows.
        if (transactionCheck.type == AppConstants.Keys.expenseType && (transactionCheck.childID == 0 && transactionCheck.parentID == AppConstants.Keys.loanCategoryId || transactionCheck.childID == AppConstants.Keys.savingsCategoryId) || transactionCheck.type == AppConstants.Keys.incomeType && transactionCheck.parentID == AppConstants.Keys.debtCategoryId) {
            layoutInterestRate.visibility = View.VISIBLE
            layoutDateEnd.visibility = View.VISIBLE

            tvDateCreateTitle.visibility = View.VISIBLE

            showInterest = true
        } else {
            layoutInterestRate.visibility = View.GONE
            layoutDateEnd.visibility = View.GONE

            tvDateCreateTitle.visibility = View.GONE

            showInterest = false
        }
    }

    /**
     * Runs from onDestroyView so a recreated view never gets views from the old hierarchy out of
     * the cache.
     */
    override fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Returns null without caching when the fragment has no view. A null result from findViewById
     * is stored, but the null check re-queries it on the next call. Callers cast the result with
     * as, so a missing view fails at the cast.
     */
    fun findCachedView(identifiers: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = viewCache[identifiers]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(identifiers)
            viewCache[identifiers] = view
        }
        return view
    }

    /**
     * Order matters: the argument is parsed before the query needs monthCreate and sid. The fields
     * are filled before the observer is registered, so without a new selection the screen shows
     * the argument's data.
     */
    fun bindTransaction() {
        val transactionViewModel = ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java)
        // The observer below skips null values, so after this call the fields keep the argument's
        // data until something non-null is selected.
        transactionViewModel.select(null)
        val jsonConverter = Gson()
        // Gson returns null for a null string, so a missing argument leaves selectedTransaction
        // null, and the !! on tid below then throws.
        selectedTransaction = jsonConverter.fromJson(
            arguments?.getString(AppConstants.Keys.tableTransaction),
            Transaction::class.java
        )
        // Look up the Firestore document id of this transaction
        transactionListener = MyAppication.getInstance()?.firestore?.let { firebaseFirestore ->
            firebaseFirestore.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)?.collection(
                    AppConstants.Keys.tableBalance
                )?.document(selectedTransaction?.monthCreate.toString())
                ?.collection(AppConstants.Keys.tableTransaction)
                ?.whereEqualTo(AppConstants.Keys.keySid, selectedTransaction?.sid)
                ?.addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(
                        querySnapshot: QuerySnapshot?,
                        firebaseFirestoreException: FirebaseFirestoreException?
                    ) {
                        // An empty or failed snapshot leaves transactionId unchanged. When several
                        // documents share the sid, the first one wins.
                        if (querySnapshot != null && !querySnapshot.isEmpty) {
                            transactionId = querySnapshot.elementAt(0).id
                        }
                    }
                })
        }

        // This runs synchronously, before the snapshot callback arrives, so the tid is only a
        // starting value. The Firestore document id replaces it when the query answers.
        transactionId = selectedTransaction?.tid!!

        val tvName = findCachedView(ViewIdentifiers.tvName) as TextView
        tvName.text = selectedTransaction?.name

        val tvAmount = findCachedView(ViewIdentifiers.tvAmount) as TextView
        tvAmount.text = "${AppUtils.getNumberFormat().format(selectedTransaction?.amount)}${MyAppication.getInstance()?.user?.currencySymbol}"

        val tvBalance = findCachedView(ViewIdentifiers.tvBalance) as TextView
        tvBalance.text = "${AppUtils.getNumberFormat().format(selectedTransaction?.totalAmount)}${MyAppication.getInstance()?.user?.currencySymbol}"

        val tvMoneySource = findCachedView(ViewIdentifiers.tvMoneySource) as TextView
        tvMoneySource.text = selectedTransaction?.moneySourceName

        val tvNote = findCachedView(ViewIdentifiers.tvNote) as TextView
        tvNote.text = selectedTransaction?.note

        // Must come before the showInterest check below, which depends on the flag this sets.
        updateInterestFields(selectedTransaction!!)

        // dateCreate is stored as an eight-digit year-month-day number. Turned into a string and
        // parsed here, it is shown as a weekday and full month name.
        val format = SimpleDateFormat("yyyyMMdd")
        val date = format.parse(selectedTransaction?.dateCreate?.toString())

        val tvDate = findCachedView(ViewIdentifiers.tvDate) as TextView
        tvDate.text =
            SimpleDateFormat("EEEE, MMMM dd, yyyy")
                .format(date)

        // dateEnd is parsed directly as a string; the interest rate shows an empty field when it
        // is null.
        if (showInterest) {
            val format = SimpleDateFormat("yyyyMMdd")
            val date = format.parse(selectedTransaction?.dateEnd)

            val tvDateEnd = findCachedView(ViewIdentifiers.tvDateEnd) as TextView
            tvDateEnd.text =
                SimpleDateFormat("EEEE, MMMM dd, yyyy")
                    .format(date)

            val edInterestRate =
                findCachedView(ViewIdentifiers.edInterestRate) as EditText
            edInterestRate.setText(
                selectedTransaction?.interestRate?.toString()
            )
        }

        // Income gets the plus icon; every other type, expense included, gets the minus icon.
        val imvInterger =
            findCachedView(ViewIdentifiers.imvInterger) as ImageView
        val drawableId: Int
        if (selectedTransaction?.type == AppConstants.Keys.incomeType) {
            drawableId = R.drawable.ic_plus
            Glide.with(activity as MainActivity).load(drawableId).into(imvInterger)
        } else {
            drawableId = R.drawable.ic_minus
            Glide.with(activity as MainActivity).load(drawableId).into(imvInterger)
        }

        // isRemind and dateRemind must not be null, or the !! throws.
        val isRemindView = findCachedView(ViewIdentifiers.switchNotice) as Switch
        isRemindView.isChecked = selectedTransaction?.isRemind!!
        // A dateRemind of zero or less means no reminder: the reminder rows and the divider are
        // hidden. A positive value is parsed with the same eight-digit pattern as dateCreate.
        if (selectedTransaction?.dateRemind!! > 0) {
            val layoutRemind = findCachedView(ViewIdentifiers.layoutRemind) as RelativeLayout
            layoutRemind.visibility = View.VISIBLE
            val layoutNotice = findCachedView(ViewIdentifiers.layoutNotice) as RelativeLayout
            layoutNotice.visibility = View.VISIBLE

            val divReminder = findCachedView(ViewIdentifiers.divReminder) as View
            divReminder.visibility = View.VISIBLE
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val date = simpleDateFormat.parse(selectedTransaction?.dateRemind.toString())
            // The Calendar is filled and then read back, so the shown text matches the parsed
            // date.
            dateReminders.time = date
            val tvDateReminders =
                findCachedView(ViewIdentifiers.tvDateReminders) as TextView
            val simpleDateFormat2 = SimpleDateFormat("EEEE, MMMM dd, yyyy")
            tvDateReminders.text = simpleDateFormat2.format(dateReminders.time)
            val tvDateRemindersForText =
                findCachedView(ViewIdentifiers.tvDateReminders) as TextView
            tvDateRemindersForText.setTextColor(resources.getColor(android.R.color.black))
        } else {
            val layoutRemind = findCachedView(ViewIdentifiers.layoutRemind) as RelativeLayout
            layoutRemind.visibility = View.GONE

            val layoutNotice = findCachedView(ViewIdentifiers.layoutNotice) as RelativeLayout
            layoutNotice.visibility = View.GONE

            val divReminder = findCachedView(ViewIdentifiers.divReminder) as View
            divReminder.visibility = View.GONE
        }

        val model = ViewModelProviders.of(activity as MainActivity).get(TransactionViewModel::class.java)
        // The observer is tied to the view lifecycle and removed with the view, so the views it
        // looks up exist; the callback still checks that the fragment is attached.
        model.selected.observe(viewLifecycleOwner) {
            // A null selection, such as the one set at the start of bindTransaction, is skipped.
            if (it != null && activity != null) {
                AppUtils.log(
                    msg = "detail trans item: " + selectedTransaction
                )

                // The incoming object replaces the argument copy, so a later delete uses this
                // transaction's sid.
                selectedTransaction = it

                // A selection with a null or empty tid takes the id found so far, whether the
                // local tid or the Firestore id.
                if (selectedTransaction?.tid.isNullOrEmpty()) {
                    selectedTransaction?.tid = transactionId
                }

                val tvName = findCachedView(ViewIdentifiers.tvName) as TextView
                tvName.text = selectedTransaction?.name

                val tvAmount = findCachedView(ViewIdentifiers.tvAmount) as TextView
                tvAmount.text =
                    "${AppUtils.getNumberFormat().format(selectedTransaction?.amount)}"

                val tvBalance = findCachedView(ViewIdentifiers.tvBalance) as TextView
                tvBalance.text =
                    "${AppUtils.getNumberFormat().format(selectedTransaction?.totalAmount)}"

                val tvMoneySource = findCachedView(ViewIdentifiers.tvMoneySource) as TextView
                tvMoneySource.text = selectedTransaction?.moneySourceName

                val tvNote = findCachedView(ViewIdentifiers.tvNote) as TextView
                tvNote.text = selectedTransaction?.note

                val format = SimpleDateFormat("yyyyMMdd")
                val date = format.parse(selectedTransaction?.dateCreate?.toString())

                val tvDate = findCachedView(ViewIdentifiers.tvDate) as TextView
                tvDate.text =
                    SimpleDateFormat("EEEE, MMMM dd, yyyy")
                        .format(date)

                val imvInterger =
                    findCachedView(ViewIdentifiers.imvInterger) as ImageView
                if (selectedTransaction?.type == AppConstants.Keys.incomeType) {
                    Glide.with(activity as MainActivity).load(R.drawable.ic_plus).into(imvInterger)
                } else {
                    Glide.with(activity as MainActivity).load(R.drawable.ic_minus).into(imvInterger)
                }

                // Runs again because the new selection may be of another kind, so the interest
                // rows can appear or disappear on each update.
                updateInterestFields(selectedTransaction!!)
                // As in bindTransaction, dateEnd is read only when the interest fields are shown.
                if (showInterest) {
                    val dateEnd = format.parse(selectedTransaction?.dateEnd)
                    val tvDateEnd = findCachedView(ViewIdentifiers.tvDateEnd) as TextView
                    tvDateEnd.text = SimpleDateFormat("EEEE, MMMM dd, yyyy").format(dateEnd)
                }

                val edInterestRate =
                    findCachedView(ViewIdentifiers.edInterestRate) as EditText
                edInterestRate.setText(
                    selectedTransaction?.interestRate?.toString()
                )

                val isRemindView = findCachedView(ViewIdentifiers.switchNotice) as Switch
                isRemindView.isChecked = selectedTransaction?.isRemind!!
                // Same reminder rule as in bindTransaction: positive shows and parses, anything
                // else hides.
                if (selectedTransaction?.dateRemind!! > 0) {
                    val layoutRemind = findCachedView(ViewIdentifiers.layoutRemind) as RelativeLayout
                    layoutRemind.visibility = View.VISIBLE
                    val layoutNotice = findCachedView(ViewIdentifiers.layoutNotice) as RelativeLayout
                    layoutNotice.visibility = View.VISIBLE

                    val divReminder = findCachedView(ViewIdentifiers.divReminder) as View
                    divReminder.visibility = View.VISIBLE
                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                    val date = simpleDateFormat.parse(
                        selectedTransaction?.dateRemind.toString()
                    )
                    dateReminders.time = date
                    val tvDateReminders =
                        findCachedView(ViewIdentifiers.tvDateReminders) as TextView
                    val simpleDateFormat2 = SimpleDateFormat("EEEE, MMMM dd, yyyy")
                    tvDateReminders.text = simpleDateFormat2.format(dateReminders.time)
                    val tvDateRemindersForText =
                        findCachedView(ViewIdentifiers.tvDateReminders) as TextView
                    tvDateRemindersForText.setTextColor(resources.getColor(android.R.color.black))
                } else {
                    val layoutRemind = findCachedView(ViewIdentifiers.layoutRemind) as RelativeLayout
                    layoutRemind.visibility = View.GONE

                    val layoutNotice = findCachedView(ViewIdentifiers.layoutNotice) as RelativeLayout
                    layoutNotice.visibility = View.GONE

                    val divReminder = findCachedView(ViewIdentifiers.divReminder) as View
                    divReminder.visibility = View.GONE
                }
            }
        }

        // Runs after the observer is registered and before the click listeners. It needs the host
        // to be a LoadingActivity.
        refreshAds()

        // click layout
        val layoutMoneySource = findCachedView(ViewIdentifiers.layoutMoneySource) as RelativeLayout
        layoutMoneySource.setOnClickListener(this)
        val layoutNote = findCachedView(ViewIdentifiers.layoutNote) as RelativeLayout
        layoutNote.setOnClickListener(this)

        // button
        val tvDelete = findCachedView(ViewIdentifiers.tvDelete) as TextView
        tvDelete.setOnClickListener(this)
    }

    /**
     * Only the delete text view is handled here. The money source and note rows are passed on to
     * super.onClick.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tvDelete -> {
                val confirmDialogFragment = ConfirmDialogFragment.FACTORY.newInstance(
                    "",
                    getString(R.string.message_delete_transaction),
                    getString(R.string.title_ok), getString(R.string.title_cancel)
                )
                confirmDialogFragment.setListener(object :
                    ConfirmDialogFragment.ConfirmListener {
                    override fun onNegativeClick() {
                    }

                    // The delete is queued on the disk executor and the screen pops back at once.
                    // The row may still exist briefly after the user leaves. Only the local
                    // database delete by sid is issued here.
                    override fun onPositiveClick() {
                        AppExecutors.getInstance()
                            .diskIO()
                            .execute {
                                MyAppication.getInstance()?.database
                                    ?.transactionDao()
                                    ?.deleteBySid(selectedTransaction?.sid!!)
                            }

                        (activity as MainActivity).onBackPressed()
                    }

                })
                // The dialog shows only while the fragment has a fragment manager; otherwise the
                // click does nothing.
                fragmentManager?.let { confirmDialogFragment.show(it, "delete") }
            }
        }
    }

    /**
     * Teardown order: the Firestore listener is removed first, so no callback writes transactionId
     * after the view is gone, and the view cache is cleared last.
     */
    override fun onDestroyView() {
        transactionListener?.remove()
        super.onDestroyView()
        clearViews()
    }

    /**
     * The banner follows the fragment lifecycle: resumed here, paused in onPause, destroyed in
     * onDestroy.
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

    /**
     * Needs both a network connection and showAds set to true; showAds is read with !!, so a null
     * app instance throws. Otherwise the container is hidden without touching an existing adView.
     */
    fun refreshAds() {
        // initInterstitial is called on every refresh that passes this check, even when the banner
        // already exists.
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity) && MyAppication.getInstance()?.showAds!!) {
            MyAppication.getInstance()?.initInterstitial(activity as LoadingActivity)

            val adsContainer = findCachedView(ViewIdentifiers.adsContainer) as RelativeLayout
            adsContainer.visibility = View.VISIBLE
            if (adView == null) {
                initAds()
            }
        } else {
            val adsContainer = findCachedView(ViewIdentifiers.adsContainer) as RelativeLayout
            adsContainer.visibility = View.GONE
        }
    }

    /**
     * Reads the click count and the last click time from preferences and sets the app-wide showAds
     * flag, which later refreshAds calls rely on.
     */
    fun updateAdsState() {
        var count =
            PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
        val timeClick =
            PreferenceHelper.getLong(activity as LoadingActivity, PreferenceHelper.timeClick)
        val currentTime = Calendar.getInstance()
        // More than a day since the last click resets the count to zero and turns ads back on.
        // With the click stamp written just before this call from onAdClicked, this branch is
        // taken only when the method is called some other way.
        if (currentTime.timeInMillis - timeClick > AppConstants.Keys.millisPerDay) {
            count = 0
            PreferenceHelper.putInt(
                activity as LoadingActivity,
                PreferenceHelper.countClick,
                count
            )
            MyAppication.getInstance()?.showAds = true
        } else {
            // Fewer than three clicks in the window keep ads on. At three or more the banner is
            // destroyed, its container is hidden, and showAds is set to false until a day has
            // passed.
            if (count < 3) {
                MyAppication.getInstance()?.showAds = true
            } else {
                // The nullable cast on the next line keeps this branch from throwing when the view
                // is gone; the container is then simply not hidden.
                adView?.destroy()
                val adsContainer = findCachedView(ViewIdentifiers.adsContainer) as RelativeLayout?
                adsContainer?.visibility = View.GONE

                MyAppication.getInstance()?.showAds = false
            }
        }
    }
}
