/*
 * Holds one location (a stop, an address or a point of interest) read from JSON through Gson's
 * @Expose fields and passed between Android components as a Parcelable. The display name and area
 * are split out of Name the first time getName or getArea is called, and latitude and longitude
 * are derived from the X and Y strings when first read. All four results are cached in fields that
 * the parcel also carries, so a restored copy does not recompute them. Type must be set before
 * getName or getArea is called.
 */
package com.talridor.resistockholm.resistockholm.backend.model.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Site implements Parcelable {

    /**
     * -1 means "not computed yet", and the getters test for >= 0, so a real negative coordinate is
     * recomputed on every call.
     */
    private double lat = -1, lon = -1;

    @Expose
    public String Type;

    @Expose
    private String Name;

    @Expose
    public String SiteId;

    @Expose
    private String X;

    @Expose
    private String Y;

    private String cleanName;

    private String area;

    public static final String TYPE_STOP = "Station";
    public static final String TYPE_ADDRESS = "Address";
    public static final String TYPE_LOCATION = "Poi";

    public Site(){}

    public String getName() {
        if (cleanName != null)
            return cleanName;

        cleanUp();
        return cleanName;
    }

    public String getArea(){
        if (area != null)
            return area;

        cleanUp();

        return area;
    }

    public double getLatitude(){
        if (lat >= 0)
            return lat;

        // Y is read as digits with a decimal point implied after the first two characters, for
        // example "59330000" has length 8 and is divided by 10^6, giving 59.33.
        int length = Y.length();
        double temp = Double.valueOf(Y);
        lat = temp / Math.pow(10, length-2);
        return lat;
    }

    public double getLongitude(){
        if (lon >= 0)
            return lon;

        int length = X.length();
        double temp = Double.valueOf(X);
        lon = temp / Math.pow(10, length-2);
        return lon;
    }

    /**
     * For stations, a trailing "(...)" is split off at the last "(", so "Slussen (Stockholm)"
     * gives cleanName "Slussen " with its trailing space and area "Stockholm". For addresses, the
     * split is at the last comma and skips that comma and one character after it, so "Street 1,
     * Area" gives "Street 1" and "Area". Other types, and names without the delimiter, keep Name
     * and leave area null, so getArea runs cleanUp again on every call.
     */
    private void cleanUp(){
        cleanName = Name;
        if(Type.equals(TYPE_STOP)) {
            if (Name.substring(Name.length()-1).equals(")")){
                for(int i = Name.length()-1; i >= 0; i--){
                    if(Name.substring(i, i+1).equals("(")) {
                        cleanName = Name.substring(0, i);
                        area = Name.substring(i+1, Name.length()-1);
                        return;
                    }
                }
            }
        }
        else if(Type.equals(TYPE_ADDRESS)) {
            for (int i = Name.length() - 1; i >= 0; i--) {
                if (Name.substring(i, i + 1).equals(",")) {
                    cleanName = Name.substring(0, i);
                    area = Name.substring(i+2, Name.length());
                    return;
                }
            }
        }
        else {
            return;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the read order
        // in the Parcel constructor exactly.
        dest.writeString(Name);
        dest.writeString(SiteId);
        dest.writeString(Type);
        dest.writeString(X);
        dest.writeString(Y);

        dest.writeString(cleanName);
        dest.writeString(area);

        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }


    protected Site(Parcel in) {
        Name = in.readString();
        SiteId = in.readString();
        Type = in.readString();
        X = in.readString();
        Y = in.readString();

        cleanName = in.readString();
        area = in.readString();

        lat = in.readDouble();
        lon = in.readDouble();
    }

    public static final Creator<Site> CREATOR = new Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel in) {
            return new Site(in);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };
}
