/*
 * Returns LegResponseDtoSerializer.INSTANCE, the static field, each time serializer() is called.
 */
package app.network.serializers;

public final class LegResponseDtoCompanion {
    public final E8.a_2 serializer() {
        return LegResponseDtoSerializer.INSTANCE;
    }
}
