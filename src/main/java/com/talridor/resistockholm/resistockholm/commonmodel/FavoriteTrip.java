/*
 * Marks a RecentTrip as a favourite without adding state; each constructor passes its arguments
 * straight to RecentTrip. The Parcel constructor and CREATOR let Android rebuild a FavoriteTrip
 * from a Parcel.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteTrip extends RecentTrip implements Parcelable
{

    /**
     * Shared placeholder instance built with the no-argument constructor.
     */
    public static final FavoriteTrip NONE = new FavoriteTrip();

    public FavoriteTrip()
    {
        super();
    }

    public FavoriteTrip(long id, long departureStopId, boolean isDepartureArrivalSwapped, boolean isTransit, boolean isTransitStart, int day, String originIdentifier, String timeString, String dateString, long fromTime, int modeInt, long destinationStopId, String destinationStopIdentifier, long finalDestinationId, String finalDestinationName, long lastId, String lastName)
    {
        super(id, departureStopId, isDepartureArrivalSwapped, isTransit, isTransitStart, day, originIdentifier, timeString, dateString, fromTime, modeInt, destinationStopId, destinationStopIdentifier, finalDestinationId, finalDestinationName, lastId, lastName);
    }

    /**
     * Turns an existing recent trip into a favourite through RecentTrip's copy constructor.
     */
    public FavoriteTrip(RecentTrip other){
        super(other);
    }

    protected FavoriteTrip(Parcel in)
    {
        super(in);
    }

    /**
     * Parcelable needs this static field so that unparcelling produces a FavoriteTrip rather than
     * the parent type.
     */
    public static final Parcelable.Creator<FavoriteTrip> CREATOR = new Parcelable.Creator<FavoriteTrip>()
    {
        public FavoriteTrip createFromParcel(Parcel source)
        {
            return new FavoriteTrip(source);
        }

        public FavoriteTrip[] newArray(int size)
        {
            return new FavoriteTrip[size];
        }
    };
}
