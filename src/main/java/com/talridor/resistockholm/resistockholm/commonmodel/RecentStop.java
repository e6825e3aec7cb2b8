/*
 * Adapts a Stop as a recently used stop that can be stored as a database entity and passed between
 * Android components in a Parcel. All stop data, including the database id, lives in the wrapped
 * Stop, and every accessor forwards to it; instances come from a Parcel, a database Cursor row or
 * an existing Stop.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

public class RecentStop implements DatabaseEntity, Parcelable {

    private static final String LOG_TAG = "RecentStop";

	/**
	 * Rebuilds instances through the Parcel constructor, which reads back the single Stop that
	 * writeToParcel writes.
	 */
	public static final Parcelable.Creator<RecentStop> CREATOR = new Creator<RecentStop>() {
	    @Override
	    public RecentStop createFromParcel(final Parcel in) {
	        return new RecentStop(in);
	    }

	    @Override
	    public RecentStop[] newArray(final int size) {
	        return new RecentStop[size];
	    }
	};

	private Stop mStop;

	protected RecentStop(final Parcel in) {
	    mStop = in.readParcelable(Stop.class.getClassLoader());
	}

	/**
	 * Reads one row by column name; when the name column is null the other columns are skipped and
	 * the result wraps a Stop with only the defaults of its no-argument constructor.
	 */
	public RecentStop(final Cursor cursor) {
		mStop = new Stop();

		String name = cursor.getString(cursor.getColumnIndex("name"));

		if (name != null) {
			mStop.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
			mStop.setArea(cursor.getString(cursor.getColumnIndex("area")));
			mStop.setName(name);
			mStop.setType(cursor.getString(cursor.getColumnIndex("type")));
			mStop.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			mStop.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
		}
	}

	public RecentStop(final Stop stop) {
		mStop = stop;
	}

	/**
	 * The id is stored on the wrapped stop, so replacing the stop with setStop also changes the id
	 * reported here.
	 */
	@Override
	public long getId() {
		return getStop().getId();
	}

	@Override
	public void setId(long id) {
		getStop().setId(id);
	}

	public Stop getStop() {
		return mStop;
	}

	public void setStop(Stop mStop) {
		this.mStop = mStop;
	}

	public boolean hasIdentifier() {
		return mStop.hasIdentifier();
	}

	public String getName() {
		return mStop.getName();
	}

	public void setName(String name) {
		mStop.setName(name);
	}

	public String getArea() {
		return mStop.getArea();
	}

	public void setArea(String area) {
		mStop.setArea(area);
	}

	public String getType() {
		return mStop.getType();
	}

	public String getTypeAsText(Context context) {
		return mStop.getStopType(context);
	}

	public void setType(String type) {
		mStop.setType(type);
	}

	public String getLatitude() {
		return mStop.getLatitude();
	}

	public void setLatitude(String latitude) {
		mStop.setLatitude(latitude);
	}

	public String getLongitude() {
		return mStop.getLongitude();
	}

	public void setLongitude(String longitude) {
		mStop.setLongitude(longitude);
	}

	public String getIdentifier() {
		return mStop.getIdentifier();
	}

	public void setDeleted(final boolean deleted) {
		mStop.setDeleted(deleted);
	}

	public boolean isDeleted() {
		return mStop.isDeleted();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mStop, flags);
    }
}
