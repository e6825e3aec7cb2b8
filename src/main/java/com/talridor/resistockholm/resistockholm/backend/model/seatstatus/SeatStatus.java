/*
 * Carries a single integer Prognosis that Gson reads from JSON and that moves between Android
 * components as a Parcelable.
 */
package com.talridor.resistockholm.resistockholm.backend.model.seatstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SeatStatus implements Parcelable {

    @Expose
    public int Prognosis;

    /**
     * Reads the single int that writeToParcel writes; the type and order on both sides must match.
     */
    protected SeatStatus(Parcel in) {
        Prognosis = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Prognosis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeatStatus> CREATOR = new Creator<SeatStatus>() {
        @Override
        public SeatStatus createFromParcel(Parcel in) {
            return new SeatStatus(in);
        }

        @Override
        public SeatStatus[] newArray(int size) {
            return new SeatStatus[size];
        }
    };
}
