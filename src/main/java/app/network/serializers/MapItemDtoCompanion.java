package app.network.serializers;

public final class MapItemDtoCompanion {
    public final E8.a_2 serializer() {
        // Returns MapItemDtoSerializer.INSTANCE, the same object LazySerializerFactory wraps for
        // id 17.
        return MapItemDtoSerializer.INSTANCE;
    }
}
