/*
 * serializer() returns the static NoteResponseDtoSerializer.INSTANCE field, with no object created
 * per call.
 */
package app.network.serializers;

public final class NoteResponseDtoCompanion {
    public final E8.a_2 serializer() {
        return NoteResponseDtoSerializer.INSTANCE;
    }
}
