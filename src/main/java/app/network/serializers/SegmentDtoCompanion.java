package app.network.serializers;

public final class SegmentDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of SegmentDtoSerializer, not INSTANCE.
        return SegmentDtoSerializer.instance;
    }
}
