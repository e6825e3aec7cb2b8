/*
 * serializer() returns TripSearchResultsScreenSerializer.INSTANCE, the same object on every call.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class ProfileRouteCompanion {
    public final Serializer serializer() {
        return TripSearchResultsScreenSerializer.INSTANCE;
    }
}
