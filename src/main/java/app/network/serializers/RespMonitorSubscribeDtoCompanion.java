/*
 * serializer() yields RespMonitorSubscribeDtoSerializer.INSTANCE, read from the static field
 * without building a new object.
 */
package app.network.serializers;

public final class RespMonitorSubscribeDtoCompanion {
    public final E8.a_2 serializer() {
        return RespMonitorSubscribeDtoSerializer.INSTANCE;
    }
}
