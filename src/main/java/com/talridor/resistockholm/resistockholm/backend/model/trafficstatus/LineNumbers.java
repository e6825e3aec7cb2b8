/*
 * Holds one text value and one optional Boolean flag, both filled from parsed JSON through their
 * @Expose fields, and carries them between Android components as a Parcelable.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trafficstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class LineNumbers implements Parcelable {

    @Expose
    public Boolean InputDataIsOptional;
    @Expose
    public String Text;


    public LineNumbers() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Boolean so that null can be stored and read back as null. The
        // Parcel constructor must read these two fields in this same order.
        dest.writeValue(this.InputDataIsOptional);
        dest.writeString(this.Text);
    }

    protected LineNumbers(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them, the flag first and then the
        // text.
        this.InputDataIsOptional = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.Text = in.readString();
    }

    public static final Parcelable.Creator<LineNumbers> CREATOR = new Parcelable.Creator<LineNumbers>() {
        @Override
        public LineNumbers createFromParcel(Parcel source) {
            return new LineNumbers(source);
        }

        @Override
        public LineNumbers[] newArray(int size) {
            return new LineNumbers[size];
        }
    };
}
