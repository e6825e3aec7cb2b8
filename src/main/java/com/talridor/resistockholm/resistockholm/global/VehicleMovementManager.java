/*
 * Holds one process-wide VehicleMotionMemory and passes offer, read and remove straight to it, so
 * entries offered under a timestamp anywhere in the app reach every reader.
 */
package com.talridor.resistockholm.resistockholm.global;

import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehicleMotionEntry;
import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehicleMotionMemory;

public enum VehicleMovementManager
{
    INSTANCE;

    /**
     * This is created with the enum constant and never replaced, so its contents last as long as
     * the process.
     */
    private VehicleMotionMemory movementMemory = new VehicleMotionMemory();

    public void offer(long timestamp, VehicleMotionEntry offeredEntry)
    {
        movementMemory.offer(timestamp, offeredEntry);
    }

    public VehicleMotionEntry[] read(long previousTimestamp)
    {
        return movementMemory.read(previousTimestamp);
    }

    public void remove(long timestamp)
    {
        movementMemory.remove(timestamp);
    }
}
