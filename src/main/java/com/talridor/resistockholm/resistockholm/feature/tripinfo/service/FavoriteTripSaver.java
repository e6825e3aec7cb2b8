/*
 * Saves a favorite trip to the local database, first writing each of its from, to and via stops
 * that reports needing a save as a recent stop. saveFavoriteTrip works on a copy of the given trip
 * and queues those stop writes. It starts saveTrip either at once or from the callback of the last
 * stop write it queued. saveTrip checks whether the trip already exists, then updates or inserts
 * it with a use count, and reports the copy to the listener given at construction.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

public class FavoriteTripSaver {
    private OnFavoriteTripSavedListener listener;

    public interface OnFavoriteTripSavedListener {
        void onFavoriteTripSaved(FavoriteTrip savedTrip);
    }

    public FavoriteTripSaver(OnFavoriteTripSavedListener listener) {
        this.listener = listener;
    }

    public void saveFavoriteTrip(DatabaseSupplier databaseSupplier,
                                 FavoriteTrip trip,
                                 boolean doIncreaseUseCount) {
        // All later changes go through this copy, including the via reset and the stop ids from
        // the write callbacks, and the copy is what the listener receives.
        final FavoriteTrip workingCopy = new FavoriteTrip(trip);
        // A trip that is not advanced keeps no via stop, so its via is cleared before the
        // needs-save checks run on it.
        if (!workingCopy.isAdvanced()) {
            workingCopy.setVia(Stop.NONE);
        }

        final boolean writeFrom = workingCopy.getFrom().needsDbSave();
        final boolean writeTo = workingCopy.getTo().needsDbSave();
        final boolean writeVia = workingCopy.getVia().needsDbSave();
        // When no stop needs writing, no write callback will start the trip save, so the final
        // branch starts it directly.
        final boolean directSave = !writeFrom && !writeTo && !writeVia;

        if (writeFrom) {
            databaseSupplier.database()
                    .recentStops()
                    .write(new RecentStop(workingCopy.getFrom()), new DatabaseThread.WriteListener<RecentStop>() {
                        @Override
                        public void dataWritten(RecentStop writtenData) {
                            workingCopy.getFrom().setId(writtenData.getId());
                            // This callback starts the trip save only when from was the sole stop
                            // write queued; otherwise the to or via callback does it.
                            if (!writeTo && !writeVia) {
                                saveTrip(databaseSupplier, workingCopy, doIncreaseUseCount);
                            }
                        }
                    });
        }
        if (writeTo) {
            databaseSupplier.database()
                    .recentStops()
                    .write(new RecentStop(workingCopy.getTo()), new DatabaseThread.WriteListener<RecentStop>() {
                        @Override
                        public void dataWritten(RecentStop writtenData) {
                            workingCopy.getTo().setId(writtenData.getId());
                            // Starts the trip save unless a via write was also queued, in which
                            // case the via callback takes over that step.
                            if (!writeVia) {
                                saveTrip(databaseSupplier, workingCopy, doIncreaseUseCount);
                            }
                        }
                    });
        }
        if (writeVia) {
            databaseSupplier.database()
                    .recentStops()
                    .write(new RecentStop(workingCopy.getVia()), new DatabaseThread.WriteListener<RecentStop>() {
                        @Override
                        public void dataWritten(RecentStop writtenData) {
                            // The via write is queued last, so its callback always starts the trip
                            // save after storing the new stop id.
                            workingCopy.getVia().setId(writtenData.getId());
                            saveTrip(databaseSupplier, workingCopy, doIncreaseUseCount);
                        }
                    });
        }
        if (directSave) {
            saveTrip(databaseSupplier, workingCopy, doIncreaseUseCount);
        }
    }

    private void saveTrip(final DatabaseSupplier databaseSupplier,
                          final FavoriteTrip trip,
                          boolean doIncreaseUseCount) {
        databaseSupplier.database()
                .favoriteTrips()
                .exists(trip, new DatabaseThread.ExistListener<FavoriteTrip>() {
                    @Override
                    public void dataExists(FavoriteTrip existingData, boolean exists) {
                        if (exists) {
                            // Increments from the stored row, not the passed trip; for example an
                            // existing row with timesUsed 3 gives the trip timesUsed 4.
                            if (doIncreaseUseCount) {
                                trip.setTimesUsed(existingData.getTimesUsed() + 1);
                            }

                            if (doIncreaseUseCount) {
                                databaseSupplier.database()
                                        .favoriteTrips()
                                        .updateIncrementFreq(trip);
                            } else {
                                // Without an increment, the trip is updated with the timesUsed it
                                // already carries.
                                databaseSupplier.database()
                                        .favoriteTrips()
                                        .update(trip);
                            }
                        } else {
                            // A new favorite always starts at one use, whatever doIncreaseUseCount
                            // says.
                            trip.setTimesUsed(1);
                            databaseSupplier.database()
                                    .favoriteTrips()
                                    .write(trip);
                        }
                        // Reached in both branches once the update or write call returns; those
                        // calls take no completion listener here.
                        listener.onFavoriteTripSaved(trip);
                    }
                });
    }
}
