package app.network.serializers;

public final class RespStatusDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of RespStatusDtoSerializer.
        return RespStatusDtoSerializer.INSTANCE;
    }
}
