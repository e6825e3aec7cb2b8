/*
 * serializer() returns JourneysV2StopSequenceResponseDtoSerializer.INSTANCE, the static field of
 * that serializer class.
 */
package app.network.serializers;

public final class TripSearchViewModel {
    public final E8.a_2 serializer() {
        return JourneysV2StopSequenceResponseDtoSerializer.INSTANCE;
    }
}
