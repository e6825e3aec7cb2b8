/*
 * Holds the latest position per vehicle id, along with the time it was accepted, until it is
 * polled. offer keeps a position only when its time is strictly newer than the last accepted time.
 * Polling removes the position but keeps the time, so the time acts as a high-water mark for later
 * offers.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions;

import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitingPositions {
    // insertion times for vehicle positions (vehicle id to time)
    private Map<Long,Long> insertionTimes=new HashMap<>();
    // vehicle positions (vehicle id to vehicle position)
    private Map<Long,VehiclePosition> positions=new HashMap<>();

    public WaitingPositions() {

    }

    public void offer(VehiclePosition vehiclePosition, long time){
        // if vehicle position has never been offered, or update time is newer
        if(insertionTimes.get(vehiclePosition.getVehicleId())==null){
            insertionTimes.put(vehiclePosition.getVehicleId(),time);
            positions.put(vehiclePosition.getVehicleId(), vehiclePosition);
        }else if(insertionTimes.get(vehiclePosition.getVehicleId())<time){
            // Equal or older times are ignored: with 1000 stored, an offer at 1000 is dropped and
            // one at 1001 replaces the position.
            insertionTimes.put(vehiclePosition.getVehicleId(),time);
            positions.put(vehiclePosition.getVehicleId(), vehiclePosition);
        }
    }

    public long getLatestTime(long vehicleId){
        Long t=insertionTimes.get(vehicleId);
        // Returns 0 for a vehicle that has never been offered.
        return t!=null?t:0;
    }

    public VehiclePosition poll(long vehicleId){
        VehiclePosition vehiclePosition=positions.get(vehicleId);
        // Only the position is removed; the insertion time stays, so later offers must still be
        // newer than it.
        positions.remove(vehicleId);
        return vehiclePosition;
    }

    public List<VehiclePosition> pollOlderThan(long time){
        List<VehiclePosition> older=new ArrayList<>();
        for(Map.Entry<Long,Long> e:insertionTimes.entrySet()){
            // Strictly older only; removal hits the positions map, not the map being iterated, so
            // the loop stays valid.
            if(e.getValue()<time){
                VehiclePosition vehiclePosition=positions.get(e.getKey());
                if(vehiclePosition!=null){
                    older.add(vehiclePosition);
                    positions.remove(e.getKey());
                }
            }
        }
        return older;
    }
}
