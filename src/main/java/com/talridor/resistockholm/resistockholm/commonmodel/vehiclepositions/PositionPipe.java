package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Filters data so that only one position every debounce delay per bus is forwarded.
 * Only the newest position per bus is ever forwarded.
 * Positions held back are released by debounceTick() once the debounce delay has passed.
 */
public class PositionPipe {
    private NewestPositions newestPositions;
    private WaitingPositions waitingPositions;
    private Map<Long, Long> latestBufferTimes;
    private Deque<VehiclePosition> buffer;
    private long debounceDelay;

    public PositionPipe(long debounceDelay) {
        newestPositions = new NewestPositions();
        waitingPositions = new WaitingPositions();
        latestBufferTimes = new HashMap<>();
        buffer = new ArrayDeque<>();
        this.debounceDelay = debounceDelay;
    }

    public void offer(VehiclePosition position, long now) {
        // Ignore all positions except the newest per bus
        VehiclePosition previousNewestPosition = newestPositions.get(position.getVehicleId());
        newestPositions.offer(position);
        VehiclePosition newestPosition = newestPositions.get(position.getVehicleId());
        // True only when this exact object was stored, meaning it is the first or a strictly newer
        // position for the vehicle. Older or equal-timestamp positions are dropped here.
        if (position == newestPosition) {
            Log.d("PositionPipe", "Newest position: " + position.getVehicleId() + " " + DateUtil.getDateTimeStringExact(position.getTimestamp())
            + " " + position.getLatLng().latitude + ", " + position.getLatLng().longitude + " hasSpeed " + position.hasSpeed());
            // previousNewestPosition was read before the offer at 68, so speed comes from the
            // prior stored position. That value is null for a vehicle's first position.
            newestPosition.setSpeedFromPrevious(previousNewestPosition);
            Long latestBufferTimeLong = latestBufferTimes.get(position.getVehicleId());
            // A vehicle with no forwarded position counts as last forwarded at 0, so its first
            // position passes whenever now exceeds debounceDelay.
            long latestBufferTime = latestBufferTimeLong != null ? latestBufferTimeLong : 0;
            // The comparison is strict. With delay 1000 and the last forward at 5000, now 5800
            // waits, 6000 waits, and 6001 is forwarded.
            if (now - latestBufferTime > debounceDelay) {
                latestBufferTimes.put(position.getVehicleId(), now);
                Log.d("PositionPipe", "Do offer " + position.getVehicleId() + " hasSpeed " + position.hasSpeed());
                buffer.offer(position);
            } else {
                // Held back here; debounceTick releases it later.
                waitingPositions.offer(position, now);
            }
        }
    }

    /**
     * Returns null when nothing is buffered.
     */
    public VehiclePosition poll() {
        return buffer.poll();
    }

    /**
     * Releases waiting positions that have been held back for longer than the debounce delay.
     */
    public void debounceTick(long now) {
        // With delay 1000 and now 9000, the cutoff passed on is 8000.
        long latestTimeAccepted = now - debounceDelay;
        for (VehiclePosition vehiclePosition : waitingPositions.pollOlderThan(latestTimeAccepted)) {
            // Same logic as when offering a position that is old enough directly when receiving it
            latestBufferTimes.put(vehiclePosition.getVehicleId(), now);
            Log.d("PositionPipe", "debounceTick offer " + vehiclePosition.getVehicleId() + " hasSpeed " + vehiclePosition.hasSpeed());
            buffer.offer(vehiclePosition);
        }
    }

}
