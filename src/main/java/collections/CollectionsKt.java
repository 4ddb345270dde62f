package collections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Static entry points that only forward to CollectionsBase and the helper classes.
 */
public final class CollectionsKt extends CollectionsBase {
    public static <T> List<T> singletonList(T element) {
        return CollectionUtilsJvm.singletonList(element);
    }

    public static <T> ArrayList<T> arrayListOf(T... elements) {
        return CollectionUtils.arrayListOf(elements);
    }

    /**
     * The delegate always throws an ArithmeticException, so the next line is never reached.
     */
    public static void throwIndexOverflow() {
        CollectionUtils.throwIndexOverflow();
        throw null;
    }

    public static <T> int countOrDefault(Iterable<? extends T> iterable, int defaultValue) {
        return CollectionsIndex.countOrDefault(iterable, defaultValue);
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        CollectionsSort.sortWith(list, comparator);
    }

    /**
     * This only forwards to CollectionsBase, so any index checks happen there.
     */
    public static <T> T elementAtOrNull(Iterable<? extends T> iterable, int index) {
        return CollectionsBase.elementAtOrNull(iterable, index);
    }

    public static <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        return CollectionsBase.toMutableList(iterable);
    }

    public static <T> T last(Iterable<? extends T> iterable) {
        return CollectionsBase.last(iterable);
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsBase.sortedWith(iterable, comparator);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsBase.toList(iterable);
    }
}
