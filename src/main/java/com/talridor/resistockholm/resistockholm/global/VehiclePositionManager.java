/*
 * Holds one process-wide VehiclePositionsDelegate and forwards a Context and timestamped vehicle
 * positions to it, so every caller feeds the same delegate.
 */
package com.talridor.resistockholm.resistockholm.global;

import android.content.Context;

import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehiclePositionsDelegate;

public enum VehiclePositionManager
{
    INSTANCE;

    private VehiclePositionsDelegate delegate = new VehiclePositionsDelegate();

    public void setContext(Context context) {
        delegate.setContext(context);
    }

    /**
     * Nothing here checks that setContext ran before offer.
     */
    public void offer(VehiclePosition positionToOffer, long timestamp) {
        delegate.offer(positionToOffer, timestamp);
    }
}
