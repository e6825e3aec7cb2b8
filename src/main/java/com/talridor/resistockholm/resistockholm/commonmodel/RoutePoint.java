/*
 * Models one point of a route with coordinates, a time and a running distance from the route's
 * start, and turns backend point or stop lists into ordered lists of these points. fromPointList
 * fills the running distance by summing straight-line hops between neighbours, and
 * getRouteDistanceTo later subtracts two such totals. A Location view is built lazily for bearing
 * and distance math, while the plain fields travel through Gson exposure and through a Parcel in a
 * fixed order.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RoutePoint implements Parcelable
{
   @Expose
   int id;
   @Expose
   private int type;
   @Expose
   private double latitude;
   @Expose
   private double longitude;
   @Expose
   private long time;
   @Expose
   private double distance;

   /**
    * Cached Location from getLocation; it is transient and not exposed, so it is never serialised
    * and is rebuilt on demand after a copy, a parcel or a JSON load.
    */
   private transient Location location;

   public static final RoutePoint NONE = new RoutePoint(0, 0, 0, 0);

   public static final int TYPE_WAYPOINT = 0;
   public static final int TYPE_STOP = 100;

   /**
    * Both strings go through Double.parseDouble, so null or non-numeric text throws; time and
    * distance start at 0.
    */
   public static RoutePoint fromStrings(String latitude, String longitude) {
      return new RoutePoint(
            Double.parseDouble(latitude),
            Double.parseDouble(longitude),
            0, 0
      );
   }

   public RoutePoint(double latitude, double longitude, long time, double distance) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.time = time;
      this.distance = distance;
   }

   /**
    * Copies id and type as well as the constructor fields, but not the cached Location, which the
    * copy builds again on first use.
    */
   public RoutePoint copy() {
      RoutePoint newPoint = new RoutePoint(latitude, longitude, time, distance);
      newPoint.id = id;
      newPoint.type = type;
      return newPoint;
   }

   /**
    * Keeps input order and gives each point the running total in meters of the straight-line hops
    * so far, so the first point gets 0; hops of 120 and 80 give distances 0, 120 and 200. An empty
    * list gives an empty list.
    */
   public static List<RoutePoint> fromPointList(List<com.talridor.resistockholm.resistockholm.backend.model.geometry.Point> points) {
      List<RoutePoint> routePoints = new ArrayList<>(points.size());
      Location location = new Location("");

      RoutePoint lastRoutePoint = null;
      double totalDistance = 0;
      for (com.talridor.resistockholm.resistockholm.backend.model.geometry.Point point : points) {
         RoutePoint routePoint = fromStrings(point.lat, point.lon);

         if (lastRoutePoint != null) {
            location.setLatitude(routePoint.latitude);
            location.setLongitude(routePoint.longitude);
            totalDistance += lastRoutePoint.getLocation().distanceTo(location);
         }

         routePoint.setDistance(totalDistance);
         routePoints.add(routePoint);
         lastRoutePoint = routePoint;
      }
      return routePoints;
   }

   public static List<RoutePoint> fromStopList(List<com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop> stops) {
      List<RoutePoint> routePoints = new ArrayList<>(stops.size());
      for (com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop stop : stops) {
         RoutePoint routePoint = fromStrings(stop.lat, stop.lon);
         routePoints.add(routePoint);
      }
      return routePoints;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public void setDistance(double distance) {
      this.distance = distance;
   }

   public double getDistance() {
      return distance;
   }

   public void setType(int id, int type) {
      this.id = id;
      this.type = type;
   }

   public int getType() {
      return type;
   }

   public double getLatitude() {
      return latitude;
   }

   public double getLongitude() {
      return longitude;
   }

   public LatLng getLatLng() {
      return new LatLng(latitude, longitude);
   }

   /**
    * Built on first call from the fields at that moment and then reused, so a later setTime does
    * not reach the cached Location.
    */
   public Location getLocation() {
      if (location == null) {
         location = new Location("RoutePoint");
         location.setLatitude(latitude);
         location.setLongitude(longitude);
         location.setTime(time);
      }
      return location;
   }

   public long getTime() {
      return time;
   }

   /**
    * Difference of the two running distances along the route, not a straight line: with this at
    * 300 and other at 1200 the result is 900, and it is negative when other lies earlier.
    */
   public double getRouteDistanceTo(RoutePoint other) {
      return other.distance - distance;
   }

   public float getBearingTo(RoutePoint other) {
      return getLocation().bearingTo(other.getLocation());
   }


   /**
    * Writes the fields in exactly the order the Parcel constructor reads them; changing one side
    * alone shifts every later value.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(id);
      dest.writeInt(type);
      dest.writeDouble(latitude);
      dest.writeDouble(longitude);
      dest.writeLong(time);
      dest.writeDouble(distance);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public static final Parcelable.Creator<RoutePoint> CREATOR
         = new Parcelable.Creator<RoutePoint>() {
      @Override
      public RoutePoint createFromParcel(Parcel in) {
         return new RoutePoint(in);
      }

      @Override
      public RoutePoint[] newArray(int size) {
         return new RoutePoint[size];
      }
   };

   protected RoutePoint(Parcel in) {
      id = in.readInt();
      type = in.readInt();
      latitude = in.readDouble();
      longitude = in.readDouble();
      time = in.readLong();
      distance = in.readDouble();
   }
}
