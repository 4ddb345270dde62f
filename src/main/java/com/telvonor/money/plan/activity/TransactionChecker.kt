package com.telvonor.money.plan.activity

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Decides whether one remote transaction is inserted into the local database. Meant to run off the
 * UI thread.
 */
class TransactionChecker(private val transaction: Transaction?) : Runnable {
    override fun run() {
        val transactionCheck = transaction
        // These kinds of transactions are always stored; the others only when dated later than today or when they have a reminder
        val add = (transactionCheck!!.type == AppConstants.expenseType && transactionCheck.childID == 0 && transactionCheck.parentID == AppConstants.loanCategoryId) ||
                (transactionCheck.type == AppConstants.expenseType && transactionCheck.childID == AppConstants.savingsCategoryId) || (transactionCheck.type == AppConstants.incomeType && transactionCheck.parentID == AppConstants.debtCategoryId)

        AppUtils.log("transactionCheck isadd: "+transactionCheck.isAdded)
        if(!add){
            if(!transactionCheck.isAdded){
                // The current date as an eight-digit yyyyMMdd number, the same format as
                // dateCreate, so numeric order is day order.
                val sdf = SimpleDateFormat("yyyyMMdd")
                val c = Calendar.getInstance()
                val tomorrowAsString: String = sdf.format(c.time)
                val tomorrow = tomorrowAsString.toInt()
                // Dated today or earlier means not stored.
                if (transactionCheck.dateCreate <= tomorrow) {
                    return
                }
            }else{
                // Already-added transactions are kept only when they have a positive reminder
                // date.
                if (transactionCheck.dateRemind <= 0) {
                    return
                }
            }
        }

        // A local row with the same sid means it is already stored; sid must be non-null.
        val checkExit = MyAppication.instance?.database?.transactionDao?.findBySid(transactionCheck.sid!!)
        if((checkExit != null)){
            return
        }
        transactionCheck.uid = MyAppication.instance?.user?.uid!!
        MyAppication.instance?.database?.transactionDao?.insert(transactionCheck)
    }

}
