/*
 * Gson wrapper for a trip search response that holds one TripList.
 */
package com.talridor.resistockholm.resistockholm.backend.model.responses;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.trips.TripList;

public class GetTrips {

    @Expose
    public TripList TripList;

    /**
     * Forwards the flag to TripList, so the object must be deserialized first; a null TripList
     * throws NullPointerException.
     */
    public void setDidRequestRealtime(boolean state){
        TripList.setDidRequestRealtime(state);
    }



}
