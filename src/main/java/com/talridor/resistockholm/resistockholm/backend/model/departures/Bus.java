package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

/**
 * A bus departure. Buses also name the stop point they leave from, such as "A".
 */
public class Bus extends BTST {

    @Expose
    public String StopPointDesignation;

    public Bus() {

    }

    public String getStopPointDesignation() {
        return StopPointDesignation;
    }

    @Override
    protected String getTransportType() {
        return Transport.BUS;
    }

    /**
     * Buses are grouped by stop area only, as DepartureTable.Header.getKey does for them.
     */
    @Override
    public String getHeaderKey() {
        return StopAreaName.toLowerCase();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.StopPointDesignation);
    }

    protected Bus(Parcel in) {
        super(in);
        this.StopPointDesignation = in.readString();
    }

    public static final Parcelable.Creator<Bus> CREATOR = new Parcelable.Creator<Bus>() {
        @Override
        public Bus createFromParcel(Parcel source) {
            return new Bus(source);
        }

        @Override
        public Bus[] newArray(int size) {
            return new Bus[size];
        }
    };
}
