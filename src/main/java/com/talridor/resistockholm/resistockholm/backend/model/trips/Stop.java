/*
 * Holds a description, a destination, a route and a list of stop names as Gson fields, and passes
 * them through a Parcel in a fixed order.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Stop implements Parcelable {
    @Expose
    public String desc;
    @Expose
    public String dest;
    @Expose
    public String route;
    @Expose
    public List<String> stops;

    public Stop() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parameter dest hides the field of the same name, so the field has to be reached
        // through this.dest.
        dest.writeString(this.desc);
        dest.writeString(this.dest);
        dest.writeString(this.route);
        dest.writeStringList(this.stops);
    }

    protected Stop(Parcel in) {
        this.desc = in.readString();
        this.dest = in.readString();
        this.route = in.readString();
        // createStringArrayList pairs with writeStringList and builds a new ArrayList of the
        // names.
        this.stops = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {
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
