/*
 * serializer() returns ResourcesMapsResponseSerializer.INSTANCE, reading that static field on each
 * call.
 */
package app.network.serializers;

public final class RespCollResourcesMapsDtoCompanion {
    public final E8.a_2 serializer() {
        return ResourcesMapsResponseSerializer.INSTANCE;
    }
}
