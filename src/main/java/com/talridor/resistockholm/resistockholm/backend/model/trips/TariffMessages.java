/*
 * Wraps a list of tariff Message objects so it can be passed in a Parcel.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Message;

import java.util.List;

public class TariffMessages implements Parcelable {
    /**
     * The list stays null until Gson or a Parcel fills it.
     */
    @Expose
    public List<Message> TariffMessage;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each element's fields without its class name, so reading must use
        // the element's creator, as the constructor does with Message.CREATOR.
        dest.writeTypedList(this.TariffMessage);
    }

    public TariffMessages() {
    }

    protected TariffMessages(Parcel in) {
        this.TariffMessage = in.createTypedArrayList(Message.CREATOR);
    }

    public static final Parcelable.Creator<TariffMessages> CREATOR = new Parcelable.Creator<TariffMessages>() {
        @Override
        public TariffMessages createFromParcel(Parcel source) {
            return new TariffMessages(source);
        }

        @Override
        public TariffMessages[] newArray(int size) {
            return new TariffMessages[size];
        }
    };
}
