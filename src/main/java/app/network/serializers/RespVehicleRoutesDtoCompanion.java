package app.network.serializers;

public final class RespVehicleRoutesDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of RespVehicleRoutesDtoSerializer, not INSTANCE.
        return RespVehicleRoutesDtoSerializer.instance;
    }
}
