package app.network.serializers;

public final class RespStatusDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of RespStatusDtoSerializer, not INSTANCE.
        return RespStatusDtoSerializer.instance;
    }
}
