/*
 * Represents a place a trip can start or end at, either a transit stop, an address or a point
 * location, with its database id, usage data and flags. Several constructors build it from a
 * backend Site, a Point, raw coordinates or stored columns, mapping each source to one of the
 * TYPE_ codes kept as a decimal string. Validity checks decide whether it needs saving or is
 * corrupt, matching and sameness checks compare two places, and a Parcel carries the fields
 * between components.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.locations.Site;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

public class Stop implements DatabaseEntity, Parcelable
{
   /**
    * -1 marks a place not yet stored; hasId accepts any id of 0 or more.
    */
   private long id = -1;
   private String identifier;
   private String name = "", area;
   /**
    * One of the TYPE_ codes as a decimal string, such as "1" for a stop; getTypeAsInt and
    * getStopType parse it back.
    */
   private String type = String.valueOf(0);
   private String latitude;
   private String longitude;
   private int frequency;
   private long lastUsed;
   private boolean mIsFavorite = false;

   private boolean mDeleted = false;


   public static final int TYPE_ANY = 0;
   public static final int TYPE_STOP = 1;
   public static final int TYPE_ADDRESS = 2;
   public static final int TYPE_LOCATION = 3;

   /**
    * Shared empty place from the no-argument constructor, with id -1, empty name and type, and
    * null coordinates.
    */
   public static final Stop NONE = new Stop();

   public Stop(long id, String number, String partialName, String area, String type, String latitude, String longitude, int frequency, long lastUsed, boolean deleted) {
      this.id = id;
      this.identifier = number;
      this.name = partialName;
      this.area = area;
      this.type = type;
      this.latitude = latitude;
      this.longitude = longitude;
      this.frequency = frequency;
      this.lastUsed = lastUsed;
      this.mDeleted = deleted;
   }

   /**
    * Maps the Site type texts "Station", "Poi" and "Address" to TYPE_STOP, TYPE_LOCATION and
    * TYPE_ADDRESS and anything else to TYPE_ANY; id stays -1 and coordinates become decimal
    * strings.
    */
   public Stop(Site point) {
      identifier = point.SiteId;
      name = point.getName();
      area = point.getArea();
      switch (point.Type) {
         case "Station":
            type = String.valueOf(TYPE_STOP);
            break;
         case "Poi":
            type = String.valueOf(TYPE_LOCATION);
            break;
         case "Address":
            type = String.valueOf(TYPE_ADDRESS);
            break;
         default:
            type = String.valueOf(TYPE_ANY);
      }
      latitude = String.valueOf(point.getLatitude());
      longitude = String.valueOf(point.getLongitude());
   }

   /**
    * Only identifier and type are set, so name stays "" and isValidStop is false until a name is
    * given.
    */
   public static Stop getSLStop(String id) {
      Stop stop = new Stop();
      stop.identifier = id;
      stop.type = String.valueOf(TYPE_STOP);
      return stop;
   }

   public Stop(Point point) {
      identifier = "";
      name = point.getName();
      area = point.getArea();
      type = String.valueOf(TYPE_LOCATION);
      latitude = point.getLatitudeAsString();
      longitude = point.getLongitudeAsString();
   }

   public Stop(String latitude, String longitude, String name, String area, String stopId) {
      this.identifier = stopId;
      this.name = name;
      this.area = area;
      this.type = String.valueOf(TYPE_STOP);
      this.latitude = latitude;
      this.longitude = longitude;
   }

   public Stop() {
      this(-1, "");
   }

   public Stop(long id, String name) {
      this(id, name, "", "", "", null, null, 0, -1, false);
   }

   @Override
   public long getId() {
      return id;
   }

   @Override
   public void setId(long id) {
      this.id = id;
   }

   /**
    * Stored ids decide when both are at least 1; otherwise both identifiers must be non-empty and
    * not "0" to be compared, and every other case gives false, even for two places with neither id
    * nor identifier.
    */
   public boolean matchesIdentifierOf(Stop stop) {
      if (id >= 1 && stop.id >= 1) {
         return id == stop.id;
      } else if (!identifier.isEmpty() && !identifier.equals("0") && !stop.identifier.isEmpty() && !stop.identifier.equals("0")) {
         return identifier.equals(stop.identifier);
      }

      return false;
   }


   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   public boolean hasIdentifier() {
      return isIdentifier(identifier);
   }

   /**
    * Rejects null, "" and the texts "-1" and "0".
    */
   public static boolean isIdentifier(String identifier) {
      return identifier != null && !identifier.isEmpty() && !identifier.equals("-1") && !identifier.equals("0");
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public int getTypeAsInt() {
      return Integer.parseInt(type);
   }

   public String getArea() {
      return area;
   }

   public void setArea(String area) {
      this.area = area;
   }

   public void setFrequency(int frequency) {
      this.frequency = frequency;
   }

   public long getLastUsed() {
      return lastUsed;
   }

   public void setLastUsed(long lastUsed) {
      this.lastUsed = lastUsed;
   }

   /**
    * Scales the parsed degrees by one million and truncates to int, so "18.5" gives "18500000"; a
    * null or non-numeric latitude throws.
    */
   public String getLatitudeE6() {
      Double latitudeDouble = Double.parseDouble(getLatitude());
      int latitudeInt = (int)(latitudeDouble * 1E6);
      return String.valueOf(latitudeInt);
   }

   public String getLongitudeE6() {
      Double longitudeDouble = Double.parseDouble(getLongitude());
      int longitudeInt = (int)(longitudeDouble * 1E6);
      return String.valueOf(longitudeInt);
   }

   public String getLatitude() {
      return latitude;
   }

   public void setLatitude(String latitude) {
      this.latitude = latitude;
   }

   public String getLongitude() {
      return longitude;
   }

   public void setLongitude(String longitude) {
      this.longitude = longitude;
   }

   public void setFavorite(boolean isFavorite) {
      mIsFavorite = isFavorite;
   }

   public boolean isFavorite() {
      return mIsFavorite;
   }

   /**
    * Codes 1, 2 and 3 map to the stop, address and location texts; a null context, an unparsable
    * type or any other code gives "-".
    */
   public String getStopType(Context context) {
      if (context == null) {
         return "-";
      }
      try {
         switch (Integer.parseInt(type)) {
            case 1:
               return context.getResources().getString(R.string.STOP);
            case 2:
               return context.getResources().getString(R.string.ADDRESS);
            case 3:
               return context.getResources().getString(R.string.location);
            default:
               return "-";
         }
      } catch (Exception e) {
         return "-";
      }
   }

   /**
    * Parses type on each call, so a non-numeric type throws NumberFormatException here.
    */
   public boolean isCoordinate() {
      return getTypeAsInt() == Stop.TYPE_LOCATION || getTypeAsInt() == Stop.TYPE_ADDRESS;
   }

   public boolean isDeleted() {
      return mDeleted;
   }

   public void setDeleted(boolean deleted) {
      mDeleted = deleted;
   }


   /**
    * Types must match as strings first; stops then compare identifiers, addresses and locations
    * compare names, and any other type needs both identifier and name to match.
    */
   public boolean isSameAs(Stop other) {

      if (this.getType().equals(other.getType())) {
         switch (StringUtil.asInt(this.getType())) {
            case 1:

               return this.getIdentifier().equals(other.getIdentifier());
            case 2:

               return this.getName().equals(other.getName());
            case 3:
               return this.getName().equals(other.getName());
            default:
               return this.getIdentifier().equals(other.getIdentifier()) && this.getName().equals(other.getName());


         }

      }
      return false;

   }

   /**
    * True for a valid place with no id yet; isCorrupted covers the reverse, a stored place that no
    * longer passes isValid.
    */
   public boolean needsDbSave() {
      return isValid() && !isSavedInDb();
   }

   public boolean isSavedInDb() {
      return hasId();
   }

   public boolean isCorrupted() {
      return isSavedInDb() && !isValid();
   }

   public boolean hasId() {
      return id != -1 && id >= 0;
   }

   public boolean isValid() {
      return isValidAddressOrLocation() || isValidStop();
   }

   public boolean isValidStop() {
      // A stop needs type "1" plus a non-empty identifier and name; addresses and locations
      // instead need a name and both coordinate strings non-empty.
      return type.equals(String.valueOf(TYPE_STOP)) && !identifier.isEmpty() && !name.isEmpty();
   }

   public boolean isValidAddressOrLocation() {
      return (type.equals(String.valueOf(TYPE_ADDRESS)) || type.equals(String.valueOf(TYPE_LOCATION))) && !name.isEmpty() && latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty();
   }

   public String getAPIDefectMessage(Context context) {
      return "";
   }


   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Writes fields in the order the Parcel constructor reads them, with each boolean as one byte;
    * a field added on one side must be added at the same position on the other.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.id);
      dest.writeString(this.identifier);
      dest.writeString(this.name);
      dest.writeString(this.area);
      dest.writeString(this.type);
      dest.writeString(this.latitude);
      dest.writeString(this.longitude);
      dest.writeInt(this.frequency);
      dest.writeByte(this.mIsFavorite ? (byte) 1 : (byte) 0);
      dest.writeByte(this.mDeleted ? (byte) 1 : (byte) 0);
   }

   protected Stop(Parcel in) {
      this.id = in.readLong();
      this.identifier = in.readString();
      this.name = in.readString();
      this.area = in.readString();
      this.type = in.readString();
      this.latitude = in.readString();
      this.longitude = in.readString();
      this.frequency = in.readInt();
      this.mIsFavorite = in.readByte() != 0;
      this.mDeleted = in.readByte() != 0;
   }

   public static final Creator<Stop> CREATOR = new Creator<Stop>() {
      @Override
      public Stop createFromParcel(Parcel source) {
         return new Stop(source);
      }

      @Override
      public Stop[] newArray(int size) {
         return new Stop[size];
      }
   };
}
