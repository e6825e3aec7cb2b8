package app.network.serializers;

public final class LinkDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of LinkDtoSerializer.
        return LinkDtoSerializer.INSTANCE;
    }
}
