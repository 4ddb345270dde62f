/*
 * Shows a report screen with two tabs, a chart and a transaction list, by swapping child fragments
 * into fragment_report_container and tracking the shown child in a stack. It also shows the
 * balance text published through the activity-scoped ReportBalanceViewModel, and a footer banner
 * ad. setupViews must run first, because it creates the stack that switchFragment unwraps with !!.
 * Banner clicks are counted in preferences, and updateAdVisibility uses that count and the last
 * click time to decide whether the banner stays.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.model.DateCreateViewModel
import com.telvonor.money.plan.model.ReportBalanceViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import kotlinx.android.synthetic.main.fragment_report.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Stack

class ReportFragment : KeyboardFragment() {

    /**
     * Set only by switchFragment, to 0 for the chart or 1 for the list, even when the call then
     * returns early because that child is already shown.
     */
    var viewMode: Int = 0
        private set

    /**
     * Holds at most one child in the shown flow, because every mode switch removes and clears the
     * old entry before pushing the new one.
     */
    private var fragmentStack: Stack<Fragment?>? = null
    private var currentFragment: Fragment? = null

    /**
     * Index into R.array.list_time_chart. It picks the toolbar title and is passed to
     * ReportChartFragment.loadPeriod.
     */
    private var indexChart: Int = 0

    private var adView: AdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            // The white background marks the selected tab, and the other tab is made transparent.
            R.id.layoutChart -> {
                layoutChart.setBackgroundResource(android.R.color.white)
                layoutList.setBackgroundResource(android.R.color.transparent)
                switchFragment(0, null, "")
            }
            R.id.layoutList -> {
                // When the ads flag is set, the list opens only from the onAdFailed callback of
                // showAd, and onAdClosed does nothing.
                if (MyAppication.getInstance()?.hasAdsFlag!!)
                    MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                        override fun onAdClosed() {
                        }

                        override fun onAdFailed() {
                            showTransactionList()
                        }
                    })
                else
                    showTransactionList()
            }
        }
    }

    private fun showTransactionList() {
        layoutChart.setBackgroundResource(android.R.color.transparent)
        layoutList.setBackgroundResource(android.R.color.white)
        switchFragment(1, null, "")
        // The month comes from the activity-scoped DateCreateViewModel as a yyyyMM integer.
        var currentMonth = ViewModelProviders.of(activity as MainActivity).get(DateCreateViewModel::class.java).selected.value
        if (currentMonth == null || currentMonth == 0)
            // For example, in March 2024 Calendar.MONTH is 2 because it is zero-based, so 2024*100
            // + 2 + 1 = 202403. The next line parses that as yyyyMM and formats it as "March,
            // 2024" in the default locale.
            currentMonth = Calendar.getInstance().get(Calendar.YEAR) * 100 + Calendar.getInstance().get(Calendar.MONTH) + 1
        (activity as MainActivity).setToolbarTitle(SimpleDateFormat("MMMM, yyyy").format(SimpleDateFormat("yyyyMM").parse(currentMonth.toString())))
    }

    fun setupViews() {
        tvCurrency.text = MyAppication.getInstance()?.user?.currencySymbol
        // Creates a fresh stack before the first switchFragment, which dereferences it with !!.
        fragmentStack = Stack()
        switchFragment(0, null, "")
        layoutChart.setOnClickListener(this)
        layoutList.setOnClickListener(this)

        // Tied to this view's lifecycle, so it is removed with the view. Resetting the value to
        // null consumes it, and the null that follows is ignored.
        ViewModelProviders.of(activity as MainActivity).get(ReportBalanceViewModel::class.java).selected.observe(viewLifecycleOwner, object : Observer<String> {
            // A null value is skipped, so the select(null) that resets the value does not clear
            // tvValue.
            override fun onChanged(t: String?) {
                if (activity != null && t != null) {
                    tvValue?.text = t
                    (ViewModelProviders.of(activity as MainActivity).get(ReportBalanceViewModel::class.java)).select(null)
                }
            }
        })

        updateAds()
    }

    fun getIndexChart(): Int = indexChart

    /**
     * The cast requires the chart child to be current (viewMode 0). When the list is shown, the
     * cast throws ClassCastException.
     */
    fun setIndexChart(index: Int) {
        this.indexChart = index
        (currentFragment as ReportChartFragment).loadPeriod(index)
    }

    /**
     * The title is stored in the child's arguments under toolbarTitleKey. The arguments bundle
     * passed in is changed in place, or a new one is made if it is null.
     */
    fun switchFragment(mode: Int, arguments: Bundle?, title: String) {

        viewMode = mode

        val transaction = fragmentManager?.beginTransaction()
        val args = arguments ?: Bundle()
        args.putString(AppConstants.Keys.toolbarTitleKey, title)
        when (mode) {
            0 -> {
                // The early return leaves the transaction uncommitted, so nothing changes on
                // screen.
                if (currentFragment is ReportChartFragment)
                    return
                currentFragment = ReportChartFragment()
                currentFragment?.arguments = args
                // Removes the previous child from the container and empties the stack. After
                // either mode branch the stack is empty, so the hide step below is skipped for
                // modes 0 and 1.
                if (fragmentStack?.isNotEmpty()!!) {
                    fragmentStack?.lastElement()?.onPause()
                    transaction?.remove(fragmentStack?.pop()!!)
                    fragmentStack?.clear()
                }


                (activity as MainActivity).setToolbarTitle(resources.getStringArray(R.array.list_time_chart)[indexChart])
                // runOnCommit delays loadPeriod until the transaction that adds the new chart
                // child is committed. indexChart is read at that later time.
                currentFragment.let { transaction?.runOnCommit { (it as ReportChartFragment).loadPeriod(indexChart) } }
            }
            1 -> {
                if (currentFragment is TransactionReportFragment)
                    return
                currentFragment = TransactionReportFragment()
                currentFragment?.arguments = args
                if (fragmentStack?.isNotEmpty()!!) {
                    fragmentStack?.lastElement()?.onPause()
                    transaction?.remove(fragmentStack?.pop()!!)
                    fragmentStack?.clear()
                }
            }
        }

        if (currentFragment != null) {

            transaction?.add(R.id.fragment_report_container, currentFragment!!)
            if (!fragmentStack?.isEmpty()!!) {
                fragmentStack?.lastElement()?.onPause()
                transaction?.hide(fragmentStack?.lastElement()!!)
            }
            fragmentStack?.push(currentFragment)
            // commit() schedules the transaction and does not run it at once, which is why
            // loadPeriod waits for runOnCommit.
            transaction?.commit()
        }
    }

    fun updateAds() {
        // The AdView is built only once. Later calls only re-init the interstitial and toggle the
        // container's visibility.
        if (AppUtils.isNetworkAvailable(activity as LoadingActivity) && MyAppication.getInstance()?.showAds!!) {
            MyAppication.getInstance()?.initInterstitial(activity as LoadingActivity)
            adsContainer.visibility = View.VISIBLE

            if (adView == null) {
                createAdView()
            }
        } else {
            adsContainer.visibility = View.GONE
        }
    }

    private fun createAdView() {
        val adRequest = AdRequest.Builder().build()
        // The banner uses the footer unit id and SMART_BANNER size. The request is started before
        // the listener is attached.
        adView = AdView(activity as LoadingActivity)
        adView?.adUnitId = MyAppication.getInstance()?.footerID()
        adView?.adSize = AdSize.SMART_BANNER
        adView?.loadAd(adRequest)
        adView?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // Stores the incremented click count and the click time, then checks whether the
                // banner stays.
                var countClick = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
                PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, ++countClick)
                PreferenceHelper.putLong(activity as LoadingActivity, PreferenceHelper.timeClick, Calendar.getInstance().timeInMillis)
                updateAdVisibility()
            }
        }
        adsContainer.addView(adView)
    }

    fun updateAdVisibility() {
        val countClick = PreferenceHelper.getInt(activity as LoadingActivity, PreferenceHelper.countClick)
        val timeClick = PreferenceHelper.getLong(activity as LoadingActivity, PreferenceHelper.timeClick)
        val currentTime = Calendar.getInstance()
        // The click counter resets once the period since the last click has passed;
        // within the period, three clicks hide the banner.
        if (currentTime.timeInMillis - timeClick > AppConstants.Keys.millisPerDay) {
            PreferenceHelper.putInt(activity as LoadingActivity, PreferenceHelper.countClick, 0)
            MyAppication.getInstance()?.showAds = true
        } else {
            if (countClick >= 3) {
                adView?.destroy()
                adsContainer?.visibility = View.GONE
                MyAppication.getInstance()?.showAds = false
            } else {
                MyAppication.getInstance()?.showAds = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the banner together with the fragment.
        adView?.resume()
    }

    override fun onPause() {
        // The banner is paused before super.onPause.
        adView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // The banner is released before super.onDestroy.
        adView?.destroy()
        super.onDestroy()
    }
}
