package app.network.serializers;

public final class SegmentDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of SegmentDtoSerializer.
        return SegmentDtoSerializer.INSTANCE;
    }
}
