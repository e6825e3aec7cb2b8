/*
 * Holds one monitor: a trip or departure watch with recurrence, kind, season, an enabled flag,
 * sites, line, direction and the trip specifications it tracks. It is stored as a DatabaseEntity
 * with a local id and optionally a server id and token. Four nested enums each map constants to
 * lowercase strings and back, with UNKNOWN standing for the empty string and for any text that
 * matches nothing. isEqualDeparture compares two monitors field by field, and isSavedOnServer
 * derives its answer from the server id.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.firebase.database.Exclude;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

public class Monitor implements DatabaseEntity {

    public static final int MAX_ONCE_TRIPS = 64;
    public static final int MAX_REPEATING_TRIPS = 64;
    public static final int MAX_DEPARTURES = 64;

    /**
     * Stays -1 until setId assigns a local id.
     */
    private long	mId	= -1;

    private String mServerId;

    private String mToken;

    // Monitor type
    private Type mType = Type.UNKNOWN;

    // Recurrence pattern
    private Recurrence mRecurrence = Recurrence.UNKNOWN;

    // Monitor kind
    private Kind mKind = Kind.UNKNOWN;

    // Summer or Winter
    private Season mSeason = Season.UNKNOWN;

    // Enabled/Disabled
    private boolean mEnabled = true;

    /**
     * Starts empty, and setInterval ignores null, so getInterval never returns null.
     */
    private String mInterval = "";

    // Scheduled time
    private String mDate;
    private String mTime;

    // From, to and line
    private Site mFrom;
    private Site mTo;
    private String mLine;

    // Direction of travel
    private int mDirection;

    // Trip specifications and trip
    private TripSearchSpecification mSearchSpecification;
    private TripSpecification mSuggestionSpecification;
    private Trip mTrip;

    /**
     * The Firebase database mapper needs a no-argument constructor; every field then keeps its
     * default, with enums UNKNOWN and enabled true.
     */
    public Monitor() {
    }

    /**
     * Leaves the season UNKNOWN, the id -1, and the token, date, time and trip fields null.
     */
    public Monitor(Type type, Kind kind, Recurrence recurrence, String serverId, Site from, Site
            to, String lineNo, int direction) {
        this.mType = type;
        this.mKind = kind;
        this.mRecurrence = recurrence;
        this.mServerId = serverId;
        this.mFrom = from;
        this.mTo = to;
        this.mLine = lineNo;
        this.mDirection = direction;
    }

    @Override
    public long getId() {
        return mId;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getToken() {
        return mToken;
    }

    public Type getType() {
        return mType;
    }

    public Recurrence getRecurrence() {
        return mRecurrence;
    }

    public Kind getKind() {
        return mKind;
    }

    public Season getSeason() {
        return mSeason;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public Site getFrom() {
        return mFrom;
    }

    public Site getTo() {
        return mTo;
    }

    public String getLine() {
        return mLine;
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public int getDirection() {
        return mDirection;
    }

    public TripSearchSpecification getSearchSpecification() {
        return mSearchSpecification;
    }

    public TripSpecification getSuggestionSpecification() {
        return mSuggestionSpecification;
    }

    public Trip getTrip() {
        return mTrip;
    }

    public String getInterval() {
        return mInterval;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    public void setServerId(String id) {
        mServerId = id;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setRecurrence(Recurrence recurrence) {
        mRecurrence = recurrence;
    }

    public void setKind(Kind kind) {
        mKind = kind;
    }

    public void setSeason(Season season) {
        mSeason = season;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setFrom(Site site) {
        mFrom = site;
    }

    public void setTo(Site site) {
        mTo = site;
    }

    public void setLine(String line) {
        mLine = line;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setSearchSpecification(TripSearchSpecification searchSpecification) {
        mSearchSpecification = searchSpecification;
    }

    public void setSuggestionSpecification(TripSpecification suggestionSpecification) {
        mSuggestionSpecification = suggestionSpecification;
    }

    public void setTrip(Trip trip) {
        mTrip = trip;
    }

    public void setInterval(String interval) {
        if (interval != null) {
            mInterval = interval;
        }
    }

    @Exclude
    public boolean isSavedOnServer() {
        return mServerId != null && mServerId.length() > 0;
    }

    /**
     * The from site is compared by id and name but the to site by name only, while id, token,
     * interval, date and time are ignored. Both monitors' sites and the other's line must be
     * non-null, or a NullPointerException is thrown once evaluation reaches them, though a
     * mismatch earlier in the chain stops it first.
     */
    public boolean isEqualDeparture(Monitor other) {
        return other.getType() == this.getType() && other.getKind() == this.getKind() && other
                .getRecurrence() == this.getRecurrence() && other.getFrom().getId()
                .equals(this.getFrom().getId()) && other.getFrom().getName().equals(this
                .getFrom().getName()) && other.getTo().getName().equals(this.getTo().getName()) && other
                .getLine().equals(this.getLine()) && other.getDirection() == this.getDirection()
                && other.getSeason() == (this.getSeason());
    }

    /**
     * toString returns the lowercase string, so concatenation yields "trip" rather than "TRIP",
     * and UNKNOWN yields the empty string.
     */
    public enum Type {
        UNKNOWN(""), TRIP("trip"), DEPARTURE("departure");

        private String mType;

        Type(String type) {
            this.mType = type;
        }

        public String getmType() {
            return mType;
        }

        /**
         * Matching is exact and case-sensitive: "Trip" or null both fall back to UNKNOWN, and the
         * empty string maps to UNKNOWN by a direct match.
         */
        public static Type getTypeFromString(String type) {
            for (Type typeFromString : Type.values()) {
                if (typeFromString.getmType().equals(type)) {
                    return typeFromString;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString() {
            return mType;
        }

    }

    public enum Recurrence {
        UNKNOWN(""), ONCE("once"), WORKDAY("workday"), WEEKEND("weekend"), ALWAYS("always");

        private String mRecurrence;

        Recurrence(String recurrence) {
            this.mRecurrence = recurrence;
        }

        public String getmRecurrence() {
            return mRecurrence;
        }

        /**
         * Same lookup as for Type: a linear scan in which unmatched or null input gives UNKNOWN.
         */
        public static Recurrence getRecurrenceFromString(String recurrence) {
            for (Recurrence recurrenceFromString : Recurrence.values()) {
                if (recurrenceFromString.getmRecurrence().equals(recurrence)) {
                    return recurrenceFromString;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString() {
            return mRecurrence;
        }

    }

    public enum Kind {
        UNKNOWN(""), ANY("any"), INFO("info"), DELAY("delay");

        private String mKind;

        Kind(String kind) {
            this.mKind = kind;
        }

        public String getmKind() {
            return mKind;
        }

        /**
         * Case-sensitive as well, so "Delay" gives UNKNOWN rather than DELAY.
         */
        public static Kind getKindFromString(String kind) {
            for (Kind kindFromString : Kind.values()) {
                if (kindFromString.getmKind().equals(kind)) {
                    return kindFromString;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString() {
            return mKind;
        }

    }

    public enum Season {
        UNKNOWN(""), SUMMER("summer"), WINTER("winter");

        private String mSeason;

        Season(String season) {
            this.mSeason = season;
        }

        public String getmSeason() {
            return mSeason;
        }

        /**
         * Falls back to UNKNOWN for null or unrecognised text, so callers cannot tell a bad value
         * from an unset one.
         */
        public static Season getSeasonFromString(String season) {
            for (Season seasonFromString : Season.values()) {
                if (seasonFromString.getmSeason().equals(season)) {
                    return seasonFromString;
                }
            }

            return UNKNOWN;
        }

        @Override
        public String toString() {
            return mSeason;
        }

    }
}
