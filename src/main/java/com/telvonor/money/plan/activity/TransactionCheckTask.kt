/*
 * Runs on the disk IO executor to decide whether a transaction loaded from Firestore should be
 * stored in the local database, and inserts it when it should. run picks a case from the type,
 * category IDs, isAdded, dateCreate and dateRemind. A qualifying transaction is skipped if the
 * local DAO already holds one with the same sid; otherwise it is stamped with the signed-in user's
 * uid and inserted. The database and user come from the MyAppication singleton shared with
 * SignInActivity, which must have loaded the user first.
 */
package com.telvonor.money.plan.activity

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.database.TransactionDao
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.model.Transaction

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Holds one transaction, whose uid run overwrites before the insert.
 */
internal class TransactionCheckTask(private val transaction: Transaction?) : Runnable {

    // Stores the transaction locally when it qualifies and no transaction with the same SID exists yet
    override fun run() {
        // Every branch either assigns a non-null DAO or returns, so the insert at the end only
        // runs with a DAO.
        var transactionDao: TransactionDao? = null
        // transaction!! makes a non-null transaction a precondition, and the rest of run relies on
        // the resulting smart cast.
        AppUtils.log("transactionCheck isadd: " + transaction!!.isAdded)
        if (transaction.type == AppConstants.Keys.expenseType) {
            // Expense cases are checked in order: childID 0 with parentID equal to loanCategoryId;
            // childID equal to savingsCategoryId; not yet added and dated after today; otherwise
            // added with dateRemind above 0.
            if (transaction.childID == 0 && transaction.parentID == AppConstants.Keys.loanCategoryId) {
                val oldTransaction = findExisting()
                if (oldTransaction != null) return
                transaction.uid = currentUid()
                transactionDao = currentDao()
                if (transactionDao == null) return
            } else if (transaction.childID == AppConstants.Keys.savingsCategoryId) {
                val oldTransaction = findExisting()
                if (oldTransaction != null) return
                transaction.uid = currentUid()
                transactionDao = currentDao()
                if (transactionDao == null) return
            } else if (transaction.isAdded.not()) {
                // Today's date is formatted as a yyyyMMdd integer, the same form dateCreate is
                // compared in, so only later days pass. A transaction dated today or earlier
                // returns without an insert.
                val sdf = SimpleDateFormat("yyyyMMdd")
                val currentDate = sdf.format(Calendar.getInstance().time)
                val cdate = Integer.parseInt(currentDate)
                if (transaction.dateCreate > cdate) {
                    val oldTransaction = findExisting()
                    if (oldTransaction != null) return
                    transaction.uid = currentUid()
                    transactionDao = currentDao()
                    if (transactionDao == null) return
                } else return
            } else {
                // An already added expense is kept only when its reminder date is above 0.
                if (transaction.dateRemind > 0) {
                    val oldTransaction = findExisting()
                    if (oldTransaction != null) return
                    transaction.uid = currentUid()
                    transactionDao = currentDao()
                    if (transactionDao == null) return
                } else return
            }
        } else if (transaction.type == AppConstants.Keys.incomeType && transaction.parentID == AppConstants.Keys.debtCategoryId) {
            val oldTransaction = findExisting()
            if (oldTransaction != null) return
            transaction.uid = currentUid()
            transactionDao = currentDao()
            if (transactionDao == null) return
        } else if (transaction.isAdded.not()) {
            val sdf = SimpleDateFormat("yyyyMMdd")
            val currentDate = sdf.format(Calendar.getInstance().time)
            val cdate = Integer.parseInt(currentDate)
            if (transaction.dateCreate > cdate) {
                val oldTransaction = findExisting()
                if (oldTransaction != null) return
                transaction.uid = currentUid()
                transactionDao = currentDao()
                if (transactionDao == null) return
            } else return
        } else {
            if (transaction.dateRemind > 0) {
                val oldTransaction = findExisting()
                if (oldTransaction != null) return
                transaction.uid = currentUid()
                transactionDao = currentDao()
                if (transactionDao == null) return
            } else return
        }
        transactionDao.insert(transaction)
    }

    /**
     * Returns null when the app, database or DAO is missing; currentDao then also yields null and
     * run returns. sid!! requires the transaction to carry a sid.
     */
    private fun findExisting(): Transaction? {
        if (MyAppication.getInstance() != null && MyAppication.getInstance()!!.database != null
                && MyAppication.getInstance()!!.database!!.transactionDao() != null) {
            return MyAppication.getInstance()!!.database!!.transactionDao()!!.findBySid(transaction?.sid!!)
        }
        return null
    }

    /**
     * Throws if the app singleton has no user or no uid, so the user must be loaded before any
     * transaction is checked.
     */
    private fun currentUid(): String {
        return MyAppication.getInstance()?.user?.uid!!
    }

    private fun currentDao(): TransactionDao? {
        if (MyAppication.getInstance() != null && MyAppication.getInstance()!!.database != null) {
            return MyAppication.getInstance()!!.database!!.transactionDao()
        }
        return null
    }
}
