package app.network.serializers;

public final class RespRouteDetailsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of RespRouteDetailsDtoSerializer, not INSTANCE.
        return RespRouteDetailsDtoSerializer.instance;
    }
}
