package com.youku.crazytogether.lobby.components.home.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers for the home lists.
 */
public class DataUtil {

    /**
     * Drops later duplicates (as the items' equals/hashCode define them), keeping the first
     * occurrence and the order.
     */
    public static <T> List<T> excludeDuplicateData(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }
}
