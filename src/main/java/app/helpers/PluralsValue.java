/*
 * Value wrapper over a LinkedHashMap, with equality, hash and text taken from the map.
 */
package app.helpers;

import java.util.LinkedHashMap;

public final class PluralsValue {
    public final LinkedHashMap items;

    public PluralsValue(LinkedHashMap items) {
        this.items = items;
    }

    @Override
    public final boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (!(value instanceof PluralsValue) || !items.equals(((PluralsValue) value).items)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return items.hashCode();
    }

    @Override
    public final String toString() {
        // items must be non-null, because all three methods call it directly.
        StringBuilder sb = new StringBuilder("Plurals(items=");
        sb.append(items);
        sb.append(")");
        return sb.toString();
    }
}
