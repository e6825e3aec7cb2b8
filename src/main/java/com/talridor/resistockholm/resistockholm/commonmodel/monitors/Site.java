/*
 * Holds a site's id and name, with optional longitude and latitude kept as strings. The
 * two-argument constructor leaves the coordinates null. There are no setters, so values are fixed
 * at construction.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

public class Site {

    private String mId;
    private String mName;
    private String mLon;
    private String mLat;

    public Site(String id, String name) {
        mId = id;
        mName = name;
    }

    public Site(String id, String name, String lon, String lat) {
        mId = id;
        mName = name;
        mLon = lon;
        mLat = lat;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getLon() {
        return mLon;
    }

    public String getLat() {
        return mLat;
    }
}
