/*
 * Returns the static RespMonitorDtoSerializer.INSTANCE field each time serializer() is called.
 */
package app.network.serializers;

public final class RespMonitorDtoCompanion {
    public final E8.a_2 serializer() {
        return RespMonitorDtoSerializer.INSTANCE;
    }
}
