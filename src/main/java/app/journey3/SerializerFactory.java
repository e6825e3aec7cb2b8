/*
 * Produces a serializer-related object for one of thirty branches when invoke runs, with the int
 * given at construction choosing the branch. Most branches wrap a DTO element serializer, or
 * q0_2.a, in a new I8.d_2. Others return an enum serializer from a nested companion, build one
 * through b0_2.e, or return JourneyEndpoint's serializer. Callers receive Object and must cast to
 * what that kind yields.
 */
package app.journey3;

import I8.b0_2;
import I8.q0_2;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;
import com.talridor.resistockholm.domain.model.JourneyEndpoints;
import com.talridor.resistockholm.network.api.dto.generated.CollDeparturesDto;
import com.talridor.resistockholm.network.api.dto.generated.CollVehiclePositionsDto;
import com.talridor.resistockholm.network.api.dto.generated.DepartureDto;
import com.talridor.resistockholm.network.api.dto.generated.DeviationDto;
import com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDeviationDto;
import com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDto;
import com.talridor.resistockholm.network.api.dto.generated.IntermediateStopDto;
import com.talridor.resistockholm.network.api.dto.generated.JourneyDetailsDto;
import com.talridor.resistockholm.network.api.dto.generated.JourneyDto;
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2LegResponseDto;
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostRequestDto;
import com.talridor.resistockholm.network.api.dto.generated.JourneysV2PostResponseDto;
import com.talridor.resistockholm.network.api.dto.generated.MonitorDto;
import com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDto;
import com.talridor.resistockholm.network.api.dto.generated.MonitorQueryDtoSerializer;

import java.lang.annotation.Annotation;

import serializers.CollDeparturesDtoCompanion;
import serializers.CollVehiclePositionsDtoCompanion;
import serializers.CollVehiclePositionsDtoSerializer;
import app.network.serializers.DepartureDeviationDtoSerializer;
import serializers.DepartureDtoCompanion;
import app.network.serializers.DepartureDtoSerializer;
import serializers.DeviationDtoCompanion;
import serializers.DeviationsOverviewDeviationDtoCompanion;
import app.network.serializers.DeviationsOverviewDeviationDtoSerializer;
import serializers.DeviationsOverviewDtoCompanion;
import app.network.serializers.GateDtoSerializer;
import serializers.IntermediateStopDtoCompanion;
import serializers.JourneyDetailsDtoCompanion;
import serializers.JourneyDtoCompanion;
import app.network.serializers.JourneyDtoSerializer;
import serializers.JourneysV2LegResponseDtoCompanion;
import serializers.JourneysV2PostRequestDtoCompanion;
import serializers.JourneysV2PostResponseDtoCompanion;
import app.network.serializers.JourneysV2StopSequenceResponseDtoSerializer;
import app.network.serializers.LatLngDtoSerializer;
import app.network.serializers.LegResponseDtoSerializer;
import serializers.MonitorDtoCompanion;
import app.network.serializers.MonitorQueryDtoCompanion;
import app.network.serializers.NoteResponseDtoSerializer;
import app.network.serializers.SegmentDetailsDtoSerializer;
import app.network.serializers.SegmentDtoSerializer;
import app.network.serializers.StopDeviationDtoSerializer;
import app.network.serializers.TerminalDtoSerializer;

public final class SerializerFactory implements X7.a_2 {
    /**
     * Values 0 to 28 each match a case. Anything else, negatives included, reaches the final
     * MonitorQueryDto.Type branch. An instance therefore always yields the same kind of result.
     */
    public final int kind;

    /**
     * No range check happens here. An unknown kind is accepted and later served by the default
     * branch.
     */
    public SerializerFactory(int i) {
        this.kind = i;
    }

    /**
     * Every I8.d_2 branch creates a new instance on each call. Reading a DTO's Companion static
     * field first makes the language initialize that DTO class if it has not been initialized yet.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Reads the JourneyEndpoints companion but returns the serializer for a single
            // JourneyEndpoint, taken from JourneyEndpoint's own companion.
            case 0: {
                JourneyEndpointsCompanion journeyEndpointsCompanion = JourneyEndpoints.Companion;
                return JourneyEndpoint.Companion.serializer();
            }
            // Kinds 1 to 3 all read the CollDeparturesDto companion and differ only in what they
            // wrap: departures, q0_2.a and stop deviations, in that order.
            case 1: {
                CollDeparturesDtoCompanion collDeparturesDtoCompanion = CollDeparturesDto.Companion;
                return new I8.d_2(DepartureDtoSerializer.INSTANCE, 0);
            }
            case 2: {
                CollDeparturesDtoCompanion collDeparturesDtoCompanion = CollDeparturesDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 3: {
                CollDeparturesDtoCompanion collDeparturesDtoCompanion = CollDeparturesDto.Companion;
                return new I8.d_2(StopDeviationDtoSerializer.INSTANCE, 0);
            }
            case 4: {
                CollVehiclePositionsDtoCompanion collVehiclePositionsDtoCompanion = CollVehiclePositionsDto.Companion;
                return new I8.d_2(CollVehiclePositionsDtoSerializer.INSTANCE, 0);
            }
            case 5: {
                DepartureDtoCompanion departureDtoCompanion = DepartureDto.Companion;
                return new I8.d_2(DepartureDeviationDtoSerializer.INSTANCE, 0);
            }
            // Kinds 6 and 7 build identically configured results from the DeviationDto companion.
            // Editing one does not change the other.
            case 6: {
                DeviationDtoCompanion deviationDtoCompanion = DeviationDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 7: {
                DeviationDtoCompanion deviationDtoCompanion = DeviationDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            // Kinds 8 and 9 both read the DeviationsOverviewDeviationDto companion. Kind 8 wraps
            // q0_2.a, while kind 9 wraps JourneyDtoSerializer.
            case 8: {
                DeviationsOverviewDeviationDtoCompanion deviationsOverviewDeviationDtoCompanion = DeviationsOverviewDeviationDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 9: {
                DeviationsOverviewDeviationDtoCompanion deviationsOverviewDeviationDtoCompanion = DeviationsOverviewDeviationDto.Companion;
                return new I8.d_2(JourneyDtoSerializer.INSTANCE, 0);
            }
            // Returns OverviewLevel's serializer from its nested companion without wrapping it.
            // Kind 12 builds a separate OverviewLevel result by another route.
            case 10: {
                DeviationsOverviewDtoCompanion deviationsOverviewDtoCompanion = DeviationsOverviewDto.Companion;
                return DeviationsOverviewDto.OverviewLevel.Companion.serializer();
            }
            case 11: {
                DeviationsOverviewDtoCompanion deviationsOverviewDtoCompanion = DeviationsOverviewDto.Companion;
                return new I8.d_2(DeviationsOverviewDeviationDtoSerializer.INSTANCE, 0);
            }
            // The only branch that reads no companion. It passes OverviewLevel's qualified name
            // and values(), plus a four-entry name array and a four-entry annotation array of
            // nulls, to b0_2.e.
            case 12:
                return b0_2.e("com.talridor.resistockholm.network.api.dto.generated.DeviationsOverviewDto.OverviewLevel", DeviationsOverviewDto.OverviewLevel.values(), new String[]{"0", "1", "2", "3"}, new Annotation[][]{null, null, null, null});
            // Kinds 13 and 14 share the IntermediateStopDto companion and wrap the gate and
            // terminal serializers respectively.
            case 13: {
                IntermediateStopDtoCompanion intermediateStopDtoCompanion = IntermediateStopDto.Companion;
                return new I8.d_2(GateDtoSerializer.INSTANCE, 0);
            }
            case 14: {
                IntermediateStopDtoCompanion intermediateStopDtoCompanion = IntermediateStopDto.Companion;
                return new I8.d_2(TerminalDtoSerializer.INSTANCE, 0);
            }
            // Kind 15 pairs JourneyDetailsDto with SegmentDetailsDtoSerializer, while kind 16
            // pairs JourneyDto with SegmentDtoSerializer. The two serializer names differ only by
            // Details.
            case 15: {
                JourneyDetailsDtoCompanion journeyDetailsDtoCompanion = JourneyDetailsDto.Companion;
                return new I8.d_2(SegmentDetailsDtoSerializer.INSTANCE, 0);
            }
            case 16: {
                JourneyDtoCompanion journeyDtoCompanion = JourneyDto.Companion;
                return new I8.d_2(SegmentDtoSerializer.INSTANCE, 0);
            }
            // Kinds 17 to 19 share the JourneysV2LegResponseDto companion and wrap the lat-lng,
            // note-response and stop-sequence serializers, in that order.
            case 17: {
                JourneysV2LegResponseDtoCompanion journeysV2LegResponseDtoCompanion = JourneysV2LegResponseDto.Companion;
                return new I8.d_2(LatLngDtoSerializer.INSTANCE, 0);
            }
            case 18: {
                JourneysV2LegResponseDtoCompanion journeysV2LegResponseDtoCompanion = JourneysV2LegResponseDto.Companion;
                return new I8.d_2(NoteResponseDtoSerializer.INSTANCE, 0);
            }
            case 19: {
                JourneysV2LegResponseDtoCompanion journeysV2LegResponseDtoCompanion = JourneysV2LegResponseDto.Companion;
                return new I8.d_2(JourneysV2StopSequenceResponseDtoSerializer.INSTANCE, 0);
            }
            // Kinds 20 to 23 are four identically configured q0_2.a wrappers reached through the
            // JourneysV2PostRequestDto companion. Each call still returns a new instance.
            case 20: {
                JourneysV2PostRequestDtoCompanion journeysV2PostRequestDtoCompanion = JourneysV2PostRequestDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 21: {
                JourneysV2PostRequestDtoCompanion journeysV2PostRequestDtoCompanion = JourneysV2PostRequestDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 22: {
                JourneysV2PostRequestDtoCompanion journeysV2PostRequestDtoCompanion = JourneysV2PostRequestDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 23: {
                JourneysV2PostRequestDtoCompanion journeysV2PostRequestDtoCompanion = JourneysV2PostRequestDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            case 24: {
                JourneysV2PostResponseDtoCompanion journeysV2PostResponseDtoCompanion = JourneysV2PostResponseDto.Companion;
                return new I8.d_2(LegResponseDtoSerializer.INSTANCE, 0);
            }
            // Kinds 25 and 26 read the MonitorDto companion. The MonitorQueryDtoSerializer wrapped
            // by kind 25 is imported from the generated DTO package, unlike the
            // MonitorQueryDtoCompanion used below.
            case 25: {
                MonitorDtoCompanion monitorDtoCompanion = MonitorDto.Companion;
                return new I8.d_2(MonitorQueryDtoSerializer.INSTANCE, 0);
            }
            case 26: {
                MonitorDtoCompanion monitorDtoCompanion = MonitorDto.Companion;
                return new I8.d_2(q0_2.a, 0);
            }
            // Kinds 27 and 28 return the Kind and Recurrence enum serializers from
            // MonitorQueryDto's nested companions.
            case 27: {
                MonitorQueryDtoCompanion monitorQueryDtoCompanion = MonitorQueryDto.Companion;
                return MonitorQueryDto.Kind.Companion.serializer();
            }
            case 28: {
                MonitorQueryDtoCompanion monitorQueryDtoCompanion = MonitorQueryDto.Companion;
                return MonitorQueryDto.Recurrence.Companion.serializer();
            }
            // Serves kind 29 and every unmatched value, so a new kind needs its own case above
            // this branch. Otherwise it silently receives the Type serializer.
            default: {
                MonitorQueryDtoCompanion monitorQueryDtoCompanion = MonitorQueryDto.Companion;
                return MonitorQueryDto.Type.Companion.serializer();
            }
        }
    }
}
