/*
 * RouteDirection holds one direction of a route: its number, names, destination, the raw stop
 * coordinates, and a track of RoutePoints along the path. Stop points are derived lazily by
 * snapping each stop coordinate to its nearest track point. Those stop points feed findNextStop.
 * The geometric queries project positions onto track segments (pairs of consecutive track points).
 * They measure signed distances along the route, walk forward by a distance, and cut the track
 * into slices. Most of these methods read the track directly, so they need a non-null track.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteDirection implements Parcelable {
    @Expose
    private String          routeNumber         = "";
    @Expose
    private String          directionName       = "";
    @Expose
    private String          directionOrigin     = "";
    @Expose
    private String          directionDestination = "";
    @Expose
    private double          directionQuality    = 0.0;
    /**
     * This should never be null.
     */
    @Expose
    private List<LatLng>    stops               = new ArrayList<>();
    /**
     * Stays null when the no-arg constructor is used, as with NONE. Track-walking methods and
     * copy() need it set.
     */
    @Expose
    private List<RoutePoint> track              = null;

    /**
     * This should be initially null and populated when requested.
     */
    @Expose
    private List<RoutePoint> stopPoints         = null;

    /**
     * A stop counts as passed once RoutePoint.getRouteDistanceTo returns a value below the
     * negative of this.
     */
    public static final double THRESHOLD_STOP_PASSED    = 50.0;
    /**
     * These are the positions in the Object[] returned by findNearestPointAndIndex: the snapped
     * LatLng, then the segment index.
     */
    public static final int INDEX_LAT_LNG               = 0;
    public static final int INDEX_INDEX                 = 1;


    public static final RouteDirection NONE = new RouteDirection();

    public RouteDirection() {}

    public RouteDirection(String routeNumber, String directionName, String directionDestination,
                          List<RoutePoint> track, List<LatLng> stops) {
        this.routeNumber = routeNumber;
        this.directionName = directionName;
        this.directionDestination = directionDestination;
        this.track = track;
        this.stops = stops;
    }

    /**
     * Returns the first direction in list order that has a matching route number and whose
     * destination or direction name reaches the threshold under StringUtil.likeness. If nothing
     * matches, it returns NONE, never null.
     */
    public static RouteDirection getDirectionForDestination(
            List<RouteDirection> directions, String route, String directionString,
            double destinationThreshold) {
        for (RouteDirection direction : directions) {
            if (!direction.getRouteNumber().equals(route)) {
                continue;
            }
            String destination = direction.getDestination();
            String dirName = direction.getDirectionName();
            double destMetric = StringUtil.likeness(directionString, destination, true);
            double dirMetric = StringUtil.likeness(directionString, dirName, true);
            if (destMetric >= destinationThreshold || dirMetric >= destinationThreshold) {
                return direction;
            }
        }
        return NONE;
    }

    /**
     * A deep copy that needs track and stopPoints non-null. stopPoints stays null until
     * getStopPoints has run, so call that first.
     */
    public RouteDirection copy() {
        RouteDirection copy = new RouteDirection();
        copy.routeNumber = this.routeNumber;
        copy.directionName = this.directionName;
        copy.directionOrigin = this.directionOrigin;
        copy.directionDestination = this.directionDestination;
        copy.directionQuality = this.directionQuality;
        copy.stops = new ArrayList<>(this.stops.size());
        for (LatLng latLng : this.stops) {
            copy.stops.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        copy.track = new ArrayList<>(this.track.size());
        for (RoutePoint point : this.track) {
            copy.track.add(point.copy());
        }
        copy.stopPoints = new ArrayList<>(this.stopPoints.size());
        for (RoutePoint point : this.stopPoints) {
            copy.stopPoints.add(point.copy());
        }
        return copy;
    }

    /**
     * Concatenates with no separator, so "1" + "2X" and "12" + "X" give the same id.
     */
    public String getId() {
        return routeNumber + directionDestination;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setDestination(String destination) {
        this.directionDestination = destination;
    }

    public String getDestination() {
        return this.directionDestination;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getDirectionName() {
        return this.directionName;
    }

    public List<RoutePoint> getTrack() {
        return this.track;
    }

    public List<RoutePoint> getStopPoints() {
        // Each stop is snapped to the nearest track vertex. A null snap, which happens only with
        // an empty track, is dropped, so the list keeps the stops' order.
        if (stopPoints == null) {
            // If the stop points has not been calculated, do so now
            stopPoints = new ArrayList<>(30);
            for (LatLng latLng : stops) {
                RoutePoint point = findNearestRoutePoint(latLng);
                if (point != null) {
                    stopPoints.add(point);
                }
            }
        }
        // This runs on every call. It makes a non-empty track always yield at least one stop
        // point, which is the final track point.
        if (stopPoints.size() < 1 && getTrack().size() > 0) {
            stopPoints.add(getTrack().get(getTrack().size() - 1));
        }
        return stopPoints;
    }

    /**
     * Returns the first stop that has not been passed by more than
     * THRESHOLD_STOP_PASSED, or the last stop if all earlier ones are passed.
     */
    public RoutePoint findNextStop(RoutePoint routePoint) {
        List<RoutePoint> stopPoints = getStopPoints();
        if (stopPoints.size() == 0) {
            return this.track.size() > 0 ?
                    this.track.get(track.size() - 1) :
                    new RoutePoint(0.0, 0.0, 0L, 0.0);
        }
        RoutePoint nearestPoint = stopPoints.get(0);
        for (int i = 0; i < stopPoints.size() - 1; i++) {
            if (!(routePoint.getRouteDistanceTo(stopPoints.get(i))
                    < -RouteDirection.THRESHOLD_STOP_PASSED)) {
                return nearestPoint;
            }
            nearestPoint = stopPoints.get(i + 1);
        }
        return stopPoints.get(stopPoints.size() - 1);
    }

    public LatLngBounds getBounds() {
        double maxLat = -90;
        double minLat = 90;
        double maxLng = -180;
        double minLng = 180;
        LatLng southWest;
        LatLng northEast;
        // A single track point gives zero-size bounds at that point.
        if (getTrack().size() > 0) {
            for (RoutePoint point : getTrack()) {
                if (point.getLatitude() < minLat) {
                    minLat = point.getLatitude();
                }
                if (point.getLatitude() > maxLat) {
                    maxLat = point.getLatitude();
                }
                if (point.getLongitude() < minLng) {
                    minLng = point.getLongitude();
                }
                if (point.getLongitude() > maxLng) {
                    maxLng = point.getLongitude();
                }
            }
            southWest = new LatLng(minLat, minLng);
            northEast = new LatLng(maxLat, maxLng);
        } else {
            // No track: span the whole map (LatLng wraps a longitude of 180 to -180)
            southWest = new LatLng(maxLat, maxLng);
            northEast = new LatLng(minLat, 179.999999);
        }
        return new LatLngBounds(southWest, northEast);
    }

    /**
     * Compares track vertices only, not segments, by Location.distanceTo. With the strict < the
     * earliest of equally close points wins. An empty track returns null.
     */
    public RoutePoint findNearestRoutePoint(LatLng latLng) {
        Location l = new Location("");
        l.setLatitude(latLng.latitude);
        l.setLongitude(latLng.longitude);
        double minDist = 1000000000;
        RoutePoint bestPoint = null;
        for (RoutePoint routePoint : getTrack()) {
            double dist = l.distanceTo(routePoint.getLocation());
            if (dist < minDist) {
                minDist = dist;
                bestPoint = routePoint;
            }
        }
        return bestPoint;
    }

    /**
     * Both points are snapped to their nearest segments. If either is farther than maxDist, the
     * result is 0.
     */
    public double getRouteDistanceBetween(LatLng a, LatLng b, double maxDist) {
        Object[] aArr = findNearestPointAndIndex(a, maxDist);
        Object[] bArr = findNearestPointAndIndex(b, maxDist);
        LatLng aClosest = (LatLng) aArr[0];
        int aIndex = (int) aArr[1];
        LatLng bClosest = (LatLng) bArr[0];
        int bIndex = (int) bArr[1];
        double distance = 0.0;

        if (aIndex != -1 && bIndex != -1) {
            if (aIndex == bIndex) {
                if (aIndex >= track.size() - 1) {
                    return 0;
                }
                RoutePoint routePoint = track.get(aIndex);
                double aDist = Position.distanceBetween(
                        routePoint.getLatitude(), routePoint.getLongitude(),
                        aClosest.latitude, aClosest.longitude);
                double bDist = Position.distanceBetween(
                        routePoint.getLatitude(), routePoint.getLongitude(),
                        bClosest.latitude, bClosest.longitude);
                distance = Position.distanceBetween(
                        aClosest.latitude, aClosest.longitude,
                        bClosest.latitude, bClosest.longitude);
                // On a shared segment, the result is negative when a lies farther from the segment
                // start than b, that is, when b comes before a.
                if (aDist > bDist) {
                    distance = -distance;
                }
            } else {
                RoutePoint routePointA = track.get(aIndex);
                RoutePoint routePointB = track.get(bIndex);
                double aB = routePointA.getRouteDistanceTo(routePointB);
                double aADist = Position.distanceBetween(
                        routePointA.getLatitude(), routePointA.getLongitude(),
                        aClosest.latitude, aClosest.longitude);
                double bDist = Position.distanceBetween(
                        routePointB.getLatitude(), routePointB.getLongitude(),
                        bClosest.latitude, bClosest.longitude);
                // The route distance runs between the two segment start points, minus a's offset
                // into its segment, plus b's offset. For example, aB 300, aADist 20 and bDist 40
                // give 320.
                distance = aB - aADist + bDist;
            }
        }
        return distance;
    }

    /**
     * Walks forward from a, which lies on segment indexOfA. It returns a itself if the track ends
     * before the distance is used up.
     */
    public LatLng getLatLngAfterDistance(LatLng a, int indexOfA, double distance){
        double tmpDist = distance;

        for(int i = indexOfA+1; i < track.size(); i++){
            LatLng to = track.get(i).getLatLng();

            // The first leg runs from a to the next vertex and uses a straight-line distance. With
            // a leg of 100 and distance 60, tmpDist drops to -40 and the point lies at fraction
            // 0.6 of the leg.
            if(i == indexOfA+1){
                float[] results = new float[3];
                Location.distanceBetween(a.latitude, a.longitude,
                                                           to.latitude, to.longitude, results);
                double dist = results[0];

                tmpDist -= results[0];

                if(tmpDist < 0){

                    return Position.onLine(a.latitude, a.longitude,
                                           to.latitude, to.longitude, distance/dist).getLatLng();
                }
            }else{

                // Later legs take their length from the difference of consecutive getDistance
                // values, which treats those as cumulative along the track. For example, 50 left
                // on an 80 leg gives fraction 0.625.
                double dist = track.get(i).getDistance() - track.get(i-1).getDistance();


                if( dist > tmpDist){

                    return Position.onLine(track.get(i-1).getLatitude(), track.get(i-1).getLongitude(),
                                           to.latitude, to.longitude, tmpDist/dist).getLatLng();
                }

                tmpDist -= dist;
            }
        }

        return a;
    }

    /**
     * When no segment is within maxDist, findNearestPointAndIndex hands back latLng itself, so
     * this returns the input unchanged.
     */
    public LatLng projectOnMapIfPossible(LatLng latLng, double maxDist) {
        LatLng nearestInRoute = (LatLng) findNearestPointAndIndex(latLng, maxDist)[0];
        float[] result = new float[3];
        Location.distanceBetween(latLng.latitude, latLng.longitude,
                                 nearestInRoute.latitude, nearestInRoute.longitude, result);
        if (result[0] < maxDist) {
            return nearestInRoute;
        } else {
            return latLng;
        }
    }

    /**
     * @return new Object[]{ LatLng(Nearest point), Integer(index of line) }
     */
    public Object[] findNearestPointAndIndex(LatLng a, double maxDist) {
        Position position = new Position(a.latitude, a.longitude);
        List<RoutePoint> tmpList = this.getTrack();
        double[] result = new double[3];
        double bestDist = 1000000000;
        double bestLat = 0.0;
        double bestLng = 0.0;
        int bestLineIndex = 0;

        for (int i = 1; i < tmpList.size(); i++) {
            RoutePoint tmp1 = tmpList.get(i - 1);
            RoutePoint tmp2 = tmpList.get(i);
            position.projectOnNearbyLine(tmp1.getLatitude(), tmp1.getLongitude(), tmp2.getLatitude(), tmp2.getLongitude(), result);
            double tmpDist = result[2];
            if (tmpDist < bestDist) {
                bestDist = tmpDist;
                bestLineIndex = i - 1;
                bestLat = result[0];
                bestLng = result[1];
            }
        }

        if (bestDist < maxDist) {
            return new Object[]{new LatLng(bestLat, bestLng), bestLineIndex};
        } else {
            return new Object[]{a, -1};
        }
    }

    /**
     * Matches by reference (==), so an equal but separate RoutePoint yields NONE. The last point
     * returns itself.
     */
    public RoutePoint getNextPoint(RoutePoint point) {
        int index = 0;
        for (RoutePoint routePoint : getTrack()) {
            if (routePoint == point) {
                if (index < getTrack().size() - 1) {
                    return getTrack().get(index + 1);
                }
                return point;
            }
            index++;
        }
        return RoutePoint.NONE;
    }

    /**
     * Returns the end vertex of the nearest segment, with no distance limit. A track with fewer
     * than two points returns NONE.
     */
    public RoutePoint findNextRoutePoint(LatLng a) {
        Position position = new Position(a.latitude, a.longitude);
        List<RoutePoint> tmpList = this.getTrack();
        double[] result = new double[3];
        double bestDist = 1000000000;
        RoutePoint bestPoint = RoutePoint.NONE;
        for (int i = 1; i < tmpList.size(); i++) {
            RoutePoint tmp1 = tmpList.get(i-1);
            RoutePoint tmp2 = tmpList.get(i);
            position.projectOnNearbyLine(tmp1.getLatitude(), tmp1.getLongitude(), tmp2.getLatitude(), tmp2.getLongitude(), result);
            double tmpDist = result[2];
            if (tmpDist < bestDist) {
                bestDist = tmpDist;
                bestPoint = tmpList.get(i);
            }
        }
        return bestPoint;
    }

    /**
     * Returns RoutePoint.NONE if point is the first one in the collection
     * or it's otherwise missing.
     */
    public RoutePoint getRoutePointPrevTo(RoutePoint routePoint) {
        int pointIndex = this.track.indexOf(routePoint);
        if (pointIndex != -1) {
            if (pointIndex != 0) {
                return this.track.get(pointIndex - 1);
            }
        }
        return RoutePoint.NONE;
    }

    /**
     * Splits the route into parts where each part begins at the previous
     * point and ends at the next point. Also adds the beginning and end of
     * the route. If the points are not in sequential order, an exception is thrown.
     */
    public List<List<RoutePoint>> getSlices(LatLng... points) {
        List<List<RoutePoint>> sliceLists = new ArrayList<>(points.length);
        List<Integer> lastIndices = new ArrayList<>(points.length);
        lastIndices.add(0);
        int lastIndex = 0;
        for (LatLng latLng : points) {
            RoutePoint rPoint = findNearestRoutePoint(latLng);
            int newLastIndex = getTrack().indexOf(rPoint);
            if (newLastIndex <= lastIndex) {
                throw new IllegalArgumentException("Slice points must be ordered sequentially " +
                        "along the route.");
            }
            if (newLastIndex != getTrack().size() - 1) {
                lastIndices.add(newLastIndex);
                lastIndex = newLastIndex;
            }
        }

        for (int i = 0; i < lastIndices.size(); i++) {
            int nextIndex;
            if (i < lastIndices.size() - 1) {
                nextIndex = lastIndices.get(i + 1);
            } else {
                nextIndex = this.track.size() - 1;
            }
            sliceLists.add(this.track.subList(lastIndices.get(i), nextIndex + 1));
        }
        return sliceLists;
    }

    /**
     * Compares two points
     * @return Negative value if a is before b and positive a is after b. 0 if they are
     * the same point.
     */
    public int comparePoints(RoutePoint a, RoutePoint b) {
        // A point missing from the track has index -1 and so sorts before every present point.
        return (int) Math.signum(getTrack().indexOf(a) - getTrack().indexOf(b));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the Parcel constructor.
        dest.writeString(this.routeNumber);
        dest.writeString(this.directionName);
        dest.writeString(this.directionOrigin);
        dest.writeString(this.directionDestination);
        dest.writeDouble(this.directionQuality);
        dest.writeTypedList(this.stops);
        dest.writeList(this.track);
        dest.writeList(this.stopPoints);
    }

    protected RouteDirection(Parcel in) {
        this.routeNumber = in.readString();
        this.directionName = in.readString();
        this.directionOrigin = in.readString();
        this.directionDestination = in.readString();
        this.directionQuality = in.readDouble();
        this.stops = in.createTypedArrayList(LatLng.CREATOR);
        // After unparceling, track is never null.
        this.track = new ArrayList<>();
        in.readList(this.track, RoutePoint.class.getClassLoader());
        this.stopPoints = new ArrayList<>();
        in.readList(this.stopPoints, RoutePoint.class.getClassLoader());
        // An empty stop list is reset to null and rebuilt. This needs track, which is why track is
        // read first.
        if (this.stopPoints.isEmpty()) {
            this.stopPoints = null;
            getStopPoints();
        }
    }

    public static final Parcelable.Creator<RouteDirection> CREATOR = new Parcelable.Creator<RouteDirection>() {
        public RouteDirection createFromParcel(Parcel source) {
            return new RouteDirection(source);
        }

        public RouteDirection[] newArray(int size) {
            return new RouteDirection[size];
        }
    };
}
