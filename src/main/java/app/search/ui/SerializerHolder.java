/*
 * Returns the shared trip-search filter-options deserializer instance.
 */
package app.search.ui;

import serialization.DeserializationStrategy;

public final class SerializerHolder {
    public final DeserializationStrategy serializer() {
        return TripSearchFilterOptionsSerializer.instance;
    }
}
