/*
 * Exposes RespCollDeviationsOverviewDtoSerializer.INSTANCE through serializer() by reading the
 * static field directly.
 */
package app.network.serializers;

public final class RespCollDeviationsOverviewDtoCompanion {
    public final E8.a_2 serializer() {
        return RespCollDeviationsOverviewDtoSerializer.INSTANCE;
    }
}
