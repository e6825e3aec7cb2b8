package app.network.serializers;

public final class StatusDtoCompanion {
    public final E8.a_2 serializer() {
        // Returns StatusDtoSerializer.INSTANCE, the same object LazySerializerFactory wraps for id
        // 19.
        return StatusDtoSerializer.INSTANCE;
    }
}
