/*
 * Listener for a Google revokeAccess task. Whatever the task's outcome, it only writes a log line.
 */
package com.telvonor.money.plan.activity

import androidx.annotation.NonNull

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import com.telvonor.money.plan.util.AppUtils

internal class RevokeAccessCallback : OnCompleteListener<Void?> {
    override fun onComplete(@NonNull task: Task<Void?>) {
        AppUtils.log("revokeAccess google")
    }
}
