/*
 * Describes one stop on a journey by stop id, coordinates, a scheduled time and a realtime time.
 * The scheduled time arrives in milliseconds but is kept in whole seconds, with getDateMs
 * converting back, while the realtime value is kept as given. Gson treats the @Expose fields as
 * serializable when exposure filtering is on, and realtimeDate has no such annotation.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.gson.annotations.Expose;

public class JourneyPointSpecification {
    @Expose
    private final String stopId;

    @Expose
    private final double lat;

    @Expose
    private final double lon;

    // Stored in seconds
    @Expose
    private long date;

    private final long realtimeDate;

    public JourneyPointSpecification(long date, double latitude, double longitude, String
            originId, long realtimeDate) {
        // Integer division drops the sub-second part: 1500 ms is stored as 1, and getDateMs then
        // returns 1000.
        this.date = date / 1000;
        lat = latitude;
        lon = longitude;
        stopId = originId;
        this.realtimeDate = realtimeDate;
    }

    public long getDate() {
        return date;
    }

    public long getDateMs() {
        return date * 1000;
    }

    public void moveForward(long duration) {
        // Truncates the same way, so a 2999 ms move adds 2 seconds and any move under 1000 ms has
        // no effect.
        date += duration / 1000;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getStopId() {
        return stopId;
    }

    public long getRealtimeDate() {
        return realtimeDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JourneyPointSpecification
                that = (JourneyPointSpecification) o;

        // Compares stored seconds, so points built from times within the same second are equal if
        // the other fields match.
        if (date != that.date) return false;
        if (Double.compare(that.lat, lat) != 0) return false;
        if (Double.compare(that.lon, lon) != 0) return false;
        if (realtimeDate != that.realtimeDate) return false;
        return stopId != null ? stopId.equals(that.stopId) : that.stopId == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same fields that equals compares, keeping the two consistent.
        result = (int) (date ^ (date >>> 32));
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (stopId != null ? stopId.hashCode() : 0);
        result = 31 * result + (int) (realtimeDate ^ (realtimeDate >>> 32));
        return result;
    }
}
