package app.network.serializers;

public final class RespReplacementsDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of RespReplacementsDtoSerializer.
        return RespReplacementsDtoSerializer.INSTANCE;
    }
}
