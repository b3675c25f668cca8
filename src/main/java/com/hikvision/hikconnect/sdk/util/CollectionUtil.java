package com.hikvision.hikconnect.sdk.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe checks on collections.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * True when the collection is null or holds nothing.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True when the collection holds at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * True when both lists hold equal elements in the same order; two nulls are equal, a null and
     * a list are not.
     */
    public static boolean isEqual(List<?> first, List<?> second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }
}
