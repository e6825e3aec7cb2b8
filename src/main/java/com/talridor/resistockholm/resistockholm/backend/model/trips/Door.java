/*
 * Names a point with coordinates, compares by value and can be passed in a Parcel. equals and
 * hashCode use the same three fields, so doors work as keys in hash sets and maps. copy returns an
 * independent instance.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;

public class Door implements Parcelable {
    @Expose
    public String name;
    @Expose
    public double lat;
    @Expose
    public double lon;

    /**
     * Firebase's Exclude keeps these convenience getters from being written as properties beside
     * lat and lon.
     */
    @Exclude
    public double getLatitude(){return lat;}
    @Exclude
    public double getLongitude(){return lon;}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Door door = (Door) o;

        // Unlike ==, Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, which
        // matches how hashCode hashes the raw bits.
        if (Double.compare(door.lat, lat) != 0) return false;
        if (Double.compare(door.lon, lon) != 0) return false;
        return name != null ? name.equals(door.name) : door.name == null;

    }

    public Door copy(){
        Door door = new Door();
        door.name = this.name;
        door.lat = this.lat;
        door.lon = this.lon;
        return door;
    }



    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name != null ? name.hashCode() : 0;
        temp = Double.doubleToLongBits(lat);
        // Each double's 64 bits are folded into an int by xoring the high half into the low half,
        // then mixed in with the prime 31.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public Door(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(this.name);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    protected Door(Parcel in) {
        this.name = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    public static final Parcelable.Creator<Door> CREATOR = new Parcelable.Creator<Door>() {
        @Override
        public Door createFromParcel(Parcel source) {
            return new Door(source);
        }

        @Override
        public Door[] newArray(int size) {
            return new Door[size];
        }
    };
}
