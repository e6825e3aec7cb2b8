/*
 * Holds the trip search form's state. A RecentTrip carries the stops, time type, advanced flag,
 * walk distance, transportation choice and line filters, alongside the advanced date-time, the
 * ordered route sets and a table-time flag. Most setters write into the trip and then call the
 * matching listener, so all nine listeners must be set before any such setter, doCreate, a
 * set…TripState method or doNotifyListeners runs. doCreate resets to defaults, doStart refreshes
 * the times on each start, and the set…TripState methods load a stored trip. getSearchParameters
 * turns the state into a search request, and the Parcelable methods save and restore everything
 * except the listeners.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.SelectedTransportations;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchState implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor below.
     */
    public static final Parcelable.Creator<SearchState> CREATOR = new Parcelable.Creator<SearchState>() {
        @Override
        public SearchState createFromParcel(Parcel source) {
            return new SearchState(source);
        }

        @Override
        public SearchState[] newArray(int size) {
            return new SearchState[size];
        }
    };
    /**
     * Defaults applied by doCreate: departure time and no alternative stops.
     */
    public static final boolean IS_TIME_OF_DEPARTURE_DEFAULT = true;
    public static final boolean ALTERNATIVE_STOPS_DEFAULT = false;

    public interface OnFromChangedListener {
        void onFromChanged(Stop from);
    }

    public interface OnToChangedListener {
        void onToChanged(Stop to);
    }

    public interface OnViaChangedListener {
        void onViaChanged(Stop via);
    }

    public interface OnAdvancedModeChangedListener {
        void onAdvancedModeChanged(boolean isAdvanced);
    }

    public interface OnTimeTypeChangedListener {
        void onTimeTypeChanged(boolean isTimeOfDeparture);
    }

    public interface OnAdvancedDateTimeChangedListener {
        void onAdvancedDateTimeChanged(Calendar advancedDateTime);
    }

    public interface OnAlternativeStopsChangedListener {
        void onAlternativeStopsChanged(boolean allowAlternativeStops);
    }

    public interface OnWalkDistanceChangedListener {
        void onMaxWalkDistanceChanged(int maxWalkDistance);
    }

    public interface OnSelectedTransportationsChangedListener {
        void onSelectedTransportationsChanged(SelectedTransportations selectedTransportations);
    }

    /**
     * Setters call these without a null check, and they are not written to the parcel, so a
     * restored instance needs every listener set again.
     */
    private OnFromChangedListener fromListener;
    private OnToChangedListener toListener;
    private OnViaChangedListener viaListener;
    private OnAdvancedModeChangedListener advancedModeListener;
    private OnTimeTypeChangedListener timeTypeListener;
    private OnAdvancedDateTimeChangedListener advancedDateTimeListener;
    private OnAlternativeStopsChangedListener alternativeStopsListener;
    private OnWalkDistanceChangedListener walkDistanceListener;
    private OnSelectedTransportationsChangedListener selectedTransportationsListener;

    /**
     * The live form state. A trip passed to setTripState becomes this object, and later setters
     * change it in place.
     */
    private RecentTrip tripState;
    /**
     * Holds the caller's Calendar object itself, so setAdvancedTime and setAdvancedDate edit that
     * same object.
     */
    private Calendar advancedTime;
    /**
     * Text typed for a line filter but not yet added as a route; this class only stores it and
     * parcels it.
     */
    private String onlyRoutesPendingSearch;
    /**
     * Insertion-ordered routes, whose comma-separated form is kept in the trip's only-lines
     * string; excludeRoutes mirrors this for excluded lines.
     */
    private Set<Route> onlyRoutes;
    private String excludeRoutesPendingSearch;
    private Set<Route> excludeRoutes;
    /**
     * When true, search requests ask for timetable times rather than real time.
     */
    private boolean useTableTime;

    public SearchState() {
        tripState = new RecentTrip();
        onlyRoutesPendingSearch = "";
        onlyRoutes = new LinkedHashSet<>();
        excludeRoutesPendingSearch = "";
        excludeRoutes = new LinkedHashSet<>();
        advancedTime = Calendar.getInstance();
    }

    public void setFromListener(OnFromChangedListener listener) {
        fromListener = listener;
    }

    public void setToListener(OnToChangedListener listener) {
        toListener = listener;
    }

    public void setViaListener(OnViaChangedListener listener) {
        viaListener = listener;
    }

    public void setAdvancedModeListener(OnAdvancedModeChangedListener listener) {
        advancedModeListener = listener;
    }

    public void setTimeTypeListener(OnTimeTypeChangedListener listener) {
        timeTypeListener = listener;
    }

    public void setAdvancedDateTimeListener(OnAdvancedDateTimeChangedListener listener) {
        advancedDateTimeListener = listener;
    }

    public void setAlternativeStopsListener(OnAlternativeStopsChangedListener listener) {
        alternativeStopsListener = listener;
    }

    public void setWalkDistanceListener(OnWalkDistanceChangedListener listener) {
        walkDistanceListener = listener;
    }

    public void setSelectedTransportationsListener(OnSelectedTransportationsChangedListener listener) {
        selectedTransportationsListener = listener;
    }

    /**
     * Resets the form. It clears all three stops, applies the default time type and
     * alternative-stop setting, and puts both the trip time and the advanced time at currentTime.
     */
    public void doCreate(Calendar currentTime) {
        setFrom(Stop.NONE);
        setTo(Stop.NONE);
        setVia(Stop.NONE);
        setIsTimeOfDeparture(IS_TIME_OF_DEPARTURE_DEFAULT);
        setAllowAlternativeStops(ALTERNATIVE_STOPS_DEFAULT);
        setDateTime(currentTime);
        setAdvancedDateTime(currentTime);
    }

    /**
     * The trip time always moves to now. The advanced time moves only when it is not kept and is
     * already past: advanced 07:30 with now 08:00 and keepAdvancedTime false gives 08:00, while a
     * future 09:00 stays.
     */
    public void doStart(Calendar currentTime, boolean keepAdvancedTime) {
        setDateTime(currentTime);
        if(!keepAdvancedTime && advancedTime.before(currentTime)) {
            setAdvancedDateTime(currentTime);
        }
    }

    /**
     * Pushes every current value to its listener, for instance once listeners are set on a
     * restored instance; all nine must be non-null.
     */
    public void doNotifyListeners() {
        fromListener.onFromChanged(getFrom());
        toListener.onToChanged(getTo());
        viaListener.onViaChanged(tripState.getVia());
        advancedModeListener.onAdvancedModeChanged(tripState.isAdvanced());
        timeTypeListener.onTimeTypeChanged(tripState.getTripTimeIsDeparture());
        advancedDateTimeListener.onAdvancedDateTimeChanged(getAdvancedTime());
        alternativeStopsListener.onAlternativeStopsChanged(tripState.allowsAlternativeStops());
        walkDistanceListener.onMaxWalkDistanceChanged(tripState.getMaxWalkDistance());
        selectedTransportationsListener.onSelectedTransportationsChanged(getSelectedTransportations());
    }

    public RecentTrip getTripState() {
        return tripState;
    }

    /**
     * Saved and favorite trips load with the same rules: the advanced time resets to now and
     * departure is chosen.
     */
    public void setSavedTripState(RecentTrip trip, Calendar currentTime) {
        setTripState(trip, currentTime, true, true);
    }

    public void setFavoriteTripState(RecentTrip trip, Calendar currentTime) {
        setTripState(trip, currentTime, true, true);
    }

    /**
     * A recent trip whose stored time is past, such as 08:00 yesterday with now 09:00 today, keeps
     * the advanced time at now and forces departure. A future time restores the trip's own time
     * and its time type.
     */
    public void setRecentTripState(RecentTrip trip, Calendar currentTime) {
        boolean shouldKeepAdvancedTime = trip.getTime().before(currentTime);
        setTripState(trip, currentTime, true, shouldKeepAdvancedTime);
    }

    /**
     * The given trip becomes the state first, so the setters below write into that same object and
     * notify about it.
     */
    private void setTripState(RecentTrip trip, Calendar currentTime, boolean keepDateTime, boolean keepAdvancedTime) {
        tripState = trip;

        // Only an advanced trip's own time can be restored; any other trip uses the current time.
        Calendar usedAdvancedTime = trip.isAdvanced() ? trip.getTime() : currentTime;
        // An invalid origin or destination, or a missing via, becomes Stop.NONE, which the rest of
        // the class compares by reference.
        setFrom(trip.getFrom().isValid() ? trip.getFrom() : Stop.NONE);
        setTo(trip.getTo().isValid() ? trip.getTo() : Stop.NONE);
        setVia(trip.hasVia() ? trip.getVia() : Stop.NONE);
        // Arrival survives only for an advanced arrival trip whose time is restored. Advanced
        // arrival with keepAdvancedTime false stays arrival, but with keepAdvancedTime true it
        // becomes departure, because the time then resets to now.
        setIsTimeOfDeparture(!trip.isAdvanced() || trip.getTripTimeIsDeparture() || keepAdvancedTime);
        setDateTime(keepDateTime ? currentTime : trip.getTime());
        setIsAdvanced(trip.isAdvanced());
        if (trip.isAdvanced() && !keepAdvancedTime) {
            setAdvancedDateTime(usedAdvancedTime);
        } else {
            setAdvancedDateTime(currentTime);
        }
        setAllowAlternativeStops(trip.allowsAlternativeStops());
        setMaxWalkDistance(trip.getMaxWalkDistance());
        setSelectedTransportations(trip.getSelectedTransportations());

        // Both route sets are rebuilt from the trip's comma-separated strings, skipping empty
        // pieces, so "4,,17" gives routes 4 and 17. Each add also rewrites the trip's string from
        // the set.
        onlyRoutes.clear();
        if (trip.hasOnlyRoutes()) {
            for (String lineCode : trip.getOnlyLines().split(",")) {
                if (!lineCode.isEmpty()) {
                    addOnlyRoute(new Route(lineCode));
                }
            }
        }

        excludeRoutes.clear();
        if (trip.hasExcludedRoutes()) {
            for (String lineCode : trip.getExcludedLines().split(",")) {
                if (!lineCode.isEmpty()) {
                    addExcludeRoute(new Route(lineCode));
                }
            }
        }
    }

    public Stop getFrom() {
        return tripState.getFrom();
    }

    /**
     * Like the other notifying setters, it writes into the trip before telling the listener, so
     * the listener and a getter agree.
     */
    public void setFrom(Stop from) {
        tripState.setFrom(from);
        fromListener.onFromChanged(from);
    }

    public Stop getTo() {
        return tripState.getTo();
    }

    public void setTo(Stop to) {
        tripState.setTo(to);
        toListener.onToChanged(to);
    }

    public void setVia(Stop via) {
        tripState.setVia(via);
        viaListener.onViaChanged(via);
    }

    public int getAdvancedHour() {
        return advancedTime.get(Calendar.HOUR_OF_DAY);
    }

    public int getAdvancedMinute() {
        return advancedTime.get(Calendar.MINUTE);
    }

    public int getAdvancedYear() {
        return advancedTime.get(Calendar.YEAR);
    }

    /**
     * Uses the Calendar field, so the month is zero-based and January reads as 0.
     */
    public int getAdvancedMonth() {
        return advancedTime.get(Calendar.MONTH);
    }

    public int getAdvancedMonthDay() {
        return advancedTime.get(Calendar.DAY_OF_MONTH);
    }

    public long getTimeMillis() {
        return tripState.getTimeMillis();
    }

    public boolean isTimeOfDeparture() {
        return tripState.getTripTimeIsDeparture();
    }

    public void setIsTimeOfDeparture(boolean isTimeOfDeparture) {
        tripState.setIsTimeDepartureTime(isTimeOfDeparture);
        timeTypeListener.onTimeTypeChanged(isTimeOfDeparture);
    }

    /**
     * Sets only the trip's time and calls no listener; the advanced time is kept separately.
     */
    public void setDateTime(Calendar now) {
        tripState.setTime(now);
    }

    public Calendar getAdvancedTime() {
        return advancedTime;
    }

    public void setAdvancedDateTime(Calendar date) {
        advancedTime = date;
        advancedDateTimeListener.onAdvancedDateTimeChanged(date);
    }

    public void setAdvancedTime(int hour, int minute) {
        advancedTime.set(Calendar.HOUR_OF_DAY, hour);
        advancedTime.set(Calendar.MINUTE, minute);
        advancedDateTimeListener.onAdvancedDateTimeChanged(advancedTime);
    }

    /**
     * month is zero-based as in Calendar, matching getAdvancedMonth, and the hour and minute are
     * left as they were.
     */
    public void setAdvancedDate(int year, int month, int day) {
        advancedTime.set(year, month, day);
        advancedDateTimeListener.onAdvancedDateTimeChanged(advancedTime);
    }

    /**
     * Writes both stops directly, then notifies both listeners with the swapped values.
     */
    public void swapFromAndTo() {
        Stop oldFrom = tripState.getFrom();
        tripState.setFrom(tripState.getTo());
        tripState.setTo(oldFrom);

        fromListener.onFromChanged(tripState.getFrom());
        toListener.onToChanged(tripState.getTo());
    }

    public boolean isAdvanced() {
        return tripState.isAdvanced();
    }

    public void setIsAdvanced(boolean isAdvanced) {
        tripState.setIsAdvanced(isAdvanced);
        advancedModeListener.onAdvancedModeChanged(isAdvanced);
    }

    public void toggleAdvancedMode() {
        tripState.setIsAdvanced(!tripState.isAdvanced());
        advancedModeListener.onAdvancedModeChanged(tripState.isAdvanced());
    }

    public void setAllowAlternativeStops(boolean allow) {
        tripState.setAllowAlternativeStops(allow);
        alternativeStopsListener.onAlternativeStopsChanged(allow);
    }

    public void setUseTableTime(boolean useTableTime) {
        this.useTableTime = useTableTime;
    }

    /**
     * Returns an empty string when the stop is Stop.NONE and the stop's name otherwise; the to and
     * via versions work the same way.
     */
    public String getFromLocationSearchString() {
        return tripState.getFrom() != Stop.NONE ? tripState.getFrom().getName() : "";
    }

    public String getToLocationSearchString() {
        return tripState.getTo() != Stop.NONE ? tripState.getTo().getName() : "";
    }

    public String getViaLocationSearchString() {
        return tripState.getVia() != Stop.NONE ? tripState.getVia().getName() : "";
    }

    public void setMaxWalkDistance(int maxWalkDistance) {
        tripState.setMaxWalkDistance(maxWalkDistance);
        walkDistanceListener.onMaxWalkDistanceChanged(maxWalkDistance);
    }

    public int getMaxWalkDistance() {
        return tripState.getMaxWalkDistance();
    }

    /**
     * Only the database string is stored in the trip, and the listener receives the selection read
     * back from the trip rather than the argument.
     */
    public void setSelectedTransportations(SelectedTransportations selectedTransportations) {
        tripState.setTransportationDbString(selectedTransportations.getDatabaseString());
        selectedTransportationsListener.onSelectedTransportationsChanged(getSelectedTransportations());
    }

    public SelectedTransportations getSelectedTransportations() {
        return tripState.getSelectedTransportations();
    }

    /**
     * Returns a copy in insertion order, so changing the list leaves the set alone.
     */
    public List<Route> getOnlyRoutes() {
        return new ArrayList<>(onlyRoutes);
    }

    public String getOnlyRoutesPendingSearch() {
        return onlyRoutesPendingSearch;
    }

    public void setOnlyRoutesPendingSearch(String line) {
        onlyRoutesPendingSearch = line;
    }

    /**
     * A route the set already contains is ignored, so the trip string gets no duplicates and isn't
     * rewritten.
     */
    public void addOnlyRoute(Route route) {
        if (!onlyRoutes.contains(route)) {
            onlyRoutes.add(route);
            tripState.setOnlyLines(getOnlyRoutesSearchString());
        }
    }

    /**
     * The trip string is rewritten only when a route was actually removed.
     */
    public void removeOnlyRoute(Route route) {
        if (onlyRoutes.contains(route)) {
            onlyRoutes.remove(route);
            tripState.setOnlyLines(getOnlyRoutesSearchString());
        }
    }

    private String getOnlyRoutesSearchString() {
        return Route.getCommaSeparatedList(onlyRoutes);
    }

    public List<Route> getExcludeRoutes() {
        return new ArrayList<>(excludeRoutes);
    }

    public String getExcludeRoutesPendingSearch() {
        return excludeRoutesPendingSearch;
    }

    public void setExcludeRoutesPendingSearch(String route) {
        excludeRoutesPendingSearch = route;
    }

    public void addExcludeRoute(Route route) {
        if (!excludeRoutes.contains(route)) {
            excludeRoutes.add(route);
            tripState.setExcludedLines(getExcludeRoutesSearchString());
        }
    }

    public void removeExcludeRoute(Route route) {
        if (excludeRoutes.contains(route)) {
            excludeRoutes.remove(route);
            tripState.setExcludedLines(getExcludeRoutesSearchString());
        }
    }

    private String getExcludeRoutesSearchString() {
        return Route.getCommaSeparatedList(excludeRoutes);
    }
 
    /**
     * Advanced mode sends every filter along with the advanced date-time. Simple mode sends only
     * origin, destination, the alternative-stops setting and the real-time choice, timed at
     * startTime as a departure.
     */
    public TripSearchParameters getSearchParameters(Calendar startTime) {
        if (tripState.isAdvanced()) {
            // Time type code: 0 means departure and 1 means arrival.
            int timeTypeInt = tripState.getTripTimeIsDeparture() ? 0 : 1;

            Stop from = tripState.getFrom();
            Stop to = tripState.getTo();
            Stop via = tripState.getVia();
            String excludedLines = StringUtil.makeLineOk(tripState.getExcludedLines());
            String onlyLines = StringUtil.makeLineOk(tripState.getOnlyLines());
            String date = DateUtil.getDateString(advancedTime.getTimeInMillis());
            String time = DateUtil.getTimeString(advancedTime.getTimeInMillis());
            boolean allowAlternativeStops = tripState.allowsAlternativeStops();
            boolean realTime = !useTableTime;

            int maximumWalkDistance = tripState.getMaxWalkDistance();
            // A walk distance at or below RecentTrip.MAX_WALK_DISTANCE_MIN is raised to that
            // minimum, so the request never carries a smaller value.
            maximumWalkDistance = maximumWalkDistance > RecentTrip.MAX_WALK_DISTANCE_MIN ? maximumWalkDistance : RecentTrip.MAX_WALK_DISTANCE_MIN;

            SelectedTransportations selectedTransportations = tripState.getSelectedTransportations();

            return new TripSearchParameters(
                    from, to, via,
                    date, time,
                    timeTypeInt,
                    allowAlternativeStops,
                    onlyLines,
                    excludedLines,
                    maximumWalkDistance,
                    selectedTransportations,
                    realTime);
        } else {
            return new TripSearchParameters(
                    tripState.getFrom(),
                    tripState.getTo(),
                    DateUtil.getDateString(startTime.getTimeInMillis()),
                    DateUtil.getTimeString(startTime.getTimeInMillis()),
                    0,
                    tripState.allowsAlternativeStops(),
                    !useTableTime);
        }
    }

    /**
     * Searchable only when both stops are set and the origin and destination are not the same
     * stop.
     */
    public boolean isValid() {
        return !isFromToSame() && tripState.getFrom() != Stop.NONE && tripState.getTo() != Stop.NONE;
    }

    public boolean isFromToSame() {
        return tripState.getFrom().isSameAs(tripState.getTo());
    }

    public void setLastUsed(long lastUsed) {
        tripState.setLastUsed(lastUsed);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; listeners stay null until
     * set.
     */
    protected SearchState(Parcel in) {
        this.tripState = in.readParcelable(RecentTrip.class.getClassLoader());
        this.onlyRoutesPendingSearch = in.readString();
        List<Route> onlyRouteList = new ArrayList<>();
        in.readTypedList(onlyRouteList, Route.CREATOR);
        // The lists become LinkedHashSets again, keeping the order in which they were written.
        this.onlyRoutes = new LinkedHashSet<>(onlyRouteList);
        this.excludeRoutesPendingSearch = in.readString();
        List<Route> excludeRouteList = new ArrayList<>();
        in.readTypedList(excludeRouteList, Route.CREATOR);
        this.excludeRoutes = new LinkedHashSet<>(excludeRouteList);
        // The advanced time travels as a serialized Calendar.
        this.advancedTime = (Calendar) in.readSerializable();
        this.useTableTime = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order, or any added field, needs the same change in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tripState, flags);
        dest.writeString(this.onlyRoutesPendingSearch);
        dest.writeTypedList(new ArrayList<>(this.onlyRoutes));
        dest.writeString(this.excludeRoutesPendingSearch);
        dest.writeTypedList(new ArrayList<>(this.excludeRoutes));
        dest.writeSerializable(this.advancedTime);
        dest.writeByte(this.useTableTime ? (byte) 1 : (byte) 0);
    }
}
