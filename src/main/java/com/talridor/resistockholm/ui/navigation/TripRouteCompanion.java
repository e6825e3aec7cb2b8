/*
 * Returns RouteMapScreenSerializer.INSTANCE whenever serializer() is called.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class TripRouteCompanion {
    public final Serializer serializer() {
        return RouteMapScreenSerializer.INSTANCE;
    }
}
