/*
 * serializer() returns the static DepartureDeviationDtoSerializer.INSTANCE field directly, with no
 * caching of its own.
 */
package app.network.serializers;

public final class DepartureDeviationDtoCompanion {
    public final E8.a_2 serializer() {
        return DepartureDeviationDtoSerializer.INSTANCE;
    }
}
