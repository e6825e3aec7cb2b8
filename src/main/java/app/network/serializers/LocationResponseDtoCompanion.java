/*
 * serializer() reads and returns the static LocationResponseDtoSerializer.INSTANCE field, creating
 * no new serializer.
 */
package app.network.serializers;

public final class LocationResponseDtoCompanion {
    public final E8.a_2 serializer() {
        return LocationResponseDtoSerializer.INSTANCE;
    }
}
