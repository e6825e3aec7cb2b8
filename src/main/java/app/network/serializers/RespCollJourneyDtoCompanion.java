/*
 * serializer() returns JourneyResponseSerializer.INSTANCE, the static field of that serializer
 * class.
 */
package app.network.serializers;

public final class RespCollJourneyDtoCompanion {
    public final E8.a_2 serializer() {
        return JourneyResponseSerializer.INSTANCE;
    }
}
