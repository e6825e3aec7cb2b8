/*
 * Loads the most recent trips and then every recent stop from the database. Each trip's origin,
 * destination and via are swapped for the stored stop with the same identifier, and the trips are
 * then passed to the listener. The two reads are chained: stops are read only inside the trips
 * callback, so the listener is called once, after both reads finish.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.List;

public class RecentTripsReader {

    private DatabaseThread.ReadListener<List<RecentTrip>> listener;

    public RecentTripsReader(DatabaseThread.ReadListener<List<RecentTrip>> listener) {
        this.listener = listener;
    }

    /**
     * amountToRead limits how many trips the first read returns, while the second read takes every
     * recent stop.
     */
    public void readRecentTrips(final DatabaseSupplier databaseSupplier, final int amountToRead) {
        databaseSupplier.database().recentTrips().readRecent(amountToRead, new DatabaseThread.ReadListener<List<RecentTrip>>() {

            @Override
            public void dataRead(final List<RecentTrip> recentTrips) {
                databaseSupplier.database().recentStops().readAll(new DatabaseThread.ReadListener<List<RecentStop>>() {
                    @Override
                    public void dataRead(List<RecentStop> recentStops) {
                        // For each trip every stop is checked, so if two stored stops match one
                        // identifier, the later one in the list wins. The work grows with trips
                        // times stops.
                        for(RecentTrip recentTrip : recentTrips) {
                            for(RecentStop recentStop : recentStops) {

                                if(recentTrip.getFrom().matchesIdentifierOf(recentStop.getStop())) {
                                    recentTrip.setFrom(recentStop.getStop());
                                }

                                if(recentTrip.getTo().matchesIdentifierOf(recentStop.getStop())) {
                                    recentTrip.setTo(recentStop.getStop());
                                }

                                // Via is checked only when the trip has one, so a trip without a
                                // via keeps its via field untouched.
                                if(recentTrip.hasVia() && recentTrip.getVia().matchesIdentifierOf(recentStop.getStop())) {
                                    recentTrip.setVia(recentStop.getStop());
                                }
                            }
                        }

                        // The same list object from the first read is passed on, with its stops
                        // now replaced in place.
                        listener.dataRead(recentTrips);
                    }
                });
            }
        });
    }
}
