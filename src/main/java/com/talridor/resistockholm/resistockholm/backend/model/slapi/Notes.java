/*
 * Holds the list of Message objects found under the JSON key Note, and supports a deep copy and
 * parceling.
 */
package com.talridor.resistockholm.resistockholm.backend.model.slapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Notes implements Parcelable {

    @Expose
    public List<Message> Note;

    /**
     * The copy always has a non-null list: a null Note becomes an empty list. Otherwise each
     * Message is copied, so editing the copy's messages leaves this object's messages untouched.
     */
    public Notes copy(){
        Notes subject = new Notes();
        if(Note == null) {
            subject.Note = new ArrayList<>();
            return subject;
        }

        subject.Note = new ArrayList<Message>(Note.size());

        for(Message note : Note) {
            subject.Note.add(note.copy());
        }


        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each Message as a Parcelable value. The Parcel constructor restores
        // them using Message's class loader.
        dest.writeList(Note);
    }

    public Notes() {
    }

    protected Notes(Parcel in) {
        // Starts from an empty list, which readList fills in the order the messages were written.
        Note = new ArrayList<>();
        in.readList(Note, Message.class.getClassLoader());
    }

    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) {
            return new Notes(in);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };
}
