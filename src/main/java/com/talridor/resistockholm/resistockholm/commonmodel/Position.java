package com.talridor.resistockholm.resistockholm.commonmodel;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.geometry.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A geo-location (latitude/longitude pair) in WGS84 coordinates.
 */
public class Position implements Parcelable {

    /**
     * The {@link android.os.Parcelable.Creator} for positions.
     */
    public static final Parcelable.Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(final Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(final int size) {
            return new Position[size];
        }
    };

    /**
     * Mean Earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371009.0;

    /**
     * The longitude of this position (East/West)
     */
    @Expose
    public double longitude;

    /**
     * The latitude of this position (North/South)
     */
    @Expose
    public double latitude;
    @Exclude
    private LatLng latLng;

    @Expose
    private String name;

    /**
     * Constructor
     *
     * @param in the parcel to be used
     */
    protected Position(final Parcel in) {
        name = "";

        // The read order (latitude, longitude, name) must match writeToParcel, or the fields come
        // back swapped.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.name = in.readString();
    }

    /**
     * Constructor
     *
     * @param position the JSON position object which is to be converted to a real position object
     */
    public Position(JSONObject position) {
        name = "";
        // optDouble yields NaN for a missing or non-numeric key, and optString yields an empty
        // string, so a partial JSON object still constructs.
        this.latitude = position.optDouble("lat");
        this.longitude = position.optDouble("lon");
        this.name = position.optString("name");
    }

    /**
     * @param latStr a latitude value as a String.
     * @param lngStr a longitude value as a String.
     * @return A {@link Position} created from the given Strings.
     */
    public static Position fromStrings(final String latStr, final String lngStr) {
        // Throws NumberFormatException for text that is not a number and NullPointerException for
        // null.
        return new Position(Double.parseDouble(latStr), Double.parseDouble(lngStr));
    }

    /**
     * @param latStr a latitude value as a String.
     * @param lngStr a longitude value as a String.
     * @param name   extra information about this position
     * @return A {@link Position} created from the given Strings.
     */
    public static Position fromStrings(final String latStr, final String lngStr,
                                       final String name) {

        final Position pos = new Position(Double.parseDouble(latStr), Double.parseDouble(lngStr));

        pos.name = name;

        return pos;
    }

    /**
     * Gets the position between two points in a straight line at a given ratio.
     *
     * @param lat1       a latitude.
     * @param lon1       a longitude.
     * @param lat2       a latitude.
     * @param lon2       a longitude.
     * @param proportion the proportion from the first point to the second
     * @return the position at the given proportion on the line between the first point and the second.
     */
    public static Position onLine(final double lat1, final double lon1, final double lat2, final double lon2, final double proportion) {
        // The exact endpoints are returned for 0 and 1, avoiding rounding from the trigonometry
        // below. Other values are not clamped, so proportions outside 0..1 extrapolate along the
        // same great circle.
        if (proportion == 0) {
            return new Position(lat1, lon1);
        }
        if (proportion == 1) {
            return new Position(lat2, lon2);
        }

        final double rlat1 = Math.toRadians(lat1);
        final double rlon1 = Math.toRadians(lon1);
        final double rlat2 = Math.toRadians(lat2);
        final double rlon2 = Math.toRadians(lon2);

        final double dLon = rlon2 - rlon1;

        final double y = Math.sin(dLon);
        final double x = Math.cos(rlat1) * Math.tan(rlat2) - Math.sin(rlat1) * Math.cos(dLon);
        // Initial bearing from the first point toward the second.
        final double θ = Math.atan2(y, x);

        // bD is the path's bearing where it crosses the equator, and a is the arc from that
        // crossing to the first point. Moving along the path then only means adding angle to a.
        final double bD = Math.asin(Math.sin(θ) * Math.cos(rlat1));
        final double a = Math.atan2(Math.tan(rlat1), Math.cos(θ));
        // Central angle between the two points in radians, by the spherical law of cosines.
        final double d = Math.acos(Math.sin(rlat1) * Math.sin(rlat2)
            + Math.cos(rlat1) * Math.cos(rlat2) * Math.cos(dLon));

        // Arc from the equator crossing to the wanted point. For example, a proportion of 0.5 adds
        // d / 2.
        final double b = a + (proportion * d);

        final double bLat = Math.asin(Math.cos(bD) * Math.sin(b));
        // The longitude change along the path is added to the first point's longitude. The result
        // is not wrapped into -180..180.
        final double bLon = (rlon1 - Math.atan2(Math.sin(bD) * Math.sin(a), Math.cos(a))
            + Math.atan2(Math.sin(bD) * Math.sin(b), Math.cos(b)));

        return new Position(Math.toDegrees(bLat), Math.toDegrees(bLon));
    }

    /**
     * Constructor.
     */
    public Position() {
        this(0, 0);
    }

    /**
     * Constructor.
     *
     * @param latitude  the position's latitude.
     * @param longitude the position's longitude.
     */
    public Position(final double latitude, final double longitude) {
        this(latitude, longitude, "");
    }

    /**
     * Constructor.
     *
     * @param latitude  the position's latitude.
     * @param longitude the position's longitude.
     * @param name      some extra information about the position
     */
    public Position(final double latitude, final double longitude, final String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    /**
     * @return A copy of this Position.
     */
    public Position copy() {
        return new Position(latitude, longitude, name);
    }

    /**
     * Converts point to a list of positions.
     *
     * @param points the points to be converted to a list of positions.
     * @return a list containing the converted points.
     */
    public static List<Position> fromPoints(final List<Point> points) {
        final List<Position> positions = new ArrayList<>(points.size());

        for (final Point point : points) {
            positions.add(fromStrings(point.lat, point.lon));
        }

        return positions;
    }

    /**
     * @return Gets the location.
     */
    @Exclude
    public Location getLocation() {
        final Location location = new Location("Position");

        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(0);

        return location;
    }

    /**
     * @return this position as a {@link LatLng} object
     */
    @Exclude
    public LatLng getLatLng() {
        // Built once from the coordinates at the first call. Assigning latitude or longitude
        // afterwards does not change the returned LatLng.
        if (latLng == null) {
            latLng = new LatLng(latitude, longitude);
        }

        return latLng;
    }

    /**
     * @return the longitude.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the latitude.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the distance between two lat/long coordinates.
     *
     * @param lat1 the latitude from.
     * @param lng1 the longitude from.
     * @param lat2 the latitude to.
     * @param lng2 the longitude to.
     * @return the distance between the two coordinate positions.
     */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        final float[] results = new float[1];
        // Distance in metres on the WGS84 ellipsoid. Only the first result slot is requested.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Projects this {@link Position} on a line between two given positions, finds the
     * position on the line closes to this position and an approximate distance to this position.
     *
     * @param latSegmentPoint1 the latitude of the first end of the line segment.
     * @param lngSegmentPoint1 the longitude of the first end of the line segment.
     * @param latSegmentPoint2 the latitude of the second end of the line segment.
     * @param lngSegmentPoint2 the longitude of the second end of the line segment.
     * @param result           the resulting position on the line segment and the approximate distance from this
     *                         position to the calculated position as a double[3]
     * @throws IllegalArgumentException for an illegal "result" parameter.
     */
    public void projectOnNearbyLine(double latSegmentPoint1, double lngSegmentPoint1, double latSegmentPoint2, double lngSegmentPoint2, double[] result) {
        if (result == null || result.length != 3) {
            throw new IllegalArgumentException("Argument 'results' must be a double[] of length 3.");
        }

        final double pointRadianLatitude = latitude;
        final double pointRadianLongitude = longitude;

        // Planar approximation. Coordinates stay in degrees, and longitudes are scaled around the
        // segment's midpoint by the cosine of its mid latitude, so one unit east roughly equals
        // one unit north. At 59.3 degrees the weight is about 0.51.
        final double segmentCenterY = (latSegmentPoint1 + latSegmentPoint2) / 2;
        final double segmentCenterX = (lngSegmentPoint1 + lngSegmentPoint2) / 2;
        final double segmentCenterRadianY = Math.PI * segmentCenterY / 180;
        final double weight = Math.abs(Math.cos(segmentCenterRadianY));
        // Latitudes are not scaled, so y1 equals latSegmentPoint2 and y2 equals latSegmentPoint1.
        final double y1 = segmentCenterY + latSegmentPoint2 - segmentCenterY;
        final double y2 = segmentCenterY + latSegmentPoint1 - segmentCenterY;
        final double x1 = segmentCenterX + (lngSegmentPoint2 - segmentCenterX) * weight;
        final double x2 = segmentCenterX + (lngSegmentPoint1 - segmentCenterX) * weight;

        final double segmentSquared =
            ((x2 - x1) * (x2 - x1)) +
                ((y2 - y1) * (y2 - y1)
                );
        final double px = segmentCenterX + (pointRadianLongitude - segmentCenterX) * weight;
        final double py = segmentCenterY + (pointRadianLatitude - segmentCenterY);
        // Dot product of the segment vector with the point's offset, both measured from (x2, y2).
        final double shortestVector = (x2 - x1) * (x2 - px) + (y2 - y1) * (y2 - py);

        // r is the projection parameter measured from (x2, y2) towards (x1, y1)
        final double r = shortestVector / segmentSquared;
        double lng;
        double lat;
        // Outside 0..1 the foot of the perpendicular lies beyond an end, so the nearest end is
        // used: r below 0 gives the second point, r above 1 the first.
        if (r < 0) {
            lng = x2;
            lat = y2;
        } else if (r > 1) {
            lng = x1;
            lat = y1;
        } else {
            lng = x2 + (r * (x1 - x2));
            lat = y2 + (r * (y1 - y2));
        }

        // Undoes the longitude scaling to get back to real degrees.
        final double endLng = segmentCenterX + (lng - segmentCenterX) / weight;
        final double endLat = lat;

        // Measured on the unscaled coordinates, so the distance is in metres rather than scaled
        // degrees.
        final double distance = distanceBetween(pointRadianLatitude, pointRadianLongitude, endLat, endLng);

        result[0] = endLat;
        result[1] = endLng;
        result[2] = distance;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Position)) {
            return false;
        }

        final Position thatPoint = (Position) o;
        // Coordinates are compared exactly, so positions a rounding error apart are not equal.
        final boolean isCoordEqual = thatPoint.latitude == latitude && thatPoint.longitude == longitude;
        final boolean isNameEqual = name == null ? thatPoint.name == null : name.equals(thatPoint.name);

        return isCoordEqual && isNameEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping equal positions in the same
        // bucket.
        long latitudeLong = Double.doubleToLongBits(latitude);
        int result = 31 * 17 + (int) (latitudeLong ^ (latitudeLong >>> 32)) + 17;
        long longitudeLong = Double.doubleToLongBits(longitude);
        result = result + (31 * result + (int) (longitudeLong ^ (longitudeLong >>> 32)));
        result = result + (31 * result + (name == null ? 0 : name.hashCode()));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.name);
    }
}// end Position
