package app.network.serializers;

public final class RespVehiclePositionsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of RespVehiclePositionsDtoSerializer.
        return RespVehiclePositionsDtoSerializer.INSTANCE;
    }
}
