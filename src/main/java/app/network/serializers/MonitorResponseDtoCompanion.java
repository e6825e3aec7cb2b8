package app.network.serializers;

public final class MonitorResponseDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of MonitorResponseDtoSerializer.
        return MonitorResponseDtoSerializer.INSTANCE;
    }
}
