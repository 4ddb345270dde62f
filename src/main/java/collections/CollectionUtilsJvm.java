package collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class CollectionUtilsJvm {
    // Returns the array itself when allowed and already an Object[], otherwise a copy typed as Object[].
    public static final <T> Object[] copyToArrayOfAny(T[] array, boolean reuseIfObjectArray) {
        Intrinsics.checkParameterIsNotNull(array, "$this$copyToArrayOfAny");
        // This checks the exact class. A String[] passes instanceof Object[] but is copied anyway,
        // so storing a non-String in the result cannot throw ArrayStoreException.
        if (reuseIfObjectArray && Intrinsics.areEqual(array.getClass(), Object[].class)) {
            return array;
        }
        // The copy has the same length and the runtime type Object[].
        Object[] copy = Arrays.copyOf(array, array.length, Object[].class);
        Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(\u2026 Array<Any?>::class.java)");
        return copy;
    }

    public static <T> List<T> singletonList(T element) {
        // The returned list is immutable, so add and set throw UnsupportedOperationException.
        List items = Collections.singletonList(element);
        Intrinsics.checkExpressionValueIsNotNull(items, "java.util.Collections.singletonList(element)");
        return items;
    }
}
