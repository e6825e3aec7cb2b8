package app.network.serializers;

public final class RespReplacementsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of RespReplacementsDtoSerializer, not INSTANCE.
        return RespReplacementsDtoSerializer.instance;
    }
}
