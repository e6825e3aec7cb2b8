/*
 * Wraps the top level of a traffic status response, which is a list of TrafficTypes categories,
 * and parcels that list so the whole response can be passed between Android components.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trafficstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ResponseData implements Parcelable {

    @Expose
    public List<TrafficTypes> TrafficTypes;

    public ResponseData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element's class along with its data, so the reader needs a class
        // loader that can find TrafficTypes.
        dest.writeList(this.TrafficTypes);
    }

    protected ResponseData(Parcel in) {
        // readList appends into an existing list, so the list has to be created before reading. A
        // parcel written with an empty list yields an empty list here.
        this.TrafficTypes = new ArrayList<>();
        in.readList(this.TrafficTypes, TrafficTypes.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResponseData> CREATOR = new Parcelable.Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel source) {
            return new ResponseData(source);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
}
