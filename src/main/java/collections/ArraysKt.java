package collections;

import core.random.Random;

import java.util.List;

/**
 * Static entry points that only forward to ArraysBase and ArraysUtil.
 */
public final class ArraysKt extends ArraysBase {
    public static <T> List<T> asList(T[] array) {
        return ArraysUtil.asList(array);
    }

    public static <T> T firstOrNull(T[] array, Random random) {
        return ArraysBase.firstOrNull(array, random);
    }

    public static char firstChar(char[] chars) {
        return ArraysBase.firstChar(chars);
    }

    public static <T> T first(T[] array) {
        return ArraysBase.first(array);
    }
}
