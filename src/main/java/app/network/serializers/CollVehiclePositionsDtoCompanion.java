/*
 * Exposes CollVehiclePositionsDtoSerializer.INSTANCE as this companion's serializer by reading
 * that static field on each call.
 */
package app.network.serializers;

public final class CollVehiclePositionsDtoCompanion {
    public final E8.a_2 serializer() {
        return CollVehiclePositionsDtoSerializer.INSTANCE;
    }
}
