/*
 * Returns MonitorResponseMessageDtoSerializer.INSTANCE, the serializer that LazySerializerFactory
 * wraps for ids 9 and 10.
 */
package app.network.serializers;

public final class MonitorResponseMessageDtoCompanion {
    public final E8.a_2 serializer() {
        return MonitorResponseMessageDtoSerializer.INSTANCE;
    }
}
