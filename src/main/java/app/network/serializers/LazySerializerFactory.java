/*
 * Maps an integer id, fixed at construction, to a serializer object that is built only when
 * invoke() runs. Id 0 returns the MonitorQueryDto.Direction companion serializer, and ids 5 to 8
 * build enum serializers from the MonitorQueryDto nested enums. Every other id wraps one element
 * serializer in I8.d_2 with a 0 argument.
 */
package app.network.serializers;

import com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto;

import java.lang.annotation.Annotation;

// Creates the child serializers of the generated DTO classes, selected by classId.
public final class LazySerializerFactory implements X7.a_2 {
    /**
     * This is the switch key read by invoke(). It is set once in the constructor, so a given
     * factory instance always produces the same kind of serializer.
     */
    public final int classId;

    public LazySerializerFactory(int classId) {
        this.classId = classId;
    }

    /**
     * The result is not stored. Every I8.d_2 branch constructs a fresh wrapper per call, so
     * repeated invocations of those branches return distinct objects.
     */
    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return MonitorQueryDto.Direction.Companion.serializer();
            case 1:
                // Ids 1, 2, 4, 11 and 20 all return an identical wrapper around I8.q0_2.a. They
                // differ only in which id the caller chose.
                return new I8.d_2(I8.q0_2.a, 0);
            case 2:
                return new I8.d_2(I8.q0_2.a, 0);
            case 3:
                return new I8.d_2(MonitorNotificationMessageDtoSerializer.INSTANCE, 0);
            case 4:
                return new I8.d_2(I8.q0_2.a, 0);
            case 5:
                // The names array and the annotation array run in parallel, one entry per name.
                // Direction has the two names "1" and "2", so both arrays hold two entries, and
                // adding a name means adding a matching annotation entry.
                return I8.b0_2.e("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto.Direction", MonitorQueryDto.Direction.values(), new String[]{"1", "2"}, new Annotation[][]{null, null});
            case 6:
                // Kind follows the same shape, with three names and three null annotation entries.
                return I8.b0_2.e("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto.Kind", MonitorQueryDto.Kind.values(), new String[]{"all", "info", "delay"}, new Annotation[][]{null, null, null});
            case 7:
                return I8.b0_2.e("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto.Recurrence", MonitorQueryDto.Recurrence.values(), new String[]{"once", "workday", "weekend", "always"}, new Annotation[][]{null, null, null, null});
            case 8:
                return I8.b0_2.e("com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto.Type", MonitorQueryDto.Type.values(), new String[]{"departure", "trip"}, new Annotation[][]{null, null});
            case 9:
                // Ids 9 and 10 produce the same MonitorResponseMessageDtoSerializer wrapper.
                // Likewise, ids 12 and 15 share JourneyDtoSerializer, and ids 16 and 22 share
                // StopDtoSerializer.
                return new I8.d_2(MonitorResponseMessageDtoSerializer.INSTANCE, 0);
            case 10:
                return new I8.d_2(MonitorResponseMessageDtoSerializer.INSTANCE, 0);
            case 11:
                return new I8.d_2(I8.q0_2.a, 0);
            case 12:
                return new I8.d_2(JourneyDtoSerializer.INSTANCE, 0);
            case 13:
                return new I8.d_2(DeviationDtoSerializer.INSTANCE, 0);
            case 14:
                return new I8.d_2(com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDtoSerializer.INSTANCE, 0);
            case 15:
                return new I8.d_2(JourneyDtoSerializer.INSTANCE, 0);
            case 16:
                return new I8.d_2(StopDtoSerializer.INSTANCE, 0);
            case 17:
                return new I8.d_2(MapItemDtoSerializer.INSTANCE, 0);
            case 18:
                return new I8.d_2(ReplacementsDtoSerializer.INSTANCE, 0);
            case 19:
                return new I8.d_2(StatusDtoSerializer.INSTANCE, 0);
            case 20:
                return new I8.d_2(I8.q0_2.a, 0);
            case 21:
                // PointDtoSerializer is wrapped for four ids: 21, 23, 24 and 25.
                return new I8.d_2(PointDtoSerializer.INSTANCE, 0);
            case 22:
                return new I8.d_2(StopDtoSerializer.INSTANCE, 0);
            case 23:
                return new I8.d_2(PointDtoSerializer.INSTANCE, 0);
            case 24:
                return new I8.d_2(PointDtoSerializer.INSTANCE, 0);
            case 25:
                return new I8.d_2(PointDtoSerializer.INSTANCE, 0);
            case 26:
                return new I8.d_2(GateDtoSerializer.INSTANCE, 0);
            case 27:
                return new I8.d_2(TerminalDtoSerializer.INSTANCE, 0);
            case 28:
                return new I8.d_2(NoteDtoSerializer.INSTANCE, 0);
            default:
                // Any id outside 0 to 28, negative ids included, lands here. An unexpected classId
                // therefore yields an IntermediateStopDtoSerializer wrapper rather than an
                // exception.
                return new I8.d_2(IntermediateStopDtoSerializer.INSTANCE, 0);
        }
    }
}
