/*
 * Pairs search results with existing monitors by the likeness score of TripSpecification, and only
 * a score above 0.5 counts as a match. findMonitorMatching goes from one trip to its best monitor.
 * bestMatchForEachReminder goes the other way: for each monitor whose start falls in the results'
 * departure span widened by 30 minutes, it picks that monitor's best trip.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripMonitorCollection
{
    /**
     * Stored as given, not copied, so later changes to the caller's list are seen here.
     */
    private List<TripMonitor> tripMonitors;

    public TripMonitorCollection(List<TripMonitor> tripMonitors)
    {
        this.tripMonitors = tripMonitors;
    }

    public TripMonitor findMonitorMatching(Trip tripSuggestion)
    {
        TripSpecification tripSuggestionSpec = new TripSpecification(tripSuggestion);
        double bestLikeness = 0;
        TripMonitor bestMatch = null;
        for (TripMonitor tripMonitor: tripMonitors) {
            double reliability =
                    tripSuggestionSpec.likeness(tripMonitor.getSuggestionSpec());
            // Strictly greater, so on a tie the earlier monitor wins. An empty list or a best
            // score of 0.5 or less gives null.
            if (reliability > bestLikeness) {
                bestMatch = tripMonitor;
                bestLikeness = reliability;
            }
        }
        if (bestLikeness > 0.5)
            return bestMatch;
        else
            return null;
    }

    public Map<TripMonitor, Trip> bestMatchForEachReminder(List<Trip> searchReturns)
    {
        if (searchReturns.size() < 1) {
            return new HashMap<>();
        }
        Map<TripMonitor, Trip> matches = new HashMap<>();
        // Takes the first and last results as the earliest and latest departures. With 08:00 and
        // 09:00, monitors starting from 07:30 through 09:30 are considered.
        final long earliestTripStartMs = searchReturns
                .get(0)
                .getDepartureAsCalendar()
                .getTimeInMillis() - 1000 * 60 * 30;
        final long latestTripStartMs = searchReturns
                .get(searchReturns.size() - 1)
                .getDepartureAsCalendar()
                .getTimeInMillis() + 1000 * 60 * 30;
        for (TripMonitor tm: tripMonitors) {
            if (tm.getTripStart() < earliestTripStartMs ||
                    tm.getTripStart() > latestTripStartMs) {
                continue;
            }
            Trip matchingTrip = findTripMatching(tm, searchReturns);
            if (matchingTrip != null) {
                matches.put(tm, matchingTrip);
            }
        }
        return matches;
    }

    private Trip findTripMatching(TripMonitor tripMonitor, List<Trip> searchReturns)
    {
        TripSpecification tripSpecification = tripMonitor.getSuggestionSpec();
        double bestLikeness = 0;
        Trip bestMatch = null;
        for (Trip trip: searchReturns) {
            double reliability = tripSpecification.likeness(new TripSpecification(trip));
            if (reliability > bestLikeness) {
                // A near-perfect score ends the search at once; otherwise the best score above 0.5
                // wins.
                if (reliability > 0.999)
                    return trip;
                bestLikeness = reliability;
                bestMatch = trip;
            }
        }
        if (bestLikeness > 0.5)
            return bestMatch;
        else
            return null;
    }
}
