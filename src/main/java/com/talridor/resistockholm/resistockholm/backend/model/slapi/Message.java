/*
 * Wraps a single text value stored under the JSON key "$". Reading is null-safe, and the value can
 * be copied and written to a parcel.
 */
package com.talridor.resistockholm.resistockholm.backend.model.slapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Message implements Parcelable {

    // Field name matches the JSON key used by the API
    @Expose
    private String $;

    /**
     * Defaults to the empty string, so a Message built in code reads as "" until its text is set.
     */
    public Message() {
        this("");
    }

    public Message(String v) {
        $ = v;
    }

    /**
     * The copy shares the same String, and because Strings are immutable, the two Messages stay
     * independent.
     */
    public Message copy() {
        return new Message($);
    }

    /**
     * A null value, for example a JSON null or a null string restored from a parcel, reads as "".
     */
    public String getText() {
        if($ == null)
            return "";
        return $;
    }

    public void setText(String text) {
        $ = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString($);
    }

    protected Message(Parcel in) {
        $ = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
