/*
 * Wraps a Gson-exposed list of Leg objects so it can be passed through a Parcel; the list stays
 * null until Gson or a Parcel fills it.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LegList implements Parcelable {
    @Expose
    public List<Leg> Leg = null;

    public LegList(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.Leg);
    }

    protected LegList(Parcel in) {
        // readList appends to an existing list, so one is created first; Leg's class loader lets
        // the stored values be rebuilt.
        this.Leg = new ArrayList<Leg>();
        in.readList(this.Leg, Leg.class.getClassLoader());
    }

    public static final Parcelable.Creator<LegList> CREATOR = new Parcelable.Creator<LegList>() {
        @Override
        public LegList createFromParcel(Parcel source) {
            return new LegList(source);
        }

        @Override
        public LegList[] newArray(int size) {
            return new LegList[size];
        }
    };
}
