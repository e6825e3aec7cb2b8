package app.network.serializers;

public final class MonitorResponseDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of MonitorResponseDtoSerializer, not INSTANCE.
        return MonitorResponseDtoSerializer.instance;
    }
}
