package app.network.serializers;

public final class ModeInfoDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of ModeInfoDtoSerializer.
        return ModeInfoDtoSerializer.INSTANCE;
    }
}
