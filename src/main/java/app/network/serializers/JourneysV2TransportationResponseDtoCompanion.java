package app.network.serializers;

public final class JourneysV2TransportationResponseDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of JourneysV2TransportationResponseDtoSerializer.
        return JourneysV2TransportationResponseDtoSerializer.INSTANCE;
    }
}
