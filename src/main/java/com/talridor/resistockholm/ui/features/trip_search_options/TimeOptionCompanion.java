/*
 * Returns the TimeOption serializer by reading its serializer delegate's value on each call and
 * casting it to Serializer.
 */
package com.talridor.resistockholm.ui.features.trip_search_options;

import serialization.Serializer;

public final class TimeOptionCompanion {
    public final Serializer serializer() {
        return (Serializer) TripSearchTimeOptions.TimeOption.serializerDelegate().getValue();
    }
}
