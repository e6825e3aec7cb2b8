/*
 * Wraps the Gson-mapped Line list of RouteIdx entries for parceling, writing it with
 * writeTypedList and rebuilding it through RouteIdx.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Lines implements Parcelable {

    @Expose
    public List<RouteIdx> Line;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Line);
    }

    public Lines() {
    }

    /**
     * A null list written by writeTypedList is read back as null, not as an empty list.
     */
    protected Lines(Parcel in) {
        this.Line = in.createTypedArrayList(RouteIdx.CREATOR);
    }

    public static final Creator<Lines> CREATOR = new Creator<Lines>() {
        @Override
        public Lines createFromParcel(Parcel source) {
            return new Lines(source);
        }

        @Override
        public Lines[] newArray(int size) {
            return new Lines[size];
        }
    };
}
