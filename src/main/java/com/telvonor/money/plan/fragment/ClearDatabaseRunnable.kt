/*
 * Empties every table of the application's database if one exists, meant for background threads.
 */
package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.MyAppication

internal object ClearDatabaseRunnable : Runnable {

    override fun run() {
        val database = MyAppication.getInstance()?.database
        if (database != null) {
            database.clearAllTables()
        }
    }
}
