package app.network.serializers;

public final class MonitorDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of MonitorDtoSerializer.
        return MonitorDtoSerializer.INSTANCE;
    }
}
