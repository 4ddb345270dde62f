/*
 * Stateless helpers shared across the app for number formatting, calendar-day arithmetic, ordinal
 * suffixes, PNG-to-Base64 encoding, connectivity checks and one-call setup of spinners and
 * RecyclerView dividers. Each function stands alone, except that daysBetween relies on startOfDay
 * to strip the time of day first.
 */
package com.telvonor.money.plan.util

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.telvonor.money.plan.R

import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

object AppUtils {
    /**
     * Groups digits in threes and drops any fraction, so 1234567.8 formats as "1,234,568", with
     * the separator taken from the default locale.
     */
    @JvmField val numberFormat = DecimalFormat("###,###,###")

    fun getNumberFormat() = numberFormat

    // Logging is a no-op in this build.
    fun log(msg: String) {
    }

    /**
     * The delimiter is matched literally, not as a regex, so "1.2.3" gives ["1", "2", "3"] and a
     * string with no dot gives a one-element list.
     */
    fun splitByDot(string: String): List<String> = string.split(".")

    fun bitmapToBase64(bitmap: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 90 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos)
        // DEFAULT mode breaks the Base64 output into lines of 76 characters.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and above, a network counts if it has any listed transport, whether or not it
        // can actually reach the internet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nw = cm.activeNetwork ?: return false
            val networkCapabilities = cm.getNetworkCapabilities(nw) ?: return false
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            val netInfo = cm.activeNetworkInfo ?: return false
            return netInfo.isConnected
        }
    }

    // Counts whole calendar days from startDate up to endDate.
    fun daysBetween(startDate: Date, endDate: Date): Long {
        // Both ends are moved to midnight so that times of day don't matter: 23:00 to 01:00 the
        // next day gives 1. An end on or before the start gives 0, and the loop runs once per day.
        var endCal = startOfDay(endDate)
        val startCal = startOfDay(startDate)
        var daysBetween: Long = 0
        while (startCal.before(endCal)) {
            startCal.add(Calendar.DAY_OF_MONTH, 1)
            daysBetween++
        }
        return daysBetween
    }

    fun startOfDay(date: Date): Calendar {
        // The calendar uses the default time zone, so midnight is local midnight.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    fun ordinalSuffix(i: Int): String {
        // 11, 12 and 13 take "th" despite their last digit, so 12 gives "th", not "nd".
        if (i in 11..13) {
            return "th"
        }
        val j = i % 10
        return if (j == 1) {
            "st"
        } else if (j == 2) {
            "nd"
        } else if (j == 3) {
            "rd"
        } else "th"
    }

    fun setupSpinner(spinner: Spinner, lsContent: List<String>, context: Context) {
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, lsContent)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    fun isValidEmail(target: CharSequence): Boolean {
        // An empty input returns false without running the pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    fun addDivider(mRecyclerView: RecyclerView, mContext: Context, orientation: Int) {
        val itemDecorator = DividerItemDecoration(mContext, orientation)
        itemDecorator.setDrawable(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mContext.resources.getDrawable(
                R.drawable.divider_bgr,
                mContext.theme
            ) else (mContext.resources.getDrawable(R.drawable.divider_bgr))
        )
        mRecyclerView.addItemDecoration(itemDecorator)
    }
}
