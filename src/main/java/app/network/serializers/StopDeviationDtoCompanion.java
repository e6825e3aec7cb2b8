/*
 * Returns StopDeviationDtoSerializer.INSTANCE, the static field, each time serializer() is called.
 */
package app.network.serializers;

public final class StopDeviationDtoCompanion {
    public final E8.a_2 serializer() {
        return StopDeviationDtoSerializer.INSTANCE;
    }
}
