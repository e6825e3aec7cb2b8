/*
 * serializer() returns the static SegmentDetailsDtoSerializer.INSTANCE field, with no object
 * created per call.
 */
package app.network.serializers;

public final class SegmentDetailsDtoCompanion {
    public final E8.a_2 serializer() {
        return SegmentDetailsDtoSerializer.INSTANCE;
    }
}
