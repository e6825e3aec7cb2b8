package app.network.serializers;

public final class JourneysV2TransportationResponseDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of JourneysV2TransportationResponseDtoSerializer, not
        // INSTANCE.
        return JourneysV2TransportationResponseDtoSerializer.INSTANCE;
    }
}
