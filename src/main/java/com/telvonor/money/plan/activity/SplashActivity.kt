/*
 * Runs the launch screen: it gates entry behind an optional stored PIN, loads the bundled expense
 * and income category lists into the MyAppication singleton, and registers the notification
 * channel. Routing starts in the logErrorQc and handleAdsResponse overrides. A signed-in uid leads
 * to a profile lookup, then a chain of Firestore reads: money sources, then categories, then
 * balances, and finally the main screen. Each step starts the next from its completion listener
 * whether or not the read succeeded. Each balance also starts a transaction read, and its results
 * go to a disk executor that inserts new rows locally after goToMain has already run.
 */
package com.telvonor.money.plan.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.gson.Gson
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.database.TransactionDao
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Extends LoadingActivity, whose loadDefaultData, readAssetAsString, openActivity and auth this
 * class uses; all loaded data is stored on MyAppication.getInstance() rather than on the activity.
 */
class SplashActivity : LoadingActivity() {

    /**
     * Notifications posted under AppConstants.Keys.alertChannelId depend on this channel on API
     * 26+. Calling it on every launch is harmless, because re-creating an existing channel id only
     * updates its name and description.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(AppConstants.Keys.alertChannelId, name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    /**
     * After the base handling, the route depends on the auth uid: a null or empty uid opens the
     * intro screen, otherwise the Firestore profile check runs. The !! is reached only after the
     * emptiness test has passed.
     */
    override fun logErrorQc() {
        super.logErrorQc()
        if (auth?.uid.isNullOrEmpty()) {
            goToIntro()
        } else {
            checkUserProfile(auth?.uid!!)
        }
    }

    /**
     * Uses the same routing as logErrorQc, so whichever of the two overrides runs, the screen
     * moves on in the same way.
     */
    override fun handleAdsResponse(url:String, data: String) {
        super.handleAdsResponse(url,data)
        if (auth?.uid.isNullOrEmpty()) {
            goToIntro()
        } else {
            checkUserProfile(auth?.uid!!)
        }
    }

    /**
     * Left empty so Back does nothing while the PIN pad or the loading chain is showing, and the
     * screen cannot be closed part way through.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A stored value of 0 is treated as unset and seeded with 7; any nonzero value already
        // stored is kept.
        if (PreferenceHelper.getInt(this, PreferenceHelper.countCheckRate)==0){
            PreferenceHelper.putInt(this, PreferenceHelper.countCheckRate,7)
        }
        // categories is filled from expenseJSON.txt and incomeCategories from incomeJSON.txt.
        // fetchCategories relies on this pairing when it attaches expense and income children.
        MyAppication.getInstance()?.categories = Gson().fromJson<ArrayList<Category>>(
                assets?.let { readAssetAsString(it, "json", "expenseJSON.txt") },
                MyAppication.getInstance()?.categoryListType
        )
        // Uses the same categoryListType as the expense list, so both lists parse as
        // ArrayList<Category> from their asset files.
        MyAppication.getInstance()?.incomeCategories = Gson().fromJson<ArrayList<Category>>(
                assets?.let { readAssetAsString(it, "json", "incomeJSON.txt") },
                MyAppication.getInstance()?.categoryListType
        )
        // Reset to 0 on every launch, so the count restarts each time the app opens.
        PreferenceHelper.putInt(this, PreferenceHelper.countAds,0)
        val passcode = PreferenceHelper.getString(this,PreferenceHelper.passcode)
        // With no stored passcode, the PIN pad is hidden and loadDefaultData runs at once;
        // otherwise loadDefaultData waits until a matching PIN is entered.
        if(passcode.isNullOrEmpty()){
            findViewById<View>(ViewIdentifiers.rootPinCode).visibility = View.GONE
            loadDefaultData()
        }
        else{
            findViewById<View>(ViewIdentifiers.rootPinCode).visibility = View.VISIBLE
            findViewById<PinLockView>(ViewIdentifiers.mPinLockView).attachIndicatorDots(findViewById<IndicatorDots>(ViewIdentifiers.mIndicatorDots))
            findViewById<PinLockView>(ViewIdentifiers.mPinLockView).setPinLockListener(object : PinLockListener {

                override fun onComplete(pin: String?) {
                    // The passcode is read again on each attempt and compared case-sensitively. A
                    // null pin never matches, because the stored passcode is non-empty on this
                    // branch.
                    val pinMatches=pin.equals(PreferenceHelper.getString(this@SplashActivity, PreferenceHelper.passcode),false)
                    if (pinMatches){
                        loadDefaultData()
                        findViewById<View>(ViewIdentifiers.rootPinCode).visibility = View.GONE
                    }else{
                        // A wrong PIN only shows the error text; the pad stays up for another try,
                        // and this code sets no limit on attempts.
                        findViewById<TextView>(ViewIdentifiers.tvMessage).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIdentifiers.tvMessage).text=getString(R.string.message_re_pincode_error1)
                    }
                }

                override fun onPinChange(pinLength: Int, intermediatePin: String?) {
                }

                override fun onEmpty() {
                }
            })
            // onComplete fires once six digits are entered, so a stored passcode of any other
            // length, for example four digits, can never match.
            findViewById<PinLockView>(ViewIdentifiers.mPinLockView).setPinLength(6)
            findViewById<PinLockView>(ViewIdentifiers.mPinLockView).setTextColor(Color.WHITE)
            findViewById<IndicatorDots>(ViewIdentifiers.mIndicatorDots).setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION)
        }
        createNotificationChannel()
        // The presence of the extra is checked with get first, so getBoolean's default of false is
        // not applied when the extra is absent. If tudong is present but timeTuDong is not, getInt
        // returns 0 and adThreshold becomes 0.
        val valueTuDong = intent?.extras?.get("tudong")
        if(valueTuDong!=null) {
            MyAppication.getInstance()?.hasAdsFlag =
                intent?.extras?.getBoolean("tudong")!!
            MyAppication.getInstance()?.adThreshold =
                intent?.extras?.getInt("timeTuDong")!!
        }
    }

    /**
     * On the disk executor, decides whether a downloaded transaction should be inserted into the
     * local table. Every path that inserts first looks the row up by sid and returns if it already
     * exists, so a repeat sid is skipped. It also stamps the row with the current user's uid
     * before the single insert at the end.
     */
    fun queueTransactionCheck(transactionCheck: Transaction) {
        AppExecutors.getInstance().diskIO.execute(Runnable {
            AppUtils.log("transactionCheck isadd: " + transactionCheck.isAdded)
            var dao: TransactionDao? = null
            var entry: Transaction? = null
            // On the expense side, loan rows (parent loanCategoryId with child 0) and savings rows
            // (child savingsCategoryId) are inserted whenever they are new, whatever their date or
            // flags.
            if (transactionCheck.type == AppConstants.Keys.expenseType) {
                if (transactionCheck.childID == 0 && transactionCheck.parentID == AppConstants.Keys.loanCategoryId) {
                    entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                        transactionCheck.sid!!
                    )
                    if (entry != null) {
                        return@Runnable
                    }
                    transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                    dao = MyAppication.getInstance()?.database?.transactionDao
                } else if (transactionCheck.childID == AppConstants.Keys.savingsCategoryId) { //chuyen tien
                    entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                            transactionCheck.sid!!
                    )
                    if (entry != null) {
                        return@Runnable
                    }
                    transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                    dao = MyAppication.getInstance()?.database?.transactionDao
                }else {
                    // Expense rows that are not yet added are kept only if they fall on a later
                    // day than today.
                    if (!transactionCheck.isAdded) {
                        // The pattern has no explicit locale or time zone, so "today" is taken
                        // from the device defaults.
                        val df = SimpleDateFormat("yyyyMMdd")
                        val nowDate: String = df.format(Calendar.getInstance().time)
                        val currentDate = Integer.parseInt(nowDate)
                        // Both dates are compared as yyyyMMdd integers, so a larger number is a
                        // later day; a dateCreate equal to today's value is also skipped.
                        if (transactionCheck.dateCreate <= currentDate) {
                            return@Runnable
                        }
                        entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                                transactionCheck.sid!!
                        )
                        if (entry != null) {
                            return@Runnable
                        }
                        transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                        dao = MyAppication.getInstance()?.database?.transactionDao

                    } else {
                        // Rows that are already added are inserted only if they carry a positive
                        // dateRemind; without one the row is dropped.
                        if (transactionCheck.dateRemind > 0) {
                            entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                                    transactionCheck.sid!!
                            )
                            if (entry != null) {
                                return@Runnable
                            }
                            transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                            dao = MyAppication.getInstance()?.database?.transactionDao
                        } else return@Runnable
                    }
                }

            } else {
                // On the income side, debt rows (parent debtCategoryId) are inserted whenever new.
                // All other non-expense rows follow the same future-date and reminder rules as the
                // expense branch.
                if (transactionCheck.type == AppConstants.Keys.incomeType && transactionCheck.parentID == AppConstants.Keys.debtCategoryId) {
                    entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                        transactionCheck.sid!!
                    )
                    if (entry != null) {
                        return@Runnable
                    }
                    transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                    dao = MyAppication.getInstance()?.database?.transactionDao
                } else {
                    if (!transactionCheck.isAdded) {
                        val df = SimpleDateFormat("yyyyMMdd")
                        val nowDate: String = df.format(Calendar.getInstance().time)
                        val currentDate = Integer.parseInt(nowDate)
                        if (transactionCheck.dateCreate <= currentDate) {
                            return@Runnable
                        }
                        entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                                transactionCheck.sid!!
                        )
                        if (entry != null) {
                            return@Runnable
                        }
                        transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                        dao = MyAppication.getInstance()?.database?.transactionDao

                    } else {
                        if (transactionCheck.dateRemind > 0) {
                            entry = MyAppication.getInstance()?.database?.transactionDao?.findBySid(
                                    transactionCheck.sid!!
                            )
                            if (entry != null) {
                                return@Runnable
                            }
                            transactionCheck.uid = MyAppication.getInstance()?.user?.uid!!
                            dao = MyAppication.getInstance()?.database?.transactionDao
                        } else return@Runnable
                    }
                }
            }
            // dao is set only on the branches that did not return early. The null-safe call means
            // nothing is inserted if the database is unavailable.
            dao?.insert(transactionCheck)
        })
    }

    /**
     * Reads the balance documents under the user's path and starts one transaction read per
     * balance. goToMain runs on success, on failure and on an empty result alike, and it does not
     * wait for those transaction reads.
     */
    fun fetchBalances() {
        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableBalance)
                ?.get()
                ?.addOnCompleteListener(OnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        if (!task.result!!
                                        .isEmpty) {
                            // toObjects returns a List, which is cast here to the ArrayList type
                            // of the balances field.
                            MyAppication.getInstance()?.balances = task.result?.toObjects(
                                    Balance::class.java
                            ) as ArrayList<Balance>
                            if (!MyAppication.getInstance()?.balances.isNullOrEmpty()) {
                                MyAppication.getInstance()?.balances?.forEach { balance: Balance ->
                                    fetchTransactions(balance)
                                }
                            }
                        }
                    }
                    goToMain()
                })
    }

    /**
     * Downloads the user's own categories and appends each one to the subList of the matching
     * bundled parent, matched by parentType and parentID. For example, a document with the expense
     * parentType and parentID 5 goes under the expense category whose id is 5. Documents whose
     * parent matches no bundled category stay only in categoryList.
     */
    fun fetchCategories() {
        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)
            ?.collection(AppConstants.Keys.tableCategories)
            ?.get()
            ?.addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    if (!task.result!!
                            .isEmpty
                    ) {
                        MyAppication.getInstance()?.categoryList = task.result?.toObjects(
                            Category::class.java
                        ) as ArrayList<Category>

                        // The bundled lists are parsed fresh in onCreate, so children are appended
                        // to clean lists on each launch rather than piling up. If a parent's
                        // subList is null, its children are not attached.
                        MyAppication.getInstance()?.categories?.forEach { category: Category ->
                            val childs: List<Category>? = MyAppication.getInstance()?.categoryList?.filter {
                                it.parentType == AppConstants.Keys.expenseType && it.parentID == category.id }
                            if (childs != null) category.subList?.addAll(childs)
                        }
                        MyAppication.getInstance()?.incomeCategories?.forEach { category: Category ->
                            val childs: List<Category>? = MyAppication.getInstance()?.categoryList?.filter {
                                it.parentType == AppConstants.Keys.incomeType && it.parentID == category.id }
                            if (childs != null) category.subList?.addAll(childs)
                        }
                    }
                }
                // Called from the listener whatever the outcome, so a failed or empty category
                // read still continues the chain.
                fetchBalances()
            })
    }

    /**
     * Rebuilds moneySources from the user's money-source documents. The list is cleared only when
     * results arrived, so a failed or empty read leaves its previous contents in place. isRemind
     * is taken from the raw document field instead of the object mapping.
     */
    fun fetchMoneySources() {
        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)
            ?.collection(AppConstants.Keys.tableMoneySource)
            ?.get()
            ?.addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    if (!task.result!!
                            .isEmpty) {
                        MyAppication.getInstance()?.moneySources?.clear()
                        task.result?.forEach {
                            val moneySource = it.toObject(MoneySource::class.java)
                            moneySource?.isRemind = it.data?.get(AppConstants.Keys.keyIsRemind) as Boolean
                            if (moneySource != null) {
                                MyAppication.getInstance()?.moneySources?.add(moneySource)
                            }
                        }
                        AppUtils.log("moneysource : "+MyAppication.getInstance()?.moneySources)
                    }
                }
                // Moves the chain on to categories whatever this read returned.
                fetchCategories()
            })
    }

    /**
     * Transactions live under the balance document whose id is the balance's dateCreate turned
     * into a string; a null balance gives the id "null". The three flags are read from the raw
     * document data, tid is set to the document id, and each row is handed to
     * queueTransactionCheck. Nothing waits on this read.
     */
    fun fetchTransactions(balance: Balance?) {
        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableBalance)
                ?.document(balance?.dateCreate.toString())
                ?.collection(AppConstants.Keys.tableTransaction)
                ?.get()
                ?.addOnCompleteListener(OnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        if (!task.result!!
                                        .isEmpty) {
                            task.result?.forEach { doc ->
                                val transaction = doc.toObject(Transaction::class.java)
                                transaction?.isAdded = doc.data?.get(AppConstants.Keys.keyIsAdded) as Boolean
                                transaction?.isDone = doc.data?.get(AppConstants.Keys.keyIsDone) as Boolean
                                transaction?.isRemind = doc.data?.get(AppConstants.Keys.keyIsRemind) as Boolean
                                transaction?.tid = doc.id
                                if(transaction!=null) queueTransactionCheck(transaction)
                            }
                        }
                    }
                })
    }

    /**
     * finish removes the splash screen from the back stack, so Back on the main screen does not
     * return here.
     */
    fun goToMain() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }

    fun goToIntro() {
        startActivity(Intent(this@SplashActivity, IntroActivity::class.java))
        finish()
    }

    /**
     * Finds the users document whose keyUid field equals the auth uid. A failed read or no match
     * sends the user to the intro screen. The loop runs once for each matching document.
     */
    fun checkUserProfile(uid: String) {
        val query = MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                ?.whereEqualTo(AppConstants.Keys.keyUid, uid)
        query?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful && !task.result!!
                            .isEmpty
                    ) {
                        for (doc in task.result!!) {
                            // The document's data map is turned into JSON and parsed into User, so
                            // fields map by the User class's Gson names. The document id is then
                            // kept as path, and every later Firestore read builds its location
                            // from that path.
                            val jsonData = Gson().toJson(doc.data)
                            MyAppication.getInstance()?.user = Gson().fromJson(
                                jsonData,
                                User::class.java)
                            MyAppication.getInstance()?.user?.path = doc.id
                            // If currency, currencySymbol or language is missing, the registration
                            // screen opens instead of the data loading chain.
                            if (MyAppication.getInstance()?.user?.currency.isNullOrEmpty()
                                    || MyAppication.getInstance()?.user?.currencySymbol.isNullOrEmpty()
                                    || MyAppication.getInstance()?.user?.language.isNullOrEmpty()) {
                                openActivity(RegisterActivity2::class.java)
                                finish()
                            } else {
                                fetchMoneySources()
                            }
                        }
                    } else {
                        goToIntro()
                    }
                }
    }
}
