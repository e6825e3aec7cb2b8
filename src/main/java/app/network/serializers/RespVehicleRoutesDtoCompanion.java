package app.network.serializers;

public final class RespVehicleRoutesDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of RespVehicleRoutesDtoSerializer.
        return RespVehicleRoutesDtoSerializer.INSTANCE;
    }
}
