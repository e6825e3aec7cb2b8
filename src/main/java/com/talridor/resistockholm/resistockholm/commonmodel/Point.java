package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * A picked or located geographic point. Name and area are empty until geoCode has looked up the
 * address at the point.
 */
public class Point implements Parcelable {
   private static final String TAG = "Point";

   private double latitude;
   private double longitude;
   private String name = "";
   private String area = "";

   public Point(Location location) {
      this.latitude = location.getLatitude();
      this.longitude = location.getLongitude();
   }

   public Point(LatLng latLng) {
      this.latitude = latLng.latitude;
      this.longitude = latLng.longitude;
   }

   /**
    * Looks up the address at the point and takes the street and number as the name and the town
    * as the area. It blocks while the lookup runs, so callers run it off the UI thread. When no
    * address is found, the name becomes the coordinates and the area stays as it was.
    */
   public void geoCode(Context context) {
      List<Address> addresses = null;
      try {
         addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
      } catch (IOException | IllegalArgumentException e) {
         Log.e(TAG, "Reverse geocoding failed", e);
      }

      if (addresses == null || addresses.isEmpty()) {
         name = getLatitudeAsString() + ", " + getLongitudeAsString();
         return;
      }

      Address address = addresses.get(0);
      // For example thoroughfare "Storgatan" and sub-thoroughfare "1" give "Storgatan 1". Without
      // a street, the first address line is used.
      if (address.getThoroughfare() != null) {
         name = address.getThoroughfare();
         if (address.getSubThoroughfare() != null) {
            name += " " + address.getSubThoroughfare();
         }
      } else if (address.getMaxAddressLineIndex() >= 0) {
         name = address.getAddressLine(0);
      } else {
         name = getLatitudeAsString() + ", " + getLongitudeAsString();
      }
      if (address.getLocality() != null) {
         area = address.getLocality();
      }
   }

   public String getName() {
      return name;
   }

   public String getArea() {
      return area;
   }

   public LatLng getLatLng() {
      return new LatLng(latitude, longitude);
   }

   /**
    * Decimal degrees as Java prints a double, for example "59.342812".
    */
   public String getLatitudeAsString() {
      return String.valueOf(latitude);
   }

   public String getLongitudeAsString() {
      return String.valueOf(longitude);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(this.latitude);
      dest.writeDouble(this.longitude);
      dest.writeString(this.name);
      dest.writeString(this.area);
   }

   /**
    * Must read in the same order as writeToParcel: latitude, longitude, name, area.
    */
   protected Point(Parcel in) {
      this.latitude = in.readDouble();
      this.longitude = in.readDouble();
      this.name = in.readString();
      this.area = in.readString();
   }

   public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
      @Override
      public Point createFromParcel(Parcel source) {
         return new Point(source);
      }

      @Override
      public Point[] newArray(int size) {
         return new Point[size];
      }
   };
}
