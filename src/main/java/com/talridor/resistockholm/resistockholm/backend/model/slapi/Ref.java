package com.talridor.resistockholm.resistockholm.backend.model.slapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Reference to data the server can look up later, as {"ref": "..."}.
 */
public class Ref implements Parcelable {

    // Field name matches the JSON key used by the API
    @Expose
    public String ref;

    public Ref() {
    }

    public Ref copy() {
        Ref subject = new Ref();
        subject.ref = ref;
        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref);
    }

    protected Ref(Parcel in) {
        ref = in.readString();
    }

    public static final Creator<Ref> CREATOR = new Creator<Ref>() {
        @Override
        public Ref createFromParcel(Parcel in) {
            return new Ref(in);
        }

        @Override
        public Ref[] newArray(int size) {
            return new Ref[size];
        }
    };
}
