/*
 * Returns the static INSTANCE of MonitorQueryDtoSerializer, taken from the generated DTO package
 * rather than this one.
 */
package app.network.serializers;

public final class MonitorQueryDtoCompanion {
    public final E8.a_2 serializer() {
        return com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDtoSerializer.INSTANCE;
    }
}
