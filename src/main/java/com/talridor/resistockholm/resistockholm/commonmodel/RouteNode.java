/*
 * RouteNode is a Position that adds a distance value. Gson fills that value from the JSON key
 * "dist". The JSONObject and coordinate constructors hand off to Position and leave distance at 0.
 * Parceling writes and reads the Position fields first, then distance.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Position that also carries a distance value.
 */
public class RouteNode extends Position {

    public RouteNode(JSONObject node) {
        super(node);
    }

    public RouteNode(double latitude, double longitude) {
        super(latitude, longitude);
    }

    @SerializedName("dist")
    public double distance;

    public double getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields. The Parcel constructor reads it in the same order.
        dest.writeDouble(this.distance);
    }

    protected RouteNode(Parcel in) {
        super(in);
        this.distance = in.readDouble();
    }

    public static final Parcelable.Creator<RouteNode> CREATOR = new Parcelable.Creator<RouteNode>() {
        public RouteNode createFromParcel(Parcel source) {
            return new RouteNode(source);
        }

        public RouteNode[] newArray(int size) {
            return new RouteNode[size];
        }
    };
}
