/*
 * Wraps the Gson-mapped Name list of RouteIdx entries for parceling, writing it with
 * writeTypedList and rebuilding it through RouteIdx.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Names implements Parcelable {

    @Expose
    public List<RouteIdx> Name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Name);
    }

    public Names() {
    }

    /**
     * A null list written by writeTypedList is read back as null, not as an empty list.
     */
    protected Names(Parcel in) {
        this.Name = in.createTypedArrayList(RouteIdx.CREATOR);
    }

    public static final Creator<Names> CREATOR = new Creator<Names>() {
        @Override
        public Names createFromParcel(Parcel source) {
            return new Names(source);
        }

        @Override
        public Names[] newArray(int size) {
            return new Names[size];
        }
    };
}
