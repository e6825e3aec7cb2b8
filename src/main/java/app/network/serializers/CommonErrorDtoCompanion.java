/*
 * serializer() hands out the static CommonErrorDtoSerializer.INSTANCE field directly, with no
 * caching of its own.
 */
package app.network.serializers;

public final class CommonErrorDtoCompanion {
    public final E8.a_2 serializer() {
        return CommonErrorDtoSerializer.INSTANCE;
    }
}
