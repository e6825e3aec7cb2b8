/*
 * serializer() yields the static JourneysV2PostRequestDtoSerializer.INSTANCE field as this
 * companion's serializer.
 */
package app.network.serializers;

public final class JourneysV2PostRequestDtoCompanion {
    public final E8.a_2 serializer() {
        return JourneysV2PostRequestDtoSerializer.INSTANCE;
    }
}
