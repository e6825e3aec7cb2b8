/*
 * Groups tariff details: a zone message, a remark message and a container of further tariff
 * messages. All three are exposed to Gson and nested as Parcelables when the object is written to
 * a Parcel.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Message;

public class PriceInfo implements Parcelable {
    @Expose
    public Message TariffZones;
    @Expose
    public Message TariffRemark;
    @Expose
    public TariffMessages TariffMessages;

    public PriceInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class so the matching readParcelable below can
        // rebuild it; the three calls must stay in this order.
        dest.writeParcelable(this.TariffZones, flags);
        dest.writeParcelable(this.TariffRemark, flags);
        dest.writeParcelable(this.TariffMessages, flags);
    }

    protected PriceInfo(Parcel in) {
        this.TariffZones = in.readParcelable(Message.class.getClassLoader());
        this.TariffRemark = in.readParcelable(Message.class.getClassLoader());
        // The qualified name points to the type, since the simple name here is also the name of
        // the field.
        this.TariffMessages = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.trips.TariffMessages.class.getClassLoader());
    }

    public static final Parcelable.Creator<PriceInfo> CREATOR = new Parcelable.Creator<PriceInfo>() {
        @Override
        public PriceInfo createFromParcel(Parcel source) {
            return new PriceInfo(source);
        }

        @Override
        public PriceInfo[] newArray(int size) {
            return new PriceInfo[size];
        }
    };
}
