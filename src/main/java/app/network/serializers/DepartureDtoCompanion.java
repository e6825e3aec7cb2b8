package app.network.serializers;

public final class DepartureDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of DepartureDtoSerializer, not INSTANCE.
        return DepartureDtoSerializer.instance;
    }
}
