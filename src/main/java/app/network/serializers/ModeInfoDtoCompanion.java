package app.network.serializers;

public final class ModeInfoDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of ModeInfoDtoSerializer, not INSTANCE.
        return ModeInfoDtoSerializer.instance;
    }
}
