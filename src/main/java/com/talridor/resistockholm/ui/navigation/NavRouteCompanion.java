/*
 * Resolves the NavRoute serializer from its delegate's value, cast to Serializer.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class NavRouteCompanion {
    public final Serializer serializer() {
        return (Serializer) NavRoute.serializerDelegate().getValue();
    }
}
