package com.mitetra.android.smsforwarder.utils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Sorts maps by the string under key: "asc" in any case is ascending, any other order is
 * descending.
 */
public class MapComparator implements Comparator<HashMap<String, String>> {
    private final String key;
    private final String order;
    String firstValue, secondValue;

    public MapComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    public int compare(HashMap<String, String> first,
                       HashMap<String, String> second) {
        // Values are kept in fields, so one instance must not serve two sorts at once.
        try {
            firstValue = first.get(key);
            secondValue = second.get(key);
        } catch (Exception e) {
        }

        // A map lacking the key gives null and compareTo throws NullPointerException. Order is
        // lexicographic: "10" sorts before "9".
        if (order.toLowerCase().contentEquals("asc")) {
            return firstValue.compareTo(secondValue);
        } else {
            return secondValue.compareTo(firstValue);
        }
    }
}
