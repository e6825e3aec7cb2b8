/*
 * Models a ship departure. It names its transport type, groups headers without direction, and
 * parcels entirely through BTST.
 */
package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

/**
 * A ship departure.
 */
public class Ship extends BTST {

    public Ship() {

    }

    @Override
    protected String getTransportType() {
        return Transport.SHIP;
    }

    /**
     * Ships are grouped by stop area and line group, as DepartureTable.Header.getKey does for them.
     */
    @Override
    public String getHeaderKey() {
        // For example, StopAreaName "Pier" and GroupOfLine "Ferry" give "pierferry".
        // JourneyDirection is left out, so both directions share one header. A null GroupOfLine
        // adds "null" to the key.
        return (StopAreaName + GroupOfLine).toLowerCase();
    }

    protected Ship(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Ship> CREATOR = new Parcelable.Creator<Ship>() {
        @Override
        public Ship createFromParcel(Parcel source) {
            return new Ship(source);
        }

        @Override
        public Ship[] newArray(int size) {
            return new Ship[size];
        }
    };
}
