/*
 * Exposes ScheduledStopDtoSerializer.INSTANCE through serializer() by reading the static field
 * directly.
 */
package app.network.serializers;

public final class ScheduledStopDtoCompanion {
    public final E8.a_2 serializer() {
        return ScheduledStopDtoSerializer.INSTANCE;
    }
}
