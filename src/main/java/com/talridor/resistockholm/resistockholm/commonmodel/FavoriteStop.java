/*
 * Represents a favourite stop as a RecentStop that is also a database entity and Parcelable. Its
 * database id is the wrapped stop's id, so reading or setting it reads or changes the Stop
 * returned by getStop. Parcelling adds no fields of its own: both writing and reading go through
 * RecentStop.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

import java.util.List;

public class FavoriteStop extends RecentStop implements DatabaseEntity, Parcelable
{
    public FavoriteStop(final Cursor cursor)
    {
        super(cursor);
    }

    /**
     * Linear scan using Stop.isSameAs; an empty list gives false.
     */
    public static boolean isFavorite(List<Stop> favorites, Stop compareAgainst)
    {
        for (Stop favorite : favorites)
        {
            if (favorite.isSameAs(compareAgainst))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getId()
    {
        return getStop().getId();
    }

    @Override
    public void setId(long id)
    {
        getStop().setId(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    protected FavoriteStop(Parcel in)
    {
        super(in);
    }

    /**
     * Android rebuilds parcels through this static CREATOR, so unparcelling yields a FavoriteStop,
     * not a RecentStop.
     */
    public static final Parcelable.Creator<FavoriteStop> CREATOR = new Parcelable.Creator<FavoriteStop>()
    {
        public FavoriteStop createFromParcel(Parcel source)
        {
            return new FavoriteStop(source);
        }

        public FavoriteStop[] newArray(int size)
        {
            return new FavoriteStop[size];
        }
    };
}
