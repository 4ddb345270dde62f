package collections;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class ArraysUtil extends ArraysUtilBase {
    public static <T> List<T> asList(T[] array) {
        Intrinsics.checkParameterIsNotNull(array, "$this$asList");
        // A null array is rejected before the call, and a null result is rejected after it.
        List listAsList = ArraysUtilJvm.asList(array);
        Intrinsics.checkExpressionValueIsNotNull(listAsList, "ArraysUtilJVM.asList(this)");
        return listAsList;
    }

    public static final <T> void sortWith(T[] array, Comparator<? super T> comparator) {
        Intrinsics.checkParameterIsNotNull(array, "$this$sortWith");
        Intrinsics.checkParameterIsNotNull(comparator, "comparator");
        // Arrays of length 0 or 1 are already in order, so they skip the sort. For objects,
        // Arrays.sort is stable, so equal elements keep their order.
        if (array.length > 1) {
            Arrays.sort(array, comparator);
        }
    }
}
