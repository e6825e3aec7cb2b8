/*
 * Hands out the single StopSearchScreenSerializer instance from serializer().
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class MapRouteCompanion {
    public final Serializer serializer() {
        return StopSearchScreenSerializer.INSTANCE;
    }
}
