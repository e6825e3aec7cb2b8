package app.network.serializers;

public final class LinkDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of LinkDtoSerializer, not INSTANCE.
        return LinkDtoSerializer.instance;
    }
}
