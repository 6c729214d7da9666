package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers: joining pages of a list and reversing the order of a list in place.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Returns one list holding the entries of every given list, in order.
     */
    public static <T> List<T> flatten(List<? extends List<? extends T>> lists) {
        List<T> result = new ArrayList<>();
        for (List<? extends T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Reverses the order of the entries of the list in place.
     */
    public static void reorder(List<?> list) {
        Collections.reverse(list);
    }
}
