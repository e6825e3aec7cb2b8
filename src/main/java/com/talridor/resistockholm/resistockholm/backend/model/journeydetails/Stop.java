/*
 * Models one stop of a journey: its name, id, latitude and longitude as strings, route index, and
 * departure date and time. A Position is parsed from lat and lon on first request and cached.
 * moveForward shifts the departure by a given number of milliseconds through DateUtil. copy
 * produces an independent Stop. The class is parceled with the cached position included, which may
 * still be null.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.Calendar;

public class Stop implements Parcelable {

    @Expose
    public String name;

    @Expose
    public String id;

    @Expose
    public String lat;

    @Expose
    public String lon;

    @Expose
    public String routeIdx;

    @Expose
    public String depTime;

    @Expose
    public String depDate;

    @Exclude
    @Expose
    private Position position;

    /**
     * Builds a new Stop with the same field values and, when a position is cached, position.copy()
     * of it. Calling moveForward on the copy rewrites only the copy's own strings.
     */
    public Stop copy() {
        Stop copy = new Stop();
        copy.name = name;
        copy.id = id;
        copy.lat = lat;
        copy.lon = lon;
        copy.routeIdx = routeIdx;
        copy.depTime = depTime;
        copy.depDate = depDate;
        // position is created lazily and may not exist yet
        copy.position = position != null ? position.copy() : null;
        return copy;
    }

    /**
     * Parses lat and lon on the first call and caches the result. If parsing throws
     * NumberFormatException it returns null without caching, so later calls try again. Once
     * cached, later edits to lat or lon are not reflected.
     */
    @Exclude
    public Position getPosition() {
        if (position == null) {
            try {
                position = new Position(Double.parseDouble(lat), Double.parseDouble(lon));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return position;
    }

    /**
     * Adds moveTime milliseconds to the departure. For example, 300000 moves a 10:58 departure to
     * 11:03, and the date string rolls over when midnight is passed. Nothing changes when either
     * string is null or empty, or when DateUtil cannot build a Calendar from them.
     */
    public void moveForward(long moveTime) {
        if (!StringUtil.isNullOrEmpty(depTime) && !StringUtil.isNullOrEmpty(depDate)) {
            Calendar c = DateUtil.getCalendar(depDate, depTime);
            if (c != null) {
                long newTime = c.getTimeInMillis() + moveTime;
                depDate = DateUtil.getDateString(newTime);
                depTime = DateUtil.getTimeString(newTime);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.routeIdx);
        dest.writeString(this.depTime);
        dest.writeString(this.depDate);
        // Position goes last and may be null; it then reads back as null, and getPosition parses
        // it again on demand.
        dest.writeParcelable(this.position, flags);
    }

    public Stop() {
    }

    protected Stop(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.routeIdx = in.readString();
        this.depTime = in.readString();
        this.depDate = in.readString();
        this.position = in.readParcelable(Position.class.getClassLoader());
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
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
