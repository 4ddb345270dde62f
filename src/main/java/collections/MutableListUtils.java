package collections;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class MutableListUtils extends MutableListBase {
    /**
     * Reverses in place. A null list is rejected, and the list must support set.
     */
    public static final <T> void reverse(List<T> list) {
        Intrinsics.checkParameterIsNotNull(list, "$this$reverse");
        Collections.reverse(list);
    }
}
