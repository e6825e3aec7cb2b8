/*
 * Holds the list of Message objects found under the JSON key RTUMessage. It has the same deep-copy
 * and parceling behaviour as Notes.
 */
package com.talridor.resistockholm.resistockholm.backend.model.slapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RTUMessages implements Parcelable {

    @Expose
    public List<Message> RTUMessage;

    /**
     * The copy always has a non-null list: a null RTUMessage becomes an empty list. Otherwise each
     * Message is copied separately, so changing the text of a copied message never changes this
     * object's messages.
     */
    public RTUMessages copy(){
        RTUMessages subject = new RTUMessages();
        if(RTUMessage == null) {
            subject.RTUMessage = new ArrayList<>();
            return subject;
        }

        subject.RTUMessage = new ArrayList<Message>(RTUMessage.size());

        for(Message note : RTUMessage) {
            subject.RTUMessage.add(note.copy());
        }


        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Message is written as a Parcelable value in list order. The Parcel constructor
        // reads them back in that same order.
        dest.writeList(RTUMessage);
    }

    public RTUMessages() {
    }

    protected RTUMessages(Parcel in) {
        // Starts from an empty list and fills it with readList, which needs Message's class loader
        // to recreate the Message entries.
        RTUMessage = new ArrayList<>();
        in.readList(RTUMessage, Message.class.getClassLoader());
    }

    public static final Creator<RTUMessages> CREATOR = new Creator<RTUMessages>() {
        @Override
        public RTUMessages createFromParcel(Parcel in) {
            return new RTUMessages(in);
        }

        @Override
        public RTUMessages[] newArray(int size) {
            return new RTUMessages[size];
        }
    };
}
