/*
 * Holds an RGB colour for a transport mode; it can be passed in a Parcel and is read by Gson.
 * setColor first classifies a leg through getTransportType, then sets one of a few fixed colours.
 * getTransportType checks the class string against exact uppercase values and the lowercased name
 * against line or service substrings. getColor turns the three channels into an opaque Android
 * colour int, and copy puts the same channels into a new instance.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Color implements Parcelable {

    /**
     * These are the categories getTransportType can return. Airport coach, ferry, Arlanda Express
     * and not found have no case of their own in setColor, so they end up black.
     */
    private enum TransportType {
        TransportNotFound,
        TransportBus,
        TransportBlueBus,
        TransportAirportCoach,
        TransportPublicMobilityService,
        TransportGreenMetro,
        TransportRedMetro,
        TransportBlueMetro,
        TransportTram,
        TransportFerry,
        TransportArlandaExpress,
        TransportRailway,
        TransportWalk,

    }

    /**
     * Each channel starts at 0, so a new instance is opaque black until setColor or Gson fills it.
     */
    @Expose
    public Integer r = 0;
    @Expose
    public Integer g = 0;
    @Expose
    public Integer b = 0;

    public Color(){

    }

    /**
     * Integer values are immutable, so sharing the references keeps the copy unaffected by later
     * changes here.
     */
    public Color copy(){
        Color c = new Color();
        c.r = this.r;
        c.g = this.g;
        c.b = this.b;
        return c;
    }

    public int getColor(){
        // Alpha is fixed at 255, and the boxed channels are unboxed here, so each must be
        // non-null.
        return android.graphics.Color.argb(255,this.r,this.g,this.b);
    }

    public void setColor(String type, String cls){
        // Lowercasing lets the name substrings match in one case; cls is left as it is and
        // compared to uppercase constants.
        type = type.toLowerCase();
        switch (this.getTransportType(type, cls)){
            // The default branch resets to black instead of keeping an earlier colour.
            default:
            {
                this.r = (0);
                this.g = (0);
                this.b = (0);
            }
            break;

            case TransportWalk:
            {
                this.r = (179);
                this.g = (179);
                this.b = (179);
            }
            break;

            case TransportBus:
            case TransportRedMetro:
            {
                this.r = (241);
                this.g = (93);
                this.b = (34);
            }
            break;



            case TransportPublicMobilityService:
            {
                this.r = (205);
                this.g = (18);
                this.b = (19);
            }
            break;

            case TransportBlueBus:

            case TransportBlueMetro:

            case TransportTram:
            case TransportRailway:
            {
                this.r = (41);
                this.g = (170);
                this.b = (226);
            }
            break;

            case TransportGreenMetro:
            {
                this.r = (123);
                this.g = (193);
                this.b = (67);
            }
            break;
        }
    }

    public TransportType getTransportType(String type, String cls){
        // A null on either side counts as unknown, before any string test runs.
        if(type == null || cls == null){
            return TransportType.TransportNotFound;
        }
        else if (cls.equals("METRO")){
            if(type.contains("tunnelbanans bl\u00e5 linje") || type.contains("metro blue line")){
                return TransportType.TransportBlueMetro;
            }
            else if(type.contains("tunnelbanans gr\u00f6na linje") || type.contains("metro green line")){
                return  TransportType.TransportGreenMetro;
            }
            else if(type.contains("tunnelbanans r\u00f6da linje") || type.contains("metro red line")){
                return  TransportType.TransportRedMetro;
            }
            else{
                return TransportType.TransportNotFound;
            }
        }
        else if(cls.equals("TRAIN")){
            return TransportType.TransportRailway;
        }
        else if(cls.equals("TRAM")){
            return TransportType.TransportTram;
        }
        else if(type.contains("bl\u00e5buss") || type.contains("blue bus")){
            // This test is reached only when cls is not METRO, TRAIN or TRAM. Because it comes
            // before the BUS class test, a BUS leg whose name mentions the blue bus gets the blue
            // colour.
            return TransportType.TransportBlueBus;
        }
        else if(type.contains("flygbuss") || type.contains("airport coach")){
            return TransportType.TransportAirportCoach;
        }
        else if(cls.equals("BUS")){
            return TransportType.TransportBus;
        }
        else if(cls.equals("NARBUSS")){
            return TransportType.TransportPublicMobilityService;
        }
        else if(cls.equals("FERRY") || cls.equals("SHIP")){
            return TransportType.TransportFerry;
        }
        else if(type.contains("arlanda express")){
            return TransportType.TransportArlandaExpress;
        }
        else if(cls.equals("WALK")){
            return TransportType.TransportWalk;
        }
        else{
            return TransportType.TransportNotFound;
        }
    }

    /**
     * Reads the channels in the same order writeToParcel writes them; readValue keeps a null
     * channel null.
     */
    protected Color(Parcel in) {
        this.r = (Integer) in.readValue(Integer.class.getClassLoader());
        this.g = (Integer) in.readValue(Integer.class.getClassLoader());
        this.b = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.r);
        dest.writeValue(this.g);
        dest.writeValue(this.b);
    }

    public static final Parcelable.Creator<Color> CREATOR = new Parcelable.Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };
}
