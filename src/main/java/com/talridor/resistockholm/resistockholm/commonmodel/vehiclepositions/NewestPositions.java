/*
 * Keeps, per vehicle id, the newest position offered so far, judged by timestamp; get returns that
 * position, or null for an id never offered.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;

import java.util.HashMap;
import java.util.Map;

public class NewestPositions {

    private Map<Long, VehiclePosition> newestPositions;

    public NewestPositions() {
        newestPositions = new HashMap<>();
    }

    public void offer(VehiclePosition position) {
        if (newestPositions.get(position.getVehicleId()) == null) {
            newestPositions.put(position.getVehicleId(), position);
        } else {
            // A strictly greater timestamp is required, so an offered position with an equal or
            // older timestamp leaves the stored one in place.
            if (newestPositions.get(position.getVehicleId()).getTimestamp() < position.getTimestamp()) {
                newestPositions.put(position.getVehicleId(), position);
            }
        }
    }

    public VehiclePosition get(long vehicleId) {
        return newestPositions.get(vehicleId);
    }

}
