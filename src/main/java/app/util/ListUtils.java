/*
 * Static helpers with a private constructor, so the class is never instantiated.
 */
package app.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * List helpers: joining pages of a list and moving a ranking's padding to its front.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Returns one list holding the entries of every given list, in order.
     */
    public static <T> List<T> flatten(List<? extends List<? extends T>> lists) {
        // Always a new list, so the input lists are left unchanged. An empty input gives an empty
        // list.
        List<T> result = new ArrayList<>();
        for (List<? extends T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Moves the empty entries of the list to its front in place, keeping the order of the others,
     * so a ranking padded with them still pairs with its names.
     */
    public static void reorder(List<String> list) {
        // false sorts before true, so empty strings come first, and the JDK list sort is stable.
        // Example: ["a", "", "b"] becomes ["", "a", "b"]. A null entry throws
        // NullPointerException.
        list.sort(Comparator.comparing(entry -> !entry.isEmpty()));
    }
}
