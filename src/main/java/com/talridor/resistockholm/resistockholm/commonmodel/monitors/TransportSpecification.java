/*
 * Value pair of a transport type and a line number, both exposed to Gson. equals and hashCode both
 * use both fields, so equal pairs match as set members or map keys. hashCode throws
 * NullPointerException if either field is null, and so does equals when this object's type is
 * null.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.gson.annotations.Expose;

/**
 * Class representing a particular transportation, consisting of the
 * <ul>
 *     <li>Type of the transport</li>
 *     <li>Line number</li>
 * </ul>
 */
public class TransportSpecification {

    @Expose
    public final String type, lineNumber;

    public TransportSpecification(String type, String lineNumber) {
        this.type = type;
        this.lineNumber = lineNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransportSpecification that = (TransportSpecification) o;

        if (!type.equals(that.type)) return false;
        return lineNumber.equals(that.lineNumber);
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + lineNumber.hashCode();
        return result;
    }
}
