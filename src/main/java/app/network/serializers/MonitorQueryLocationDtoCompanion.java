/*
 * serializer() hands back the static MonitorQueryLocationDtoSerializer.INSTANCE field, building
 * nothing per call.
 */
package app.network.serializers;

public final class MonitorQueryLocationDtoCompanion {
    public final E8.a_2 serializer() {
        return MonitorQueryLocationDtoSerializer.INSTANCE;
    }
}
