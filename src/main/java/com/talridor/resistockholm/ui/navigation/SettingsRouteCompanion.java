/*
 * Supplies StopDeparturesScreenSerializer.INSTANCE as the result of serializer() on every call.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class SettingsRouteCompanion {
    public final Serializer serializer() {
        return StopDeparturesScreenSerializer.INSTANCE;
    }
}
