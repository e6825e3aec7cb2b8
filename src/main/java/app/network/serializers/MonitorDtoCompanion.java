package app.network.serializers;

public final class MonitorDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of MonitorDtoSerializer, not INSTANCE.
        return MonitorDtoSerializer.instance;
    }
}
