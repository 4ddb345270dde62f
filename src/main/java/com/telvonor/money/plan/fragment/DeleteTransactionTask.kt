/*
 * Runnable that deletes a transaction from the local database by sid; null transaction or sid
 * throws.
 */
package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction

internal class DeleteTransactionTask(private val transaction: Transaction?) : Runnable {

    override fun run() {
        MyAppication.getInstance()?.database?.transactionDao()?.deleteBySid(transaction?.sid!!)
    }
}
