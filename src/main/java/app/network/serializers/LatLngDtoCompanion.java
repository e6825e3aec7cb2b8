/*
 * Exposes LatLngDtoSerializer.INSTANCE through serializer(), reading the static field on every
 * call.
 */
package app.network.serializers;

public final class LatLngDtoCompanion {
    public final E8.a_2 serializer() {
        return LatLngDtoSerializer.INSTANCE;
    }
}
