/*
 * Holds an end point with a name, a link and a list of stop names; it can be passed in a Parcel
 * and is read by Gson. copy returns a version whose list can change without touching the source.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Terminal implements Parcelable {
    @Expose
    public String name;
    @Expose
    public String link;
    @Expose
    public List<String> stops;

    public Terminal copy(){
        Terminal t = new Terminal();
        t.name = this.name;
        t.link = this.link;
        // A null list stays null in the copy. Otherwise a new list of the same size holds the same
        // String references, which is enough because strings are immutable.
        if(this.stops != null){
            t.stops = new ArrayList<>(this.stops.size());
            for(String s : this.stops){
                t.stops.add(s);
            }
        }
        return t;
    }

    public Terminal() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below.
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeStringList(this.stops);
    }

    protected Terminal(Parcel in) {
        this.name = in.readString();
        this.link = in.readString();
        this.stops = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Terminal> CREATOR = new Parcelable.Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel source) {
            return new Terminal(source);
        }

        @Override
        public Terminal[] newArray(int size) {
            return new Terminal[size];
        }
    };
}
