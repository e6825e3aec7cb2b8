/*
 * Holds a named place with coordinates, a scheduled date and time and an optional realtime date
 * and time; it can be passed in a Parcel and is read by Gson. The getters put placeholders in
 * place of missing text and build Calendar values. getRealtimeAsCalendar prefers the realtime pair
 * and falls back to the scheduled pair through getDateTimeAsCalendar. copy and the Parcel
 * constructor both carry all ten fields.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Location implements Parcelable {

    public static final double DIAMETER = 300.0;

    @Expose
    public String date;
    @Expose
    public String routeIdx;
    @Expose
    public String name;
    @Expose
    public double lat;
    @Expose
    public double lon;
    /**
     * Gson fills this from the "_id" key, while Firebase leaves it out of what it writes.
     */
    @Exclude
    @SerializedName("_id")
    @Expose
    public String id;
    @Expose
    public String time;
    @Expose
    public String type;
    @Expose
    public String rtTime;
    @Expose
    public String rtDate;


    public Location copy(){
        Location l = new Location();
        l.date = this.date;
        l.routeIdx = this.routeIdx;
        l.name = this.name;
        l.lat = this.lat;
        l.lon = this.lon;
        l.id = this.id;
        l.time = this.time;
        l.type = this.type;
        l.rtTime = this.rtTime;
        l.rtDate = this.rtDate;
        return l;
    }

    public Location() {

    }


    @Exclude
    public String getTime() {
        // Returns "-" for display when no time is set, unlike getRealTime, which can return null.
        return time != null ? time : "-";
    }

    @Exclude
    public String getName(){
        return name != null ? name : "-";
    }

    @Exclude
    public Calendar getDateTimeAsCalendar() {
        // Both date and time must be non-null and non-empty; otherwise the result is null rather
        // than a partly filled calendar.
        return (date != null && time != null) && (!date.isEmpty() && !time.isEmpty()) ? DateUtil.getCalendar(date, time) : null;
    }

    public boolean hasRealtime() {
        return rtTime != null && (!rtTime.isEmpty());
    }

    @Exclude
    public String getRealTime() {
        // An empty rtTime counts as no realtime, the same rule hasRealtime uses.
        return rtTime != null && (!rtTime.isEmpty()) ? rtTime : time;
    }

    @Exclude
    public Calendar getRealtimeAsCalendar() throws ParseException {
        // Realtime is used only when both its date and time are present. If either is missing, the
        // scheduled calendar is returned, and that may itself be null.
        if ((rtDate == null || rtTime == null) || (rtDate.isEmpty() || rtTime.isEmpty())) {
            return getDateTimeAsCalendar();
        }
        String realtime = rtDate + " " + rtTime;
        // The joined text must fit yyyy-MM-dd HH:mm in the default time zone. Any other layout
        // throws ParseException to the caller, while extra text after the minutes is ignored by
        // parse.
        Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(realtime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dt.getTime());
        return c;


    }


    @Exclude
    public double getLongitude() {
        return lon;
    }

    @Exclude
    public double getLatitude() {
        return lat;
    }

    @Exclude
    public LatLng getLatLng() {
        return new LatLng(lat, lon);
    }

    @Exclude
    public String getType() {
        return type;
    }

    public void setDate(String date){
        this.date = date;
    }

    @Exclude
    public String getDate(){
        return date;
    }

    @Exclude
    public String getRouteIdx(){
        // Null and empty both become an empty string, so callers never get null.
        return !TextUtils.isEmpty(routeIdx) ? routeIdx : "";
    }

    @Exclude
    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten fields are read back by position only, so this order must match the Parcel
        // constructor below.
        dest.writeString(this.date);
        dest.writeString(this.routeIdx);
        dest.writeString(this.name);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.id);
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeString(this.rtTime);
        dest.writeString(this.rtDate);
    }

    protected Location(Parcel in) {
        this.date = in.readString();
        this.routeIdx = in.readString();
        this.name = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.id = in.readString();
        this.time = in.readString();
        this.type = in.readString();
        this.rtTime = in.readString();
        this.rtDate = in.readString();
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
