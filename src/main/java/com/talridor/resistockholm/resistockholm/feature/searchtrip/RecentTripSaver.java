/*
 * Saves a recent trip to the database, first storing any of its from, to and via stops that still
 * need a row, so the trip refers to their ids. saveRecentTrip normalises a new trip built from the
 * input, issues the stop writes, and starts saveTrip from the callback of the last write needed.
 * saveTrip checks whether the trip already exists, then inserts it, updates it or raises its use
 * count before telling the listener.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

public class RecentTripSaver {

    private OnRecentTripSavedListener listener;

    public interface OnRecentTripSavedListener {
        void onRecentTripSaved(RecentTrip recentTrip);
    }

    public RecentTripSaver(OnRecentTripSavedListener listener) {
        this.listener = listener;
    }

    public void saveRecentTrip(DatabaseSupplier database, RecentTrip r, boolean increaseFrequency) {
        final RecentTrip recentTrip = new RecentTrip(r);

        // Null areas become empty strings before anything is written.
        if (recentTrip.getFrom().getArea() == null) {
            recentTrip.getFrom().setArea("");
        }
        if (recentTrip.getTo().getArea() == null) {
            recentTrip.getTo().setArea("");
        }

        // A trip that is not advanced never keeps a via stop; Stop.NONE takes its place before the
        // via check.
        if (!recentTrip.isAdvanced()) {
            recentTrip.setVia(Stop.NONE);
        }

        final boolean writeFrom = recentTrip.getFrom().needsDbSave();
        final boolean writeTo = recentTrip.getTo().needsDbSave();
        final boolean writeVia = recentTrip.getVia().needsDbSave();

        // True only when no stop needs saving; in that case the trip is saved straight away below.
        final boolean writeAll = !writeFrom && !writeTo && !writeVia;
        final boolean doIncreaseUseCount = increaseFrequency;

        // Stops are written in order; the trip is saved once the last needed stop write completes
        if (writeFrom) {
            // Example: when from and to need saving and via does not, the from callback only sets
            // its id, and the to callback, seeing writeVia false, calls saveTrip.
            database.database().recentStops().write(new RecentStop(recentTrip.getFrom()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop data) {
                    // The generated id is set on recentTrip's stop so the trip row saved later
                    // refers to it.
                    recentTrip.getFrom().setId(data.getId());
                    if (!writeTo && !writeVia) {
                        saveTrip(database, recentTrip, doIncreaseUseCount);
                    }
                }
            });
        }
        if (writeTo) {
            database.database().recentStops().write(new RecentStop(recentTrip.getTo()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop data) {
                    recentTrip.getTo().setId(data.getId());
                    if (!writeVia) {
                        saveTrip(database, recentTrip, doIncreaseUseCount);
                    }
                }
            });
        }
        if (writeVia) {
            database.database().recentStops().write(new RecentStop(recentTrip.getVia()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop data) {
                    recentTrip.getVia().setId(data.getId());
                    saveTrip(database, recentTrip, doIncreaseUseCount);
                }
            });
        }

        if (writeAll) {
            saveTrip(database, recentTrip, doIncreaseUseCount);
        }

    }

    private void saveTrip(DatabaseSupplier database, final RecentTrip recentTrip, final boolean doIncreaseUseCount) {
        // Repeats the area normalisation, so the trip is never checked or stored with a null area.
        if (recentTrip.getFrom().getArea() == null) {
            recentTrip.getFrom().setArea("");
        }
        if (recentTrip.getTo().getArea() == null) {
            recentTrip.getTo().setArea("");
        }
        database.database().recentTrips().exists(recentTrip, new DatabaseThread.ExistListener<RecentTrip>() {
            @Override
            public void dataExists(RecentTrip data, boolean exists) {
                // Example: a stored trip used 4 times becomes 5 when the count is to be increased.
                // Otherwise the row is updated with the count this trip already carries.
                if (exists) {
                    if (doIncreaseUseCount) {
                        recentTrip.setTimesUsed(data.getTimesUsed() + 1);
                    }
                    if (doIncreaseUseCount) {
                        database.database().recentTrips().updateIncrementFreq(recentTrip);
                    } else {
                        database.database().recentTrips().update(recentTrip);
                    }
                } else {
                    // A new trip starts with a use count of 1, whichever way increaseFrequency was
                    // set.
                    recentTrip.setTimesUsed(1);
                    database.database().recentTrips().write(recentTrip);
                }
                // Called once per save, right after the insert or update is issued; no completion
                // callback from that write is awaited. The listener given to the constructor must
                // not be null.
                listener.onRecentTripSaved(recentTrip);
            }
        });
    }

}
