/*
 * serializer() reads and returns the static RouteGeometryDtoSerializer.INSTANCE field, creating no
 * new serializer.
 */
package app.network.serializers;

public final class RouteGeometryDtoCompanion {
    public final E8.a_2 serializer() {
        return RouteGeometryDtoSerializer.INSTANCE;
    }
}
