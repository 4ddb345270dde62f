/*
 * Firestore failure listener that discards the exception without any handling.
 */
package com.telvonor.money.plan.alarms

import com.google.android.gms.tasks.OnFailureListener

internal object FailureCallback : OnFailureListener {
    override fun onFailure(e: Exception) {}
}
