/*
 * Returns the CollDeparturesDtoSerializer held in its static INSTANCE field, building nothing new.
 */
package app.network.serializers;

public final class CollDeparturesDtoCompanion {
    public final E8.a_2 serializer() {
        return CollDeparturesDtoSerializer.INSTANCE;
    }
}
