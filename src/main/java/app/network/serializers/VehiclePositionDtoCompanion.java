/*
 * serializer() hands back the static VehiclePositionDtoSerializer.INSTANCE field, building nothing
 * per call.
 */
package app.network.serializers;

public final class VehiclePositionDtoCompanion {
    public final E8.a_2 serializer() {
        return VehiclePositionDtoSerializer.INSTANCE;
    }
}
