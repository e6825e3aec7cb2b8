/*
 * Models one traffic category, such as a vehicle type, that groups its TrafficEvent list together
 * with status fields parsed from JSON. The type code constants here are what TrafficEvent.getIcon
 * compares its type against. Getters supply a name that is never null and an event list. Parceling
 * nests each event through TrafficEvent's own writeToParcel and CREATOR.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trafficstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TrafficTypes implements Parcelable {

    @Expose
    public String Id;
    @Expose
    public String Name;
    @Expose
    public String Type;
    @Expose
    public String StatusIcon;
    @Expose
    public List<TrafficEvent> Events;
    @Expose
    public Boolean Expanded;
    @Expose
    public Boolean HasPlannedEvent;

    /**
     * getIcon compares these codes case-sensitively. Both "fer" and "FERRY" map to the same boat
     * icon.
     */
    public static final String TYPE_BOAT = "boat";
    public static final String TYPE_BUS = "bus";
    public static final String TYPE_FERRY = "fer";
    public static final String TYPE_FERRY2 = "FERRY";
    public static final String TYPE_METRO = "metro";
    public static final String TYPE_TRAIN = "train";
    public static final String TYPE_TRAM = "tram";
    public static final String TYPE_LOCAL = "local";

    public TrafficTypes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return (Name == null) ? "" : Name;
    }

    public boolean hasPlannedEvents() {
        return HasPlannedEvent;
    }

    public boolean hasDisturbances() {
        return Events.size() > 1;
    }

    public List<TrafficEvent> getTrafficEvents() {
        // When Events is null, a new empty list is returned, and it is not stored back, so
        // anything added to it is lost.
        return (Events == null) ? new ArrayList<>() : Events;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.Type);
        dest.writeString(this.StatusIcon);
        // writeTypedList writes each event through TrafficEvent.writeToParcel without class names.
        // The constructor rebuilds them with createTypedArrayList and TrafficEvent.CREATOR, so
        // both sides must keep the same field order.
        dest.writeTypedList(this.Events);
        dest.writeValue(this.Expanded);
        dest.writeValue(this.HasPlannedEvent);
    }

    protected TrafficTypes(Parcel in) {
        this.Id = in.readString();
        this.Name = in.readString();
        this.Type = in.readString();
        this.StatusIcon = in.readString();
        this.Events = in.createTypedArrayList(TrafficEvent.CREATOR);
        // readValue returns null where null was written, so the Boolean fields survive parceling
        // unchanged.
        this.Expanded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.HasPlannedEvent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TrafficTypes> CREATOR = new Parcelable.Creator<TrafficTypes>() {
        @Override
        public TrafficTypes createFromParcel(Parcel source) {
            return new TrafficTypes(source);
        }

        @Override
        public TrafficTypes[] newArray(int size) {
            return new TrafficTypes[size];
        }
    };

}
