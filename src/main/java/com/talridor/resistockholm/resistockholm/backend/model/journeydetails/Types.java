/*
 * Wraps the Gson-mapped Type list of RouteIdx entries for parceling, writing it with
 * writeTypedList and rebuilding it through RouteIdx.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Types implements Parcelable {

    @Expose
    public List<RouteIdx> Type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Type);
    }

    public Types() {
    }

    /**
     * A null list written by writeTypedList is read back as null, not as an empty list.
     */
    protected Types(Parcel in) {
        this.Type = in.createTypedArrayList(RouteIdx.CREATOR);
    }

    public static final Creator<Types> CREATOR = new Creator<Types>() {
        @Override
        public Types createFromParcel(Parcel source) {
            return new Types(source);
        }

        @Override
        public Types[] newArray(int size) {
            return new Types[size];
        }
    };
}
