/*
 * Route models a transit line as a line number, transport name, transport key and display color,
 * and can be passed through a Parcel or Java serialization. Lists of routes are parsed from JSON
 * strings with Gson, and three static getters build fixed metro route lists once and then return
 * them from shared static fields. Two notions of sameness exist. equals and hashCode compare line
 * number, transport name and color but ignore the transport key. isSameAs compares only number and
 * name, and it checks the name only when the receiver has one.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Route implements Parcelable, Serializable {
    /**
     * NONE and ALL hold identical field values, so equals() reports them equal; tell these
     * sentinels apart with == only.
     */
    public static final Route NONE = new Route("", "", "", Color.BLACK);
    public static final Route ALL = new Route("", "", "", Color.BLACK);

    private final String transportKey;
    private final String lineNumber;
    private final String transportName;

    /**
     * Color is an Android color int and takes part in equals and hashCode, so the same line drawn
     * in two colors counts as two routes.
     */
    public final int color;

    /**
     * These fields are filled on the first call to the matching getter and shared by all later
     * callers. The Context passed first therefore fixes the transport name and colors for the rest
     * of the process.
     */
    private static List<Route> greenMetroRoutes;
    private static List<Route> redMetroRoutes;
    private static List<Route> blueMetroRoutes;

    /**
     * Never returns null. A parse failure or a null Gson result yields a new empty list. Gson maps
     * JSON keys to the field names, so [{"lineNumber":"17"}] gives one route with number "17",
     * color 0 and null strings, which the getters turn into "".
     */
    public static List<Route> fromDbString(String routeString) {
        List<Route> routes;
        try {
            routes = new Gson().fromJson(routeString, new TypeToken<List<Route>>() {}.getType());
            if (routes == null) {
                return new ArrayList<>();
            }
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
        return routes;
    }

    /**
     * Create a route with default color and no route type.
     *
     * @param routeNumber per example "17".
     */
    public Route(String routeNumber) {
        this(routeNumber, "", "", Color.GRAY);
    }

    /**
     * Contructs a Route with given arguments.
     *
     * @param lineNumber per example "17".
     * @param transportName per Transportation
     * @param transportKey per Transportation
     */
    public Route(String lineNumber, String transportName, String transportKey, int color) {
        this.lineNumber = lineNumber;
        this.transportName = transportName;
        this.transportKey = transportKey;
        this.color = color;
    }

    /**
     * Later calls return the same mutable list instance, so adding to or removing from it changes
     * what every caller sees.
     */
    public static List<Route> getGreenMetroRoutes(Context context) {
        if (greenMetroRoutes != null) {
            return greenMetroRoutes;
        }
        greenMetroRoutes = new ArrayList<>(3);
        greenMetroRoutes.add(new Route("17", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.green_metro)));
        greenMetroRoutes.add(new Route("18", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.green_metro)));
        greenMetroRoutes.add(new Route("19", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.green_metro)));

        return greenMetroRoutes;
    }

    public static List<Route> getRedMetroRoutes(Context context) {
        if (redMetroRoutes != null) {
            return redMetroRoutes;
        }
        redMetroRoutes = new ArrayList<>(2);
        redMetroRoutes.add(new Route("13", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.red_metro)));
        redMetroRoutes.add(new Route("14", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.red_metro)));

        return redMetroRoutes;
    }

    public static List<Route> getBlueMetroRoutes(Context context) {
        if (blueMetroRoutes != null) {
            return blueMetroRoutes;
        }
        blueMetroRoutes = new ArrayList<>(2);
        blueMetroRoutes.add(new Route("10", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.blue_metro)));
        blueMetroRoutes.add(new Route("11", context.getResources().getString(R.string.METRO),
                Transportation.METRO.getKey(),
                context.getResources().getColor(R.color.blue_metro)));
        return blueMetroRoutes;
    }

    /**
     * The null check covers routes built by Gson or from a Parcel, where a string field can be
     * missing.
     */
    public String getRouteNumber() {
        return lineNumber == null ? "" : lineNumber;
    }

    public String getTransportName() {
        return transportName == null ? "" : transportName;
    }

    /**
     * Unlike the other getters, this one has no null-to-empty guard and can return null.
     */
    public String getTransportKey() {
        return transportKey;
    }

    /**
     * Returns a comma separated list of route numbers.
     */
    public static String getCommaSeparatedList(Collection<Route> routes) {
        String routeString = "";
        for (Route route : routes) {
            // Uses toString, which is the line number alone. Routes "17" and "18" build "17,18,"
            // before the trailing comma goes to StringUtil.trimTrailingComma.
            routeString += route + ",";
        }
        return StringUtil.trimTrailingComma(routeString);
    }

    /**
     * Check if the Route is complete.
     */
    public boolean isComplete() {
        return !getRouteNumber().isEmpty() && !getTransportName().isEmpty();
    }

    /**
     * Same as equals but only checks line number and transport name.
     */
    public boolean isSameAs(Route that) {
        // The check is one-sided. A receiver with no name matches any name with the same number,
        // so Route("17").isSameAs(a named "17") is true, but the reverse call is false. A null
        // that throws on dereference.
        if (this.transportName != null && !this.transportName.isEmpty()) {
            if (that.transportName == null || !that.transportName.equals(this.transportName)) {
                return false;
            }
        }
        return this.lineNumber != null ? this.lineNumber.equals(that.lineNumber) : that.lineNumber == null;
    }

    /**
     * Excludes transportKey, and hashCode uses the same three fields, so routes that differ only
     * by key collide and are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Route route = (Route) o;

        if (color != route.color) return false;
        if (lineNumber != null ? !lineNumber.equals(route.lineNumber) : route.lineNumber != null)
            return false;
        return transportName != null ? transportName.equals(route.transportName) : route.transportName == null;
    }

    @Override
    public int hashCode() {
        int result = lineNumber != null ? lineNumber.hashCode() : 0;
        result = 31 * result + (transportName != null ? transportName.hashCode() : 0);
        result = 31 * result + color;
        return result;
    }

    /*
     * Returns the line number as string representation of route.
     */
    @Override
    public String toString() {
        // A null line number prints as "null" rather than "".
        return "" + lineNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the read order in the Parcel constructor below.
        dest.writeString(this.transportKey);
        dest.writeString(this.lineNumber);
        dest.writeString(this.transportName);
        dest.writeInt(this.color);
    }

    protected Route(Parcel in) {
        this.transportKey = in.readString();
        this.lineNumber = in.readString();
        this.transportName = in.readString();
        this.color = in.readInt();
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
