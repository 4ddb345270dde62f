/*
 * Decides, when run as a Runnable, whether one Transaction is written to the local database
 * through MyAppication's transactionDao. Every writing path first looks the sid up and returns if
 * a row comes back. It then stamps the current user's uid on the transaction before inserting.
 * Loan and savings expenses and debt income skip the date checks. Any other transaction is stored
 * only if its creation date is after today (isAdded false) or its dateRemind is positive (isAdded
 * true).
 */
package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import java.text.SimpleDateFormat
import java.util.Calendar

class TransactionSyncTask(private val transaction: Transaction) : Runnable {
    override fun run() {
        insertIfNew()
    }

    // Stores the transaction for the current user unless one with the same sid is already saved.
    private fun insertIfNew() {
        if (transaction.type == AppConstants.Keys.expenseType) {
            // An expense with childID 0 and parentID equal to loanCategoryId is stored with no date
            // checks.
            if (transaction.childID == 0 && transaction.parentID == AppConstants.Keys.loanCategoryId) {
                // A non-null findBySid result ends insertIfNew through also { return }, a
                // non-local return; a null sid makes !! throw before any lookup.
                MyAppication.instance?.database?.transactionDao?.findBySid(
                    transaction.sid!!
                )?.also { return }
                // Overwrites uid with the signed-in user's uid; !! throws when the app instance or
                // its user is null, so nothing is inserted then.
                transaction.uid = MyAppication.instance?.user?.uid!!
                // If database or transactionDao is null, the safe calls skip the insert without
                // error.
                MyAppication.instance?.database?.transactionDao?.insert(transaction)
            } else {
                // An expense whose childID equals savingsCategoryId is also stored without date
                // checks.
                if (transaction.childID == AppConstants.Keys.savingsCategoryId) {
                    MyAppication.instance?.database?.transactionDao?.findBySid(
                        transaction.sid!!
                    )?.also { return }
                    transaction.uid = MyAppication.instance?.user?.uid!!
                    MyAppication.instance?.database?.transactionDao?.insert(transaction)
                    // Needed because no else follows; without it a savings expense would fall
                    // through into the date checks below.
                    return
                }
                if (!transaction.isAdded) {
                    // Today is formatted as yyyyMMdd and parsed to an Int, and dateCreate is
                    // compared with it numerically. Only a strictly greater value passes, so a
                    // transaction created today is not stored.
                    val format = SimpleDateFormat("yyyyMMdd")
                    val calendar = Calendar.getInstance()
                    val date = format.format(calendar.time)
                    if (transaction.dateCreate > date.toInt()) {
                        MyAppication.instance?.database?.transactionDao?.findBySid(
                            transaction.sid!!
                        )?.also { return }
                        transaction.uid = MyAppication.instance?.user?.uid!!
                        MyAppication.instance?.database?.transactionDao?.insert(transaction)
                    }
                } else {
                    // With isAdded set, a dateRemind of zero or below means nothing is stored.
                    if (transaction.dateRemind <= 0) {
                        return
                    }
                    MyAppication.instance?.database?.transactionDao?.findBySid(transaction.sid!!)
                        ?.also { return }
                    transaction.uid = MyAppication.instance?.user?.uid!!
                    MyAppication.instance?.database?.transactionDao?.insert(
                        transaction
                    )
                }
            }
        } else if (transaction.type == AppConstants.Keys.incomeType && transaction.parentID == AppConstants.Keys.debtCategoryId) {
            // Income under debtCategoryId is stored whatever its isAdded flag or dates.
            MyAppication.instance?.database?.transactionDao?.findBySid(transaction.sid!!)
                ?.also { return }
            transaction.uid = MyAppication.instance?.user?.uid!!
            MyAppication.instance?.database?.transactionDao?.insert(transaction)
        } else {
            // Every other type, including income outside debtCategoryId, follows the same isAdded
            // and date rules as the ordinary expense branch above.
            if (!transaction.isAdded) {
                val format = SimpleDateFormat("yyyyMMdd")
                val calendar = Calendar.getInstance()
                val date = format.format(calendar.time)
                if (transaction.dateCreate > date.toInt()) {
                    MyAppication.instance?.database?.transactionDao?.findBySid(
                        transaction.sid!!
                    )?.also { return }
                    transaction.uid =
                        MyAppication.instance?.user?.uid!!
                    MyAppication.instance?.database?.transactionDao?.insert(transaction)
                }
            } else {
                if (transaction.dateRemind <= 0) {
                    return
                }
                MyAppication.instance?.database?.transactionDao?.findBySid(transaction.sid!!)
                    ?.also { return }
                transaction.uid = MyAppication.instance?.user?.uid!!
                MyAppication.instance?.database?.transactionDao?.insert(
                    transaction
                )
            }
        }
    }

}
