/*
 * Exposes MonitorJourneyReferenceDtoSerializer.INSTANCE as the companion's serializer, reading the
 * static field per call.
 */
package app.network.serializers;

public final class MonitorJourneyReferenceDtoCompanion {
    public final E8.a_2 serializer() {
        return MonitorJourneyReferenceDtoSerializer.INSTANCE;
    }
}
