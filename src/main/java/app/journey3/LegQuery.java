/*
 * Computes one of four answers about a Journey's segments when invoke runs, picked by the kind
 * fixed at construction. The answer is either a Boolean telling whether a non-walking segment's
 * realtime estimate breaks its schedule, a segment chosen by J7.m_2, or the first non-walking
 * segment, possibly null.
 */
package app.journey3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LegQuery implements X7.a_2 {
    public final int kind;
    public final Journey journey;

    public LegQuery(Journey journey, int kind) {
        this.kind = kind;
        this.journey = journey;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                List arrayList = this.journey.getSegments();
                if (!arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        JourneySegment segment = (JourneySegment) it.next();
                        // A non-walking segment counts when its origin estimate is after the
                        // planned time or its destination estimate is before the planned time.
                        SegmentEndpoint origin = segment.getFrom();
                        Long originEstimate = origin.getRealtimeEpochSeconds();
                        // Origin check: a scheduled time of 1000 with an estimate of 1060 returns
                        // true at once. An estimate of 1000 or less, or a null one, falls through.
                        if (segment.getTravelMode().isNotWalking() && originEstimate != null && originEstimate > origin.getScheduledEpochSeconds()) {
                            return true;
                        }
                        SegmentEndpoint destination = segment.getTo();
                        Long destinationEstimate = destination.getRealtimeEpochSeconds();
                        // This check runs the opposite way: scheduled 2000 with an estimate of
                        // 1940 is true. An empty list, or no segment passing either check, ends in
                        // false.
                        if (segment.getTravelMode().isNotWalking() && destinationEstimate != null && destinationEstimate < destination.getScheduledEpochSeconds()) {
                            return true;
                        }
                    }
                }
                return false;
            case 1:
                // Kind 1 and the default branch pass the segment list to J7.m_2.f1 and J7.m_2.m1
                // respectively, then cast the result to JourneySegment.
                return (JourneySegment) J7.m_2.f1(this.journey.getSegments());
            case 2:
                // Scans in list order and returns the first non-walking segment. An empty or
                // walking-only journey yields null.
                Iterator it2 = this.journey.getSegments().iterator();
                while (true) {
                    if (it2.hasNext()) {
                        Object next = it2.next();
                        if (((JourneySegment) next).getTravelMode().isNotWalking()) {
                            return (JourneySegment) next;
                        }
                    } else {
                        return null;
                    }
                }
            default:
                return (JourneySegment) J7.m_2.m1(this.journey.getSegments());
        }
    }
}
