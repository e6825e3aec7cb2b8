/*
 * serializer() always returns the shared TripTravelPlanScreenSerializer.INSTANCE and creates
 * nothing new.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class LoginRouteCompanion {
    public final Serializer serializer() {
        return TripTravelPlanScreenSerializer.INSTANCE;
    }
}
