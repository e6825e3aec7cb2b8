package app.network.serializers;

public final class RespRouteDetailsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of RespRouteDetailsDtoSerializer.
        return RespRouteDetailsDtoSerializer.INSTANCE;
    }
}
