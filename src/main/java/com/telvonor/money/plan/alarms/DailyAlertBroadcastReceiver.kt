/*
 * Handles each firing of the daily alarm: it re-arms for a day later, may post the daily-report
 * notification, and turns due recurring reminders into recorded transactions. A reminder flows
 * from loadRecurringTransactions to recordTransaction, which updates the month's balance. It then
 * goes to processTransaction, which writes the transaction, adjusts its money source and ends in a
 * notification. State is shared through the MyAppication singleton: the user and its Firestore
 * path, plus cached balance and money-source lists that are read and updated here.
 * loadRecurringTransactions needs a user, so fetchUserData runs first when none is cached.
 */
package com.telvonor.money.plan.alarms

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.DailyReportActivity
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DailyAlertBroadcastReceiver : BroadcastReceiver() {
    private var firebaseAuth: FirebaseAuth? = null
    // Set once the recurring transactions have been handled, so later list updates are ignored
    var firstLoad = false
    override fun onReceive(context: Context?, intent: Intent?) {
        AppUtils.log("DailyAlertBroadcastReceiver user: " + MyAppication.getInstance()?.user)

        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Reuses the delivered intent and request code, so the next firing carries the same extras
        // and replaces the current alarm instead of adding one.
        val pendingIntent = PendingIntent.getBroadcast(context, AppConstants.Keys.alertId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The next time is the moment of delivery plus one day, not the originally chosen clock
        // time, so any delivery delay carries into the next day.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 1)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(calendar.timeInMillis, pendingIntent), pendingIntent)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
        }
        AppUtils.log("alertid : " + intent?.getIntExtra("alertid", 0))
        // Only a stored value of exactly 1 enables the daily-report notification; the recurring
        // work below runs either way.
        if (PreferenceHelper.getInt(context, PreferenceHelper.notification) == 1)
            showDailyReportNotification(context, AppConstants.Keys.alertId)

        // loadRecurringTransactions needs user.uid, so a missing user is loaded from
        // Firestore first. With no signed-in Firebase user, the uid is null and nothing is posted.
        if (MyAppication.getInstance()?.user == null) {
            if (firebaseAuth == null) {
                firebaseAuth = FirebaseAuth.getInstance()
            }
            if (firebaseAuth != null) {
                firebaseAuth!!.uid?.let { fetchUserData(it, context, AppConstants.Keys.alertId) }
            }
        } else
            loadRecurringTransactions(context, AppConstants.Keys.alertId)
    }

    /**
     * Observes the user's reminders (remind flag true) from the local database and records each
     * one due today; MyAppication's user must have a uid.
     */
    fun loadRecurringTransactions(context: Context?, alertId: Int) {
        MyAppication.getInstance()?.getDatabase()?.transactionDao()?.let { it ->
            val dao = it
            // Each observer removes itself at its first emission; only the first of these does
            // work, because of firstLoad.
            val reminders = dao.observeRemindersByRemindFlag(MyAppication.getInstance()?.user?.uid!!, true)
            reminders?.observeForever(object : Observer<List<Transaction>?> {
                override fun onChanged(trans: List<Transaction>?) {
                    reminders.removeObserver(this)
                    AppUtils.log("first load: $firstLoad")
                    if (firstLoad)
                        return
                    firstLoad = true
                    if (trans?.isEmpty()!! || trans == null)
                        return
                    for (transaction in trans) {
                        // Today is kept in two forms: curdate as a yyyyMMdd integer for the
                        // already-recorded check, and curdateCompare as the day of month alone.
                        val c = Calendar.getInstance()
                        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                        val curDateString = simpleDateFormat.format(c.time)
                        val curdate = curDateString.toInt()
                        val curdateCompare: Int = SimpleDateFormat("dd").format(c.time).toInt()

                        // dateRemind is read as a yyyyMMdd number and reduced to its day of month,
                        // so a reminder repeats monthly whatever its year and month; a reminder on
                        // day 15 matches whenever today is the 15th.
                        val dateRemindValue: Int = SimpleDateFormat("dd").format(SimpleDateFormat("yyyyMMdd").parse(transaction.dateRemind.toString())).toInt()
                        AppUtils.log("loadAllRecuringPaymentTransactions cach 2: " + transaction.dateRemind + " , date remide dayofmonth: " + dateRemindValue + ", curdate: " + curdate + " - " + curdateCompare)
                        // A transaction whose dateCreate already equals today's yyyyMMdd value was
                        // recorded today and is skipped.
                        if (transaction.dateCreate == curdate) continue
                        if (dateRemindValue == curdateCompare) {
                            AppUtils.log("add transaction to db")
                            // dateCreate gets today's full date and monthCreate its yyyyMM form;
                            // monthCreate selects the balance document and cache entry that
                            // recordTransaction updates.
                            transaction.dateCreate = curdate
                            val dateFormat = SimpleDateFormat("yyyyMM")
                            val dateCreateString = dateFormat.format(c.time)
                            transaction.monthCreate = dateCreateString.toInt()
                            recordTransaction(transaction, context, alertId)
                        }
                    }
                }
            })
        }
    }

    /**
     * Posts a tap-to-open notification for DailyReportActivity. It carries requestID as the
     * "alertid" extra and also uses it as the notification id.
     */
    fun showDailyReportNotification(context: Context?, requestID: Int) {
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID = AppConstants.Keys.alertChannelId// The id of the channel.
        val name: CharSequence = "moma"// The user-visible name of the channel.
        // Create the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Create a notification and set the notification channel.
        val notification: Notification
        val builder = NotificationCompat.Builder(context!!, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.title_daily_report))
                .setAutoCancel(true)
        val notificationIntent = Intent(context, DailyReportActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Construct a task stack.
        val stackBuilder = TaskStackBuilder.create(context)
        // Add the report Activity to the task stack.
        notificationIntent.putExtra("alertid", requestID)
        stackBuilder.addNextIntent(notificationIntent)
        // Get a PendingIntent containing the entire back stack.
        val notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(notificationPendingIntent)
        val id = requestID
        notification = builder.build()
        notificationManager.notify(id, notification)
    }

    /**
     * Built like showDailyReportNotification, with the transaction name appended to the text. Both
     * use requestID as the notification id, so each recurring notice replaces the daily report and
     * any earlier notice with that id.
     */
    fun showRecurringPaymentNotification(context: Context?, requestID: Int, transaction: Transaction) {
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID = AppConstants.Keys.alertChannelId// The id of the channel.
        val name: CharSequence = "moma"// The user-visible name of the channel.
        // Create the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Create a notification and set the notification channel.
        val notification: Notification
        val builder = NotificationCompat.Builder(context!!, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.title_recurring_payment) + ": " + transaction.name)
                .setAutoCancel(true)
        val notificationIntent = Intent(context, DailyReportActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Construct a task stack.
        val stackBuilder = TaskStackBuilder.create(context)
        // Add the report Activity to the task stack.
        notificationIntent.putExtra("alertid", requestID)
        stackBuilder.addNextIntent(notificationIntent)
        // Get a PendingIntent containing the entire back stack.
        val notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(notificationPendingIntent)
        val id = requestID
        notification = builder.build()
        notificationManager.notify(id, notification)
    }

    /**
     * Looks up user documents whose uid field equals uid. Each match is turned from its field map
     * into a User by a Gson JSON round trip and cached on MyAppication, with the document id as
     * its path. loadRecurringTransactions then starts. An empty result or a failed task ends the
     * run here.
     */
    fun fetchUserData(uid: String, context: Context?, alertId: Int) {
        val collectionUser = MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.Keys.tableUser)
        val reference = collectionUser?.whereEqualTo(AppConstants.Keys.keyUid, uid)
        val queryTask = reference?.get()
        queryTask?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot?> {
            override fun onComplete(task: Task<QuerySnapshot?>) {
                if (task.isSuccessful) {
                    val queryDocumentSnapshots: QuerySnapshot? = task.result
                    if (queryDocumentSnapshots?.isEmpty!!)
                        return
                    for (queryDocumentSnapshot in task.result!!) {
                        val json = Gson().toJson(queryDocumentSnapshot.data)
                        MyAppication.getInstance()?.setUser(Gson().fromJson(json, User::class.java))
                        MyAppication.getInstance()?.user?.path = queryDocumentSnapshot.id
                        loadRecurringTransactions(context, alertId)
                    }
                }
            }
        })
        // Failures go to FailureCallback, which ignores them, so no recurring transactions are
        // processed on that run.
        queryTask?.addOnFailureListener(FailureCallback)
    }

    /**
     * Turns a due reminder into a new transaction and applies its amount to the cached balance for
     * transaction.monthCreate. tblId and tid are cleared, sid becomes a timestamp string, and
     * isAdded is set, which updateMoneySource later checks.
     */
    fun recordTransaction(transaction: Transaction, context: Context?, alertId: Int) {
        transaction.tblId = 0
        transaction.tid = ""
        val dateFormat = SimpleDateFormat("yyyyMMddhhmmss")
        transaction.sid = dateFormat.format(Date())
        transaction.isAdded = true
        var balance = MyAppication.getInstance()?.getBalances()?.firstOrNull { it.dateCreate == transaction.monthCreate }
        var amount: Double
        // With no cached balance for the month, a new Balance starts from its default total; if
        // that is 0, an expense of 40 leaves -40. The balance is stored under the monthCreate id
        // and cached, so later reminders in the same run find it.
        if (balance == null) {
            // create balance to register new transaction
            balance = Balance()
            amount = balance.nTotalBalance
            amount = if (transaction.type == AppConstants.Keys.expenseType)
                amount - transaction.amount
            else
                amount + transaction.amount
            balance.nTotalBalance = amount
            balance.dateCreate = transaction.monthCreate
            balance.nid = System.currentTimeMillis()
            MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.Keys.tableUser)
                    ?.document(MyAppication.getInstance()?.user?.path!!)
                    ?.collection(AppConstants.Keys.tableBalance)
                    ?.document(transaction.monthCreate.toString())?.set(balance)
            MyAppication.getInstance()?.getBalances()?.add(balance)
            processTransaction(balance, transaction, context, alertId)
        } else {
            amount = balance.nTotalBalance
            amount = if (transaction.type == AppConstants.Keys.expenseType)
                amount - transaction.amount
            else
                amount + transaction.amount
            balance.nTotalBalance = amount
            MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.Keys.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.Keys.tableBalance)?.document(transaction.monthCreate.toString())?.set(balance.toMap()!!)
            processTransaction(balance, transaction, context, alertId)
        }
    }

    /**
     * Computes the money source's running total after this transaction and writes the transaction,
     * under a generated id, to the month's transactions subcollection. It then updates the source
     * and notifies.
     */
    fun processTransaction(balance: Balance, transaction: Transaction, context: Context?, alertId: Int) {
        var totalAmount: Double?
        val source = MyAppication.getInstance()?.getMoneySources()?.firstOrNull { it.sid.equals(transaction.moneySourceID) }
        totalAmount = source?.nAmount
        // With a source holding 300, an expense of 40 sets totalAmount to 260, which
        // updateMoneySource copies onto the source. Without a matching source, totalAmount stays
        // unchanged and the source update is skipped.
        if (totalAmount != null) {
            totalAmount = if (transaction.type == AppConstants.Keys.expenseType)
                totalAmount - transaction.amount
            else
                totalAmount + transaction.amount
            transaction.totalAmount = totalAmount
        }
        MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.Keys.tableBalance)?.document(balance.dateCreate.toString())?.collection(AppConstants.Keys.tableTransaction)?.add(transaction.toMap()!!)
        if (source != null) {
            updateMoneySource(source, transaction)
        }
        showRecurringPaymentNotification(context, alertId, transaction)
    }

    fun updateMoneySource(moneySource: MoneySource, transaction: Transaction) {
        // Deletes the local row on the disk executor. The observer has already removed itself,
        // so the change does not re-trigger it.
        AppExecutors.getInstance().getDiskIO().execute(DeleteTransactionTask(transaction))
        // On the path from recordTransaction, isAdded is always true. The source's new amount is
        // therefore written to Firestore, and each cached entry with the same sid is replaced by
        // it.
        if (transaction.isAdded) {
            moneySource.nAmount = transaction.totalAmount
            MyAppication.getInstance()?.getFirestore()?.collection(AppConstants.Keys.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.Keys.tableMoneySource)?.document(moneySource.sid!!)?.set(moneySource.toMap()!!)
            MyAppication.getInstance()?.getMoneySources()?.forEachIndexed { index, moneySource1 ->
                if (moneySource1.sid.equals(moneySource.sid)) {
                    MyAppication.getInstance()?.getMoneySources()?.set(index, moneySource)
                }
            }
        }
    }
}
