/*
 * Runnable for the disk executor that deletes local transaction rows matching the transaction's
 * sid.
 */
package com.telvonor.money.plan.alarms

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction

internal class DeleteTransactionTask(private val transaction: Transaction) : Runnable {
    override fun run() {
        MyAppication.getInstance()?.getDatabase()?.transactionDao()?.deleteBySid(transaction.sid)
    }
}
