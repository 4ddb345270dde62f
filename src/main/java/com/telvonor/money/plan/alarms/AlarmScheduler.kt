/*
 * Arms one daily alarm that sends a broadcast to DailyAlertBroadcastReceiver at the time in the
 * given Calendar. Both methods build the same PendingIntent, keyed by AppConstants.Keys.alertId
 * and the receiver class. Scheduling therefore cancels whatever that key holds and then registers
 * a fresh alarm.
 */
package com.telvonor.money.plan.alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.telvonor.money.plan.util.AppConstants
import java.util.Calendar

class AlarmScheduler(private val mContext: Context) {
    fun scheduleAlarm(calendar: Calendar) {
        val receiver = Intent(mContext, DailyAlertBroadcastReceiver::class.java)
        receiver.putExtra("alertid", AppConstants.Keys.alertId)
        // Cancel must come before getBroadcast: extras are not part of PendingIntent matching, so
        // cancelling afterwards would invalidate the intent just given to AlarmManager.
        cancelAlarm()
        val pendingIndent = PendingIntent.getBroadcast(mContext, AppConstants.Keys.alertId, receiver, PendingIntent.FLAG_UPDATE_CURRENT)
        // The caller's Calendar is changed in place. If the clock is past 09:30, a request for
        // 08:00 fires at 08:00 the next day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1)
        }
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val manager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // API 23 and up use setAlarmClock, KitKat to 22 use setExact, and older versions use set,
        // all for the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val alarmClockInfo = AlarmManager.AlarmClockInfo(calendar.timeInMillis, pendingIndent)
            manager.setAlarmClock(alarmClockInfo, pendingIndent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIndent)
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIndent)
        }
    }

    fun cancelAlarm() {
        val receiver = Intent(mContext, DailyAlertBroadcastReceiver::class.java)
        val pendingIndent = PendingIntent.getBroadcast(mContext, AppConstants.Keys.alertId, receiver, PendingIntent.FLAG_UPDATE_CURRENT)
        pendingIndent.cancel()
    }
}
