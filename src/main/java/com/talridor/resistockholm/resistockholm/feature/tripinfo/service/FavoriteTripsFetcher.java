/*
 * Loads all favorite trips and then all recent stops from the local database. It then swaps each
 * trip's from, to and via stop for the stored recent stop whose identifier matches. Both reads are
 * chained through callbacks, and the result goes to the read listener given at construction.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.List;

public class FavoriteTripsFetcher {
    private DatabaseThread.ReadListener<List<FavoriteTrip>> listener;

    public FavoriteTripsFetcher(DatabaseThread.ReadListener<List<FavoriteTrip>> listener) {
        this.listener = listener;
    }

    public void readFavoriteTrips(final DatabaseSupplier databaseSupplier) {
        databaseSupplier.database()
                .favoriteTrips()
                .readAll(new DatabaseThread.ReadListener<List<FavoriteTrip>>() {
                    @Override
                    public void dataRead(final List<FavoriteTrip> favoriteTrips) {
                        // Recent stops are read only after the trips arrive, because the matching
                        // below needs both lists at once.
                        databaseSupplier.database().recentStops().readAll(new DatabaseThread.ReadListener<List<RecentStop>>() {
                            @Override
                            public void dataRead(List<RecentStop> recentStops) {
                                // Every trip is compared with every recent stop; when several
                                // stops match one end, the last match in the list wins.
                                for (FavoriteTrip t : favoriteTrips) {
                                    for (RecentStop rs : recentStops) {
                                        if (t.getFrom().matchesIdentifierOf(rs.getStop())) {
                                            t.setFrom(rs.getStop());
                                        }
                                        if (t.getTo().matchesIdentifierOf(rs.getStop())) {
                                            t.setTo(rs.getStop());
                                        }
                                        // Via is only checked when the trip has one, unlike from
                                        // and to, which every trip is assumed to carry.
                                        if (t.hasVia() && t.getVia().matchesIdentifierOf(rs.getStop())) {
                                            t.setVia(rs.getStop());
                                        }
                                    }
                                }
                                // The same list, changed in place, is delivered; an empty trip
                                // list still reaches the listener.
                                listener.dataRead(favoriteTrips);
                            }
                        });

                    }
                });
    }
}
