/*
 * Carries the ordered Stop list of a journey detail across a Parcel. The list is written with
 * writeTypedList and each Stop is rebuilt through Stop.CREATOR, so every Stop's fields, including
 * any cached position, travel with it.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the list of stops, read from the JSON key "Stop".
 */
public class Stops implements Parcelable {

    @Expose
    @SerializedName("Stop")
    public List<Stop> Stop_2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Stop_2);
    }

    public Stops() {
    }

    /**
     * A null list written by writeTypedList is read back as null, not as an empty list.
     */
    protected Stops(Parcel in) {
        this.Stop_2 = in.createTypedArrayList(Stop.CREATOR);
    }

    public static final Creator<Stops> CREATOR = new Creator<Stops>() {
        @Override
        public Stops createFromParcel(Parcel source) {
            return new Stops(source);
        }

        @Override
        public Stops[] newArray(int size) {
            return new Stops[size];
        }
    };
}
