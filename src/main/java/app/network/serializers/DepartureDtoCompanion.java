package app.network.serializers;

public final class DepartureDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of DepartureDtoSerializer.
        return DepartureDtoSerializer.INSTANCE;
    }
}
