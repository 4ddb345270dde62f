package core;

import core.internal.Platforms;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;

class ThrowablesKt {
    /**
     * Both arguments must be non-null. The work is left to the implementation held in
     * Platforms.IMPLEMENTATION, whose reflection exceptions are declared here.
     */
    public static void addSuppressed(Throwable throwable, Throwable exception) throws IllegalAccessException,
            InvocationTargetException {
        Intrinsics.checkParameterIsNotNull(throwable, "$this$addSuppressed");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        Platforms.IMPLEMENTATION.addSuppressed(throwable, exception);
    }
}
