package com.talridor.resistockholm.resistockholm.backend.model.departures;

import com.google.gson.annotations.Expose;

/**
 * A deviation notice for the stop, as {"StopInfo": {"TransportMode": "BUS"}, "Deviation":
 * {"Text": "..."}}. The field names are the JSON keys.
 */
public class StopPointDeviation {

    public static class StopInfo {
        /**
         * BUS, METRO, TRAM, TRAIN or SHIP.
         */
        @Expose
        public String TransportMode;
    }

    public static class Deviation {
        @Expose
        public String Text;
    }

    @Expose
    public StopInfo StopInfo;

    @Expose
    public Deviation Deviation;
}
