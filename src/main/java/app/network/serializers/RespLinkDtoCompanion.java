/*
 * serializer() returns the static RespLinkDtoSerializer.INSTANCE field directly, with no caching
 * of its own.
 */
package app.network.serializers;

public final class RespLinkDtoCompanion {
    public final E8.a_2 serializer() {
        return RespLinkDtoSerializer.INSTANCE;
    }
}
