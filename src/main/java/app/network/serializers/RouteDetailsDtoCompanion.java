/*
 * Returns RouteDetailsDtoSerializer.INSTANCE, the static field, as this companion's serializer on
 * every call.
 */
package app.network.serializers;

public final class RouteDetailsDtoCompanion {
    public final E8.a_2 serializer() {
        return RouteDetailsDtoSerializer.INSTANCE;
    }
}
