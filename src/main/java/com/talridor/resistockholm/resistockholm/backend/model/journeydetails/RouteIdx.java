/*
 * Holds one route-index entry: the routeIdxFrom and routeIdxTo strings plus a $ string. It is
 * mapped by Gson and parceled as three strings. Directions, Lines, Names and Types each keep a
 * list of these entries and rebuild it through this CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RouteIdx implements Parcelable {

    @Expose
    public String routeIdxFrom;

    @Expose
    public String routeIdxTo;

    @Expose
    public String $;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeIdxFrom);
        dest.writeString(this.routeIdxTo);
        dest.writeString(this.$);
    }

    public RouteIdx() {
    }

    /**
     * Reads routeIdxFrom, routeIdxTo and $ in the order writeToParcel writes them; swapping two
     * reads would silently swap their values.
     */
    protected RouteIdx(Parcel in) {
        this.routeIdxFrom = in.readString();
        this.routeIdxTo = in.readString();
        this.$ = in.readString();
    }

    public static final Creator<RouteIdx> CREATOR = new Creator<RouteIdx>() {
        @Override
        public RouteIdx createFromParcel(Parcel source) {
            return new RouteIdx(source);
        }

        @Override
        public RouteIdx[] newArray(int size) {
            return new RouteIdx[size];
        }
    };
}
