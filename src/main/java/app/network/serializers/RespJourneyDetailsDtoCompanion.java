/*
 * Hands out RespJourneyDetailsDtoSerializer.INSTANCE as this companion's serializer, constructing
 * nothing per call.
 */
package app.network.serializers;

public final class RespJourneyDetailsDtoCompanion {
    public final E8.a_2 serializer() {
        return RespJourneyDetailsDtoSerializer.INSTANCE;
    }
}
