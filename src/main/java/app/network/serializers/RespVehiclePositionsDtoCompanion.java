package app.network.serializers;

public final class RespVehiclePositionsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of RespVehiclePositionsDtoSerializer, not INSTANCE.
        return RespVehiclePositionsDtoSerializer.instance;
    }
}
