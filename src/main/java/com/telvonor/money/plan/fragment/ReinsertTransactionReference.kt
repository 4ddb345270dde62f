package com.telvonor.money.plan.fragment

/**
 * Wraps reinsertTransaction so it can be passed wherever a () -> Unit is expected.
 */
internal class ReinsertTransactionReference(private val receiver: EditTransactionFragment) : (() -> Unit) {
    override fun invoke() {
        receiver.reinsertTransaction()
    }
}
