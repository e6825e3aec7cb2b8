/*
 * serializer() yields the shared SelectedStopResultSerializer instance.
 */
package com.talridor.resistockholm.ui.navigation;

import serialization.Serializer;

public final class TicketRouteCompanion {
    public final Serializer serializer() {
        return SelectedStopResultSerializer.INSTANCE;
    }
}
