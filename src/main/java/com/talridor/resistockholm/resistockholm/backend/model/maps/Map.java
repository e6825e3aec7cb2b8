package com.talridor.resistockholm.resistockholm.backend.model.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One network map of the list. The field names are the JSON keys.
 */
public class Map implements Parcelable {

    @Expose
    public String name;

    /**
     * Address of the map's PDF.
     */
    @Expose
    public String url;

    /**
     * Name of the drawable shown as the map's thumbnail.
     */
    @Expose
    public String image;

    /**
     * ARGB colour, for example 4278226378.
     */
    @Expose
    public long color;

    /**
     * BOAT_NETWORK, BUS_NETWORK, RAIL_NETWORK or OVERVIEW_MAP.
     */
    @Expose
    public String category;

    /**
     * Must read in the same order as writeToParcel: name, url, image, color, category.
     */
    private Map(Parcel in) {
        name = in.readString();
        url = in.readString();
        image = in.readString();
        color = in.readLong();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeLong(color);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Map> CREATOR = new Parcelable.Creator<Map>() {

        @Override
        public Map createFromParcel(Parcel in) {
            return new Map(in);
        }

        @Override
        public Map[] newArray(int size) {
            return new Map[size];
        }
    };
}
