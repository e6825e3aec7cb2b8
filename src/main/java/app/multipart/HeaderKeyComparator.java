/*
 * Orders Map.Entry objects by their String keys through Comparisons.compareValues, ignoring the
 * entries' values.
 */
package app.multipart;

import compare.Comparisons;

import java.util.Comparator;
import java.util.Map;

public final class HeaderKeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // An argument that is not a Map.Entry with a String key fails with ClassCastException.
        return Comparisons.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
    }
}
