/*
 * Decides on a background thread whether a transaction read from Firestore goes into the local
 * database, then inserts it at most once per sid. A transaction always passes if it is a loan
 * expense with no child, a savings expense or a debt income. Otherwise, one that is not yet added
 * must be dated after today, and an added one must have a positive dateRemind. The current user's
 * uid is stamped on it before the insert.
 */
package com.telvonor.money.plan.activity

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Requires a non-null transaction with a non-null sid; either !! throws on the executor thread
 * otherwise.
 */
class TransactionChecker(private val transaction: Transaction?) : Runnable {
    override fun run() {
        // These kinds of transactions are always stored; the others only when dated later than today or when they have a reminder
        val add = (transaction!!.type == AppConstants.expenseType && transaction.childID == 0 && transaction.parentID == AppConstants.loanCategoryId) ||
                (transaction.type == AppConstants.expenseType && transaction.childID == AppConstants.savingsCategoryId) || (transaction.type == AppConstants.incomeType && transaction.parentID == AppConstants.debtCategoryId)

        AppUtils.log("transactionCheck isadd: "+transaction.isAdded)
        if(!add){
            if(!transaction.isAdded){
                // Today's yyyyMMdd digits become an Int, so later days compare as larger numbers;
                // dateCreate is compared numerically and must hold the same eight-digit form.
                val sdf = SimpleDateFormat("yyyyMMdd")
                val c = Calendar.getInstance()
                val todayAsString: String = sdf.format(c.time)
                val today = todayAsString.toInt()
                if (transaction.dateCreate <= today) {
                    return
                }
            }else{
                if (transaction.dateRemind <= 0) {
                    return
                }
            }
        }

        // An existing row with the same sid stops the insert, so repeated loads do not duplicate
        // transactions.
        val existing = MyAppication.instance?.database?.transactionDao?.findBySid(transaction.sid!!)
        if(existing != null){
            return
        }
        // Throws if no user is set on MyAppication.
        transaction.uid = MyAppication.instance?.user?.uid!!
        MyAppication.instance?.database?.transactionDao?.insert(transaction)
    }

}
