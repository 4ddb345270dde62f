/*
 * Adapts a Kotlin no-argument function to an RxJava Action: run invokes the callback and throws if
 * the callback returns null.
 */
package com.telvonor.money.plan.fragment;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class CallbackRunnable implements Action {
    private final Function0 callback;

    CallbackRunnable(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(callback.invoke(), "invoke(...)");
    }
}
