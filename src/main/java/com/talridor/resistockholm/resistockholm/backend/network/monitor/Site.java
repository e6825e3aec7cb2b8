/*
 * A place in a query, given by stop id, by name and coordinates, or by both. The coordinate
 * strings are parsed to floats, so non-numeric text throws. The id-only form leaves lon and lat at
 * 0.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

public class Site {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public float lon;
    @Expose
    public float lat;

    public Site(String stopId) {
        this.id = stopId;
    }

    public Site(String name, String lon, String lat) {
        this.name = name;
        this.lon = new Float(lon);
        this.lat = new Float(lat);
    }

    public Site(String id, String name, String lon, String lat) {
        this.id = id;
        this.name = name;
        this.lon = new Float(lon);
        this.lat = new Float(lat);
    }
}
