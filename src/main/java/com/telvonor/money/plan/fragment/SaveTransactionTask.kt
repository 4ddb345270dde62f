/*
 * A Runnable that copies one Transaction into the local database through transactionDao, unless a
 * row with the same sid already exists. Some transactions always qualify: expenses with the loan
 * parent and childID 0, expenses with the savings child, and incomes with the debt parent. Every
 * other transaction qualifies only in two cases: it is not added and its dateCreate is later than
 * today, or it is added and has dateRemind > 0. Before the insert, uid is set to the current
 * user's uid. The sid lookup and the insert both query the database, and HomeFragment runs this
 * task on the disk executor.
 */
package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class SaveTransactionTask : Runnable {
    /**
     * This is the same instance that HomeFragment keeps in its list, and run() changes its uid
     * from the executor thread.
     */
    private val transaction: Transaction

    constructor(transaction: Transaction) {
        this.transaction = transaction
    }
    override fun run() {
        AppUtils.log("transactionCheck isadd: ${transaction.isAdded}")
        if(transaction.type == AppConstants.expenseType){
            // Expenses with the loan parent and no child category are stored no matter whether
            // they are added and no matter their dates.
            if(transaction.childID == 0 && transaction.parentID == AppConstants.loanCategoryId){
                // Looking up by sid makes the insert happen once. A second run with the same sid
                // finds the row and returns without writing.
                val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                if(t != null){
                    return
                }
                transaction.uid = MyAppication.getInstance()?.user?.uid!!
                MyAppication.getInstance()?.getDatabase()?.transactionDao()
                    ?.insert(transaction)

            }else if(transaction.childID == AppConstants.savingsCategoryId){
                // Expenses with the savings child category are also stored without any check of
                // isAdded or the dates.
                val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                if(t != null){
                    return
                }
                transaction.uid = MyAppication.getInstance()?.user?.uid!!
                MyAppication.getInstance()?.getDatabase()?.transactionDao()
                    ?.insert(transaction)

            }else{
                if(!transaction.isAdded){
                    // Today is formatted as a yyyyMMdd integer and compared numerically with
                    // dateCreate. Only a strictly later value passes, so a transaction dated today
                    // is not stored.
                    val dateCreate: Int = SimpleDateFormat("yyyyMMdd").format(
                        Calendar.getInstance().time).toInt()
                    if (transaction.dateCreate > dateCreate){
                        val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                        if(t != null){
                            return
                        }
                        transaction.uid = MyAppication.getInstance()?.user?.uid!!
                        MyAppication.getInstance()?.getDatabase()?.transactionDao()
                            ?.insert(transaction)
                    }
                }else{
                    // Added transactions are stored only when they carry a reminder time
                    // (dateRemind > 0).
                    if(transaction.dateRemind > 0){
                        val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                        if(t != null){
                            return
                        }
                        transaction.uid = MyAppication.getInstance()?.user?.uid!!
                        MyAppication.getInstance()?.getDatabase()?.transactionDao()
                            ?.insert(transaction)
                    }
                }
            }

        }else if(transaction.type == AppConstants.incomeType){
            // Incomes with the debt parent are stored without any check of isAdded or the dates.
            if(transaction.parentID == AppConstants.debtCategoryId){
                val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                if(t != null){
                    return
                }
                transaction.uid = MyAppication.getInstance()?.user?.uid!!
                MyAppication.getInstance()?.getDatabase()?.transactionDao()
                    ?.insert(transaction)

            }else{
                if(!transaction.isAdded){
                    val dateCreate: Int = SimpleDateFormat("yyyyMMdd").format(
                        Calendar.getInstance().time).toInt()
                    if (transaction.dateCreate > dateCreate){
                        val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                        if(t != null){
                            return
                        }
                        transaction.uid = MyAppication.getInstance()?.user?.uid!!
                        MyAppication.getInstance()?.getDatabase()?.transactionDao()
                            ?.insert(transaction)
                    }
                }else{
                    if(transaction.dateRemind > 0){
                        val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                        if(t != null){
                            return
                        }
                        transaction.uid = MyAppication.getInstance()?.user?.uid!!
                        MyAppication.getInstance()?.getDatabase()?.transactionDao()
                            ?.insert(transaction)
                    }
                }
            }

        }else{
            // Transactions that are neither expense nor income follow the same rule of a future
            // date or a reminder, with no category exceptions.
            if(!transaction.isAdded){
                val dateCreate: Int = SimpleDateFormat("yyyyMMdd").format(
                    Calendar.getInstance().time).toInt()
                if (transaction.dateCreate > dateCreate){
                    val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                    if(t != null){
                        return
                    }
                    transaction.uid = MyAppication.getInstance()?.user?.uid!!
                    MyAppication.getInstance()?.getDatabase()?.transactionDao()
                        ?.insert(transaction)
                }
            }else{
                if(transaction.dateRemind > 0){
                    val t = MyAppication.getInstance()?.getDatabase()?.transactionDao()?.findBySid(transaction?.sid!!)
                    if(t != null){
                        return
                    }
                    transaction.uid = MyAppication.getInstance()?.user?.uid!!
                    MyAppication.getInstance()?.getDatabase()?.transactionDao()
                        ?.insert(transaction)
                }
            }
        }
    }
}
