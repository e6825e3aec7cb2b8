/*
 * Maps the top level of a trip search response through Gson: the error and schema fields plus the
 * list of trips, read from the JSON key "Trip". The trips are parcelled as a typed list with
 * Trip.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripList implements Parcelable {
    @Expose
    public String noNamespaceSchemaLocation, errorCode, errorText, $;

    @Expose
    @SerializedName("Trip")
    public List<Trip> Trip_2;

    public TripList() {
    }

    public void setDidRequestRealtime(boolean requested) {
        // Sets the realtime flag on every trip; Trip_2 must not be null here.
        for (Trip item : Trip_2) {
            item.setDidRequestRealtime(requested);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.noNamespaceSchemaLocation);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorText);
        dest.writeString(this.$);
        // Each trip is written by its own writeToParcel after the four strings; the constructor
        // below reads them in this same order.
        dest.writeTypedList(this.Trip_2);
    }

    protected TripList(Parcel in) {
        this.noNamespaceSchemaLocation = in.readString();
        this.errorCode = in.readString();
        this.errorText = in.readString();
        this.$ = in.readString();
        this.Trip_2 = in.createTypedArrayList(Trip.CREATOR);
    }

    public static final Parcelable.Creator<TripList> CREATOR = new Parcelable.Creator<TripList>() {
        @Override
        public TripList createFromParcel(Parcel source) {
            return new TripList(source);
        }

        @Override
        public TripList[] newArray(int size) {
            return new TripList[size];
        }
    };
}
