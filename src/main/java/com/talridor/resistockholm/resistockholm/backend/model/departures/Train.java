/*
 * Models a train departure. BTST holds and parcels the shared fields, and Train only names its
 * transport type and adds a CREATOR that rebuilds it through BTST's parcel constructor.
 */
package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

/**
 * A train departure.
 */
public class Train extends BTST {

    public Train() {

    }

    @Override
    protected String getTransportType() {
        // TRAIN selects the colour and icon letter through BTST's getTransport and getLetter.
        return Transport.TRAIN;
    }

    protected Train(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {
        @Override
        public Train createFromParcel(Parcel source) {
            return new Train(source);
        }

        @Override
        public Train[] newArray(int size) {
            return new Train[size];
        }
    };
}
