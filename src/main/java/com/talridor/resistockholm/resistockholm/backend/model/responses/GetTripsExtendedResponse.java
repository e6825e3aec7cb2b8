/*
 * Gson result that holds a trip's stops, its geometry points and an optional route. The getters
 * return a new empty list in place of null, so callers can iterate without checks. A list that is
 * present is returned as-is, so changes a caller makes to it also change this object.
 */
package com.talridor.resistockholm.resistockholm.backend.model.responses;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.geometry.Point;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;

import java.util.ArrayList;
import java.util.List;

public class GetTripsExtendedResponse {

    @Expose
    private List<Stop> journey;

    @Expose
    private List<Point> geometry;

    @Expose
    private List<Point> route;

    /**
     * Builds one LatLng per stop from that stop's position, keeping the stop order. Returns a new
     * empty list when journey is null or empty.
     */
    public List<LatLng> getStopLatLngs() {

        if (journey == null || journey.size() == 0)
            return new ArrayList<>();

        List<LatLng> latLng = new ArrayList<>(journey.size());
        for (Stop stop : journey) {
            latLng.add(new LatLng(stop.getPosition().getLatitude(), stop.getPosition().getLongitude()));
        }
        return latLng;
    }

    public List<Stop> getJourneyDetails() {
        if(journey == null) {
            return new ArrayList<>();
        }
        return journey;
    }

    public List<Point> getGeometry() {
        if(geometry == null) {
            return new ArrayList<>();
        }
        return geometry;
    }

    /**
     * Tells an absent route apart from an empty one, which getRouteMap cannot do because it
     * returns an empty list in both cases.
     */
    public boolean hasRouteMap(){
        return route != null;
    }

    public List<Point> getRouteMap() {
        if(route == null) {
            return new ArrayList<>();
        }
        return route;
    }
}
