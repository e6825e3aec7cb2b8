/*
 * Models a saved trip search: origin, destination and optional via stop, included and excluded
 * line filters, search time and whether it is a departure time, transport selection, alternative
 * stop settings and usage counters. Trips are rebuilt from stored columns through the long
 * constructor, which normalises the via stop and the walking distance, and are passed between
 * components through the Parcel constructor and writeToParcel, which must read and write fields in
 * the same order. attachStop later swaps in full Stop objects whose identifiers match, and
 * isSameAs decides whether two trips describe the same route.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

import java.util.Calendar;

public class RecentTrip implements DatabaseEntity, Parcelable {

    /**
     * The default walking distance for alternative stops search.
     */
    public static final int MAX_WALK_DISTANCE_DEFAULT = 2000;

    /**
     * The minimum walking distance for alternative stops search.
     */
    public static final int MAX_WALK_DISTANCE_MIN = 300;

    /**
	 * The empty trip (eg. when a literal empty trip is needed).
	 */
	public static final RecentTrip NONE = new RecentTrip();

    public static final Parcelable.Creator<RecentTrip> CREATOR =
        new Creator<RecentTrip>() {
            @Override
            public RecentTrip createFromParcel(final Parcel source) {
                return new RecentTrip(source);
            }

            @Override
            public RecentTrip[] newArray(final int size) {
                return new RecentTrip[size];
            }
        };

	private Stop from;
	private Stop to;
	private Stop via;
	private String excludeLines;
	private String onlyLines;
	private Calendar time;
	private String transportation;
	private long lastUsed;
	private long id;
	private int timesUsed;
	private boolean timeIsTimeOfDeparture;
	private boolean alternativeStops;
	/**
	 * Only the no-argument constructor relies on this initial value; the Parcel constructor
	 * overwrites it and the column constructor clamps its own value.
	 */
	private int maxWalkDistance = MAX_WALK_DISTANCE_DEFAULT;

	private boolean advanced = false;

	/**
	 * Builds an empty trip whose stops are all Stop.NONE, whose strings are empty rather than null
	 * and whose time is a Calendar set to 0 milliseconds, so getTimeMillis returns 0.
	 */
	public RecentTrip() {
		from = Stop.NONE;
		to = Stop.NONE;
		via = Stop.NONE;
		excludeLines = "";
		onlyLines = "";
		transportation = "";
		time = Calendar.getInstance();
		time.setTimeInMillis(0);
	}

	public RecentTrip(final long id, final long time, final boolean timeIsTimeOfDeparture, final boolean isAdvanced,
                      final boolean allowAlternativeStops, final int maxWalkDistance, final String excludeRoutes,
                      final String onlyRoutes, final String transportationDbString, final long lastUsed, final int timesUsed,
                      final long fromId, final String fromIdentifier, final long toId, final String toIdentifier,
                      final long viaId, final String viaIdentifier) {

		this.id = id;

		// Null identifiers from the stored columns become empty strings before the stops are
		// built.
		from = new Stop(fromId, fromIdentifier == null ? "" : fromIdentifier);
		to = new Stop(toId, toIdentifier == null ? "" : toIdentifier);

		via = new Stop(viaId, viaIdentifier == null ? "" : viaIdentifier);

		// Filter it to NONE if it isn't valid.
		if (!via.hasIdentifier() && !via.hasId()) {
			via = Stop.NONE;
		}

		this.excludeLines = excludeRoutes;
		this.onlyLines = onlyRoutes;
		this.transportation = transportationDbString;
		this.alternativeStops = allowAlternativeStops;

		// Clamps the stored distance: zero or negative means unset and gives 2000, 1 to 300 gives
		// 300, and for example 800 is kept as 800.
		if (maxWalkDistance <= 0) {
			this.maxWalkDistance = MAX_WALK_DISTANCE_DEFAULT;
		} else if (maxWalkDistance <= MAX_WALK_DISTANCE_MIN) {
			this.maxWalkDistance = MAX_WALK_DISTANCE_MIN;
		} else {
			this.maxWalkDistance = maxWalkDistance;
		}

		this.timesUsed = timesUsed;

		// A stored time of 0 leaves the time field null here, unlike the no-argument constructor,
		// so getTime returns null and getTimeMillis cannot be used for such a trip.
		if (time != 0) {
			this.time = Calendar.getInstance();
			this.time.setTimeInMillis(time);
		}

		this.timeIsTimeOfDeparture = timeIsTimeOfDeparture;

		advanced = isAdvanced;
		this.lastUsed = lastUsed;
	}

    /**
     * Reads fields in the exact order writeToParcel writes them, which differs from the
     * declaration order; changing one side without the other misaligns every later value.
     */
    protected RecentTrip(final Parcel in) {
        this.id = in.readLong();
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.via = in.readParcelable(Stop.class.getClassLoader());
        this.excludeLines = in.readString();
        this.onlyLines = in.readString();
        this.transportation = in.readString();
        this.alternativeStops = in.readByte() != 0 ;
        this.timesUsed = in.readInt();
        this.time = (Calendar) in.readSerializable();
        this.timeIsTimeOfDeparture = in.readByte() != 0;
        this.advanced = in.readByte() != 0;
        this.lastUsed = in.readLong();
        this.maxWalkDistance = in.readInt();
    }

    /**
     * Copies field by field without cloning, so the copy shares the same Stop objects and the same
     * Calendar instance; changing the Calendar returned by getTime on either trip changes both.
     */
    public RecentTrip(final RecentTrip recentTrip) {
        id = recentTrip.id;
        from = recentTrip.from;
        to = recentTrip.to;
        via = recentTrip.via;
        excludeLines = recentTrip.excludeLines;
        onlyLines = recentTrip.onlyLines;
        transportation = recentTrip.transportation;
        alternativeStops = recentTrip.alternativeStops;
        maxWalkDistance = recentTrip.maxWalkDistance;
        timesUsed = recentTrip.timesUsed;
        time = recentTrip.time;
        timeIsTimeOfDeparture = recentTrip.timeIsTimeOfDeparture;
        advanced = recentTrip.advanced;
        lastUsed = recentTrip.lastUsed;
    }

	public void setExcludedLines(final String linesTodiscard) {
		excludeLines = linesTodiscard;
	}

	public void setOnlyLines(final String linesToAccept) {
		onlyLines = linesToAccept;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(final long id) {
		this.id = id;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public void setIsAdvanced(final boolean advanced) {
		this.advanced = advanced;
	}

	public void setFrom(final Stop from) {
		this.from = from;
	}

	public void setTo(final Stop to) {
		this.to = to;
	}

	public Stop getTo() {
		return to;
	}

	public Stop getFrom() {
		return from;
	}

	public Stop getVia() {
		return via;
	}

	public void setVia(final Stop via) {
		this.via = via;
	}

	/**
	 * Attaches the given stop if it has the same identifier as any of the stops in this trip
	 * (from, to, via).
	 *
	 * @param stop The stop to attach.
	 */
	public void attachStop(final Stop stop) {
		// Each of origin, destination and via is checked separately, so a stop whose identifier
		// matches both origin and destination replaces both.
		if (stop == null) {
			return;
		}

		if (stop.matchesIdentifierOf(from)) {
			from = stop;
		}
		if (stop.matchesIdentifierOf(to)) {
			to = stop;
		}
		if (stop.matchesIdentifierOf(via)) {
			via = stop;
		}
	}

	public void setTime(final Calendar time) {
		this.time = time;
	}

	public void setTimesUsed(final int timesUsed) {
		this.timesUsed = timesUsed;
	}

	public int getTimesUsed() {
		return timesUsed;
	}

	public long getOriginId() {
		return from.getId();
	}

	public String getOriginIdentifier() {
		return from.getIdentifier();
	}

	public String getNameOfOrigin() {
		return from.getName();
	}

	public String getOriginArea() {
		return from.getArea();
	}

	public long getDestinationId() {
		return to.getId();
	}

	public String getDestinationIdentifier() {
		return to.getIdentifier();
	}

	public String getNameOfDestination() {
		return to.getName();
	}

	public String getDestinationArea() {
		return to.getArea();
	}

	/**
	 * Tests the -1 id and empty identifier directly, while the column constructor uses hasId and
	 * hasIdentifier to decide whether to fall back to Stop.NONE.
	 */
	public boolean hasVia() {
		return via.getId() != -1 || !via.getIdentifier().isEmpty();
	}

	public long getViaId() {
		return via.getId();
	}

	public String getViaIdentifier() {
		return via.getIdentifier();
	}

	public void setIsTimeDepartureTime(final boolean isTimeOfDeparture) {
		timeIsTimeOfDeparture = isTimeOfDeparture;
	}

	public boolean allowsAlternativeStops() {
		return alternativeStops;
	}

	public void setAllowAlternativeStops(final boolean allowAltStops) {
		alternativeStops = allowAltStops;
	}

	public Calendar getTime() {
		return time;
	}

	public long getTimeMillis() {
		return time.getTimeInMillis();
	}

	public boolean getTripTimeIsDeparture() {
		return timeIsTimeOfDeparture;
	}

	public String getTransportationDbString() {
		return transportation;
	}

	public void setTransportationDbString(final String transportationDbString) {
		transportation = transportationDbString;
	}

	/**
	 * Parses the stored transportation string on every call rather than caching the result.
	 */
	public SelectedTransportations getSelectedTransportations() {
		return SelectedTransportations.fromDbString(transportation);
	}

	public boolean hasExcludedRoutes() {
		return excludeLines != null && !excludeLines.isEmpty();
	}

	public String getExcludedLines() {
		return excludeLines;
	}

	public boolean hasOnlyRoutes() {
		return onlyLines != null && !onlyLines.isEmpty();
	}

	public String getOnlyLines() {
		return onlyLines;
	}

	/**
	 * Only checks that both stops are non-null; it does not look at their ids or identifiers.
	 */
	public boolean isValid() {
		return from != null && to != null;
	}

	public long getLastUsed() {
		return lastUsed;
	}

	public void setLastUsed(final long lastUsed) {
		this.lastUsed = lastUsed;
	}

	public int getMaxWalkDistance() {
		return maxWalkDistance;
	}

	/**
	 * Stores the value as given; the clamping to the 300 minimum and 2000 default only happens in
	 * the column constructor.
	 */
	public void setMaxWalkDistance(final int maxWalkDistance) {
		this.maxWalkDistance = maxWalkDistance;
	}

	/**
	 * Compares two recent trips based on origin and destination (or via) stop identifiers.
	 * If a trip has an origin or destination with an ID, it is also checked in addition to the identifiers.
	 * If the origin, destination and via are the same, it is assumed
	 * that the trips are the same.
	 *
	 * @param other The other recent trip to compare to.
	 * @return If other RecentTrip has the same origin, destination and via (if truly present).
	 */
	public boolean isSameAs(final RecentTrip other) {
		boolean sameTrip = true;

		// An origin matches when this trip has an id equal to the other's, or when the identifiers
		// are equal; the same rule is applied to the destination and, below, the via stop.
		final boolean fromIdMatches = from.hasId() && from.getId() == other.from.getId();
		final boolean fromIdentifierMatches = from.getIdentifier().equals(other.from.getIdentifier());

		if (!(fromIdMatches || fromIdentifierMatches)) {
			return false;
		}

		final boolean toIdMatches = to.hasId() && to.getId() == other.to.getId();
		final boolean toIdentifierMatches = to.getIdentifier().equals(other.to.getIdentifier());

		if (!(toIdMatches || toIdentifierMatches)) {
			return false;
		}

		// The via stop is compared only when this trip has one, so the check is not symmetric: a
		// trip without a via is the same as any trip with matching ends, but a trip with a via
		// needs the other trip's via to match by id or identifier.
		if (hasVia()) {
			final boolean viaIdMatches = via.hasId() && via.getId() == other.via.getId();
			final boolean viaIdentifierMatches = via.getIdentifier().equals(other.via.getIdentifier());

			if (!(viaIdMatches || viaIdentifierMatches)) {
				return false;
			}
		}

		// Reached only when no stop comparison returned false, so this is always true.
		return sameTrip;
	}

	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
	    dest.writeLong(this.id);
	    dest.writeParcelable(this.from, flags);
	    dest.writeParcelable(this.to, flags);
	    dest.writeParcelable(this.via, flags);
	    dest.writeString(this.excludeLines);
	    dest.writeString(this.onlyLines);
	    dest.writeString(this.transportation);
	    dest.writeByte(this.alternativeStops ? (byte) 1 : (byte) 0);
	    dest.writeInt(this.timesUsed);
	    dest.writeSerializable(this.time);
	    dest.writeByte(this.timeIsTimeOfDeparture ? (byte) 1 : (byte) 0);
	    dest.writeByte(this.advanced ? (byte) 1 : (byte) 0);
	    dest.writeLong(this.lastUsed);
	    dest.writeInt(this.maxWalkDistance);
	}
}
