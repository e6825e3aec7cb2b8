/*
 * Wraps the list of Map objects that Gson deserializes, and writes and reads it as a typed parcel
 * list using Map.CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Maps implements Parcelable{

    @Expose
    private List<Map> maps;

    /**
     * The constructor is private, so instances come only from Gson or CREATOR.
     * createTypedArrayList reads back exactly what writeTypedList writes.
     */
    private Maps(Parcel in) {
        maps = in.createTypedArrayList(Map.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(maps);
    }

    public List<Map> getMaps() {
        return maps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Maps> CREATOR = new Parcelable.Creator<Maps>() {

        @Override
        public Maps createFromParcel(Parcel in) {
            return new Maps(in);
        }

        @Override
        public Maps[] newArray(int size) {
            return new Maps[size];
        }
    };
}
