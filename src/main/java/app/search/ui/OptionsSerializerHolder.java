/*
 * Gives out the deserializer for trip-search time options by returning the
 * TripSearchTimeOptionsSerializer.INSTANCE object.
 */
package app.search.ui;

import serialization.DeserializationStrategy;

import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchTimeOptionsSerializer;

public final class OptionsSerializerHolder {
    public final DeserializationStrategy serializer() {
        return TripSearchTimeOptionsSerializer.INSTANCE;
    }
}
