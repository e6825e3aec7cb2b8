/*
 * Returns the static JourneysV2PostResponseDtoSerializer.INSTANCE field; each call reads that
 * field and constructs nothing.
 */
package app.network.serializers;

public final class JourneysV2PostResponseDtoCompanion {
    public final E8.a_2 serializer() {
        return JourneysV2PostResponseDtoSerializer.INSTANCE;
    }
}
