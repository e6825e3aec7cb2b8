/*
 * Returns JourneyDtoSerializer.INSTANCE, the same element serializer that LazySerializerFactory
 * wraps for ids 12 and 15.
 */
package app.network.serializers;

public final class JourneyDtoCompanion {
    public final E8.a_2 serializer() {
        return JourneyDtoSerializer.INSTANCE;
    }
}
