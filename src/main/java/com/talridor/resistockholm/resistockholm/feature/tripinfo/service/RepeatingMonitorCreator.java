/*
 * Writes a trip monitor schedule to the local database and tells the given listener once the write
 * callback runs.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorSchedule;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

public class RepeatingMonitorCreator {

    public interface CreatedListener {
        void onRepeatingMonitorCreated(TripMonitorSchedule tripMonitorSchedule);
    }

    public void create(DatabaseSupplier databaseSupplier,
                       TripMonitorSchedule tripMonitorSchedule,
                       CreatedListener createdListener) {
        databaseSupplier.database()
                .tripMonitorSchedules()
                .write(tripMonitorSchedule, new DatabaseThread.WriteListener<TripMonitorSchedule>() {
                    @Override
                    public void dataWritten(TripMonitorSchedule writtenData) {
                        // Reports the schedule passed to create rather than writtenData from the
                        // callback.
                        createdListener.onRepeatingMonitorCreated(tripMonitorSchedule);
                    }
                });
    }
}
