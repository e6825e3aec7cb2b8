/*
 * serializer() returns PlacesResponseSerializer.INSTANCE, reading that static field on each call.
 */
package app.network.serializers;

public final class RespCollPlacesDtoCompanion {
    public final E8.a_2 serializer() {
        return PlacesResponseSerializer.INSTANCE;
    }
}
