/*
 * Wraps the Gson-mapped Direction list of RouteIdx entries so it can cross a Parcel. The list is
 * written with writeTypedList and rebuilt through RouteIdx.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Directions implements Parcelable {

    @Expose
    public List<RouteIdx> Direction;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Direction);
    }

    public Directions() {
    }

    protected Directions(Parcel in) {
        // createTypedArrayList yields an ArrayList, and a null list written by writeTypedList
        // comes back as null.
        this.Direction = in.createTypedArrayList(RouteIdx.CREATOR);
    }

    public static final Creator<Directions> CREATOR = new Creator<Directions>() {
        @Override
        public Directions createFromParcel(Parcel source) {
            return new Directions(source);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };
}
