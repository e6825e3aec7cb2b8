/*
 * serializer() returns JourneysV2TransportationModeResponseDtoSerializer.INSTANCE, the static
 * field of that serializer class.
 */
package app.network.serializers;

public final class MapTagData {
    public final E8.a_2 serializer() {
        return JourneysV2TransportationModeResponseDtoSerializer.INSTANCE;
    }
}
