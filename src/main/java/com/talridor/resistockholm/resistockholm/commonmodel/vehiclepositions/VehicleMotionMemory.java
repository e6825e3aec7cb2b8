/*
 * Remembers the three most recent motion entries per vehicle id in an array ordered newest first;
 * offer shifts older entries back and drops the third, read returns the stored array itself or
 * null, and remove forgets the vehicle.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import java.util.HashMap;
import java.util.Map;

public class VehicleMotionMemory {

    /*
     * Contains at most three entries for the recent positions
     */

    private Map<Long, VehicleMotionEntry[]> memory;

    public VehicleMotionMemory() {
        memory = new HashMap<>();
    }

    public void offer(long vehicleId, VehicleMotionEntry motionData) {
        VehicleMotionEntry[] vehicleMotionDataArray = memory.get(vehicleId);
        if (vehicleMotionDataArray == null) {
            // A new vehicle's array starts with slots 1 and 2 null, so readers must null-check
            // them; after two offers only slot 2 is still null.
            vehicleMotionDataArray = new VehicleMotionEntry[3];
            vehicleMotionDataArray[0] = motionData;
            memory.put(vehicleId, vehicleMotionDataArray);
        } else {
            vehicleMotionDataArray[2] = vehicleMotionDataArray[1];
            vehicleMotionDataArray[1] = vehicleMotionDataArray[0];
            vehicleMotionDataArray[0] = motionData;
            memory.put(vehicleId, vehicleMotionDataArray);
        }
    }

    public VehicleMotionEntry[] read(long vehicleId) {
        return memory.get(vehicleId);
    }

    public void remove(long vehicleId) {
        memory.remove(vehicleId);
    }

}
