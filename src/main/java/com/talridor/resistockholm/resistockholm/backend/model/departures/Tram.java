/*
 * Models a tram departure. BTST holds and parcels the shared fields, and Tram only names its
 * transport type and adds a CREATOR that rebuilds it through BTST's parcel constructor.
 */
package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

/**
 * A tram departure.
 */
public class Tram extends BTST {

    public Tram() {

    }

    @Override
    protected String getTransportType() {
        // TRAM selects the colour and icon letter through BTST's getTransport and getLetter.
        return Transport.TRAM;
    }

    protected Tram(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Tram> CREATOR = new Parcelable.Creator<Tram>() {
        @Override
        public Tram createFromParcel(Parcel source) {
            return new Tram(source);
        }

        @Override
        public Tram[] newArray(int size) {
            return new Tram[size];
        }
    };
}
