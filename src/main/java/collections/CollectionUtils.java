package collections;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class CollectionUtils extends CollectionUtilsJvm {
    public static <T> ArrayList<T> arrayListOf(T... elements) {
        Intrinsics.checkParameterIsNotNull(elements, "elements");
        // The result is always a new mutable ArrayList. Empty input skips wrapping the array.
        return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(new ArrayAsCollection(elements, true));
    }

    public static final <T> List<T> emptyList() {
        return EmptyLists.EMPTY;
    }

    public static final <T> int lastIndex(List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "$this$lastIndex");
        // An empty list gives -1.
        return list.size() - 1;
    }

    /**
     * Size 0 returns the shared EMPTY list and size 1 an immutable singleton. Larger lists are
     * returned as the same instance, not copied, so callers must not mutate the result.
     */
    public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "$this$optimizeReadOnlyList");
        int iSize = list.size();
        if (iSize == 0) {
            return emptyList();
        }
        if (iSize == 1) {
            return CollectionsKt.singletonList(list.get(0));
        }
        return (List<T>) list;
    }

    public static void throwIndexOverflow() {
        // Always throws, and never returns normally.
        throw new ArithmeticException("Index overflow has happened.");
    }
}
