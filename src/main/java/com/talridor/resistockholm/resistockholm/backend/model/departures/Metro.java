/*
 * Models a metro departure. BTST holds and parcels the shared fields, and Metro only names its
 * transport type and adds a CREATOR that rebuilds it through BTST's parcel constructor.
 */
package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

/**
 * A metro departure.
 */
public class Metro extends BTST {

    public Metro() {

    }

    @Override
    protected String getTransportType() {
        // METRO selects the colour and icon letter through BTST's getTransport and getLetter.
        return Transport.METRO;
    }

    protected Metro(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Metro> CREATOR = new Parcelable.Creator<Metro>() {
        @Override
        public Metro createFromParcel(Parcel source) {
            return new Metro(source);
        }

        @Override
        public Metro[] newArray(int size) {
            return new Metro[size];
        }
    };
}
