/*
 * Returns MonitorNotificationMessageDtoSerializer.INSTANCE, which LazySerializerFactory also wraps
 * for id 3.
 */
package app.network.serializers;

public final class MonitorNotificationMessageDtoCompanion {
    public final E8.a_2 serializer() {
        return MonitorNotificationMessageDtoSerializer.INSTANCE;
    }
}
