package app.network.serializers;

public final class DeviationDtoCompanion {
    public final E8.a_2 serializer() {
        // Returns DeviationDtoSerializer.INSTANCE, the same object LazySerializerFactory wraps for
        // id 13.
        return DeviationDtoSerializer.INSTANCE;
    }
}
