/*
 * Value wrapper whose equality, hash and text all come from its ArrayList, so two instances
 * holding equal lists in the same order are equal.
 */
package app.helpers;

import java.util.ArrayList;

public final class ArrayValue {
    public final ArrayList items;

    public ArrayValue(ArrayList items) {
        this.items = items;
    }

    @Override
    public final boolean equals(Object value) {
        // items must be non-null, because equals and hashCode call it directly.
        if (this == value) {
            return true;
        } else if (!(value instanceof ArrayValue) || !items.equals(((ArrayValue) value).items)) {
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
        // Prints, for example, Array(items=[a, b]).
        StringBuilder sb = new StringBuilder("Array(items=");
        sb.append(items);
        sb.append(")");
        return sb.toString();
    }
}
