package com.talridor.resistockholm.resistockholm.backend.model.trips;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Message;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Notes;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.RTUMessages;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Ref;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One leg of a trip: a ride with one transport, or a walk. The field names are the JSON keys:
 * <pre>
 * { "type": "BUS", "line": "4", "name": "buss 4", "dir": "Radiohuset", "dist": "250",
 *   "hide": "false", "cancelled": "false", "reachable": "true", "call_driven_link": "https://...",
 *   "Origin": {Location}, "Destination": {Location},
 *   "JourneyDetailRef": {"ref": "..."}, "GeometryRef": {"ref": "..."},
 *   "Notes": {"Note": [{"$": "..."}]}, "RTUMessages": {"RTUMessage": [{"$": "..."}]},
 *   "Entrance": {Door}, "Exit": {Door}, "AlternateEntrances": [{Door}], "AlternateExits": [{Door}],
 *   "Terminal": {"name": "...", "link": "https://....pdf", "stops": ["..."]},
 *   "color": {"r": 0, "g": 137, "b": 202}, "seatStatus": 40 }
 * </pre>
 * The flags are "true"/"false" texts (JSON booleans read the same). track, intermediateStops and
 * didAttachTrack are filled in later from GetTripsExtended and are stored with the leg.
 */
public class Leg implements Parcelable {

    /**
     * BUS, METRO, TRAIN, TRAM, FER/FERRY, SHIP, BOAT or WALK.
     */
    @Expose
    public String type;
    @Expose
    public String line;
    @Expose
    public String name;
    /**
     * The direction, that is the name of the transport's final stop.
     */
    @Expose
    public String dir;
    /**
     * Walking distance in metres.
     */
    @Expose
    public String dist;
    @Expose
    public String hide;
    @Expose
    public String cancelled;
    @Expose
    public String reachable;
    /**
     * Page where a call-driven ride is booked; null for ordinary rides.
     */
    @Expose
    public String call_driven_link;

    @Expose
    public Location Origin;
    @Expose
    public Location Destination;

    @Expose
    public Ref JourneyDetailRef;
    @Expose
    public Ref GeometryRef;

    @Expose
    public Notes Notes;
    @Expose
    public RTUMessages RTUMessages;

    @Expose
    public Door Entrance;
    @Expose
    public Door Exit;
    @Expose
    public List<Door> AlternateEntrances;
    @Expose
    public List<Door> AlternateExits;

    @Expose
    public Terminal Terminal;

    /**
     * Line colour from the server. Without it the colour is told from name and type.
     */
    @Expose
    public Color color;

    /**
     * Seat forecast in percent of the seats taken, from 0 to 100. A leg without a forecast keeps
     * -1.
     */
    @Expose
    public int seatStatus = -1;

    @Expose
    private List<Position> track = new ArrayList<>();
    @Expose
    private boolean didAttachTrack;
    @Expose
    private List<Stop> intermediateStops = new ArrayList<>();

    private Stop lastStopOnRoute;

    public Leg() {

    }

    /**
     * Every nested object and list is copied, so changing the copy, for example by merge or
     * moveForward, leaves this leg as it was.
     */
    public Leg copy() {
        Leg l = new Leg();
        l.type = this.type;
        l.line = this.line;
        l.name = this.name;
        l.dir = this.dir;
        l.dist = this.dist;
        l.hide = this.hide;
        l.cancelled = this.cancelled;
        l.reachable = this.reachable;
        l.call_driven_link = this.call_driven_link;
        l.Origin = this.Origin != null ? this.Origin.copy() : null;
        l.Destination = this.Destination != null ? this.Destination.copy() : null;
        l.JourneyDetailRef = this.JourneyDetailRef != null ? this.JourneyDetailRef.copy() : null;
        l.GeometryRef = this.GeometryRef != null ? this.GeometryRef.copy() : null;
        l.Notes = this.Notes != null ? this.Notes.copy() : null;
        l.RTUMessages = this.RTUMessages != null ? this.RTUMessages.copy() : null;
        l.Entrance = this.Entrance != null ? this.Entrance.copy() : null;
        l.Exit = this.Exit != null ? this.Exit.copy() : null;
        l.AlternateEntrances = copyDoors(this.AlternateEntrances);
        l.AlternateExits = copyDoors(this.AlternateExits);
        l.Terminal = this.Terminal != null ? this.Terminal.copy() : null;
        l.color = this.color != null ? this.color.copy() : null;
        l.seatStatus = this.seatStatus;
        l.track = new ArrayList<>(this.track.size());
        for (Position position : this.track) {
            l.track.add(position.copy());
        }
        l.didAttachTrack = this.didAttachTrack;
        l.intermediateStops = new ArrayList<>(this.intermediateStops.size());
        for (Stop stop : this.intermediateStops) {
            l.intermediateStops.add(stop.copy());
        }
        l.lastStopOnRoute = this.lastStopOnRoute != null ? this.lastStopOnRoute.copy() : null;
        return l;
    }

    private static List<Door> copyDoors(List<Door> doors) {
        if (doors == null) return null;
        List<Door> copies = new ArrayList<>(doors.size());
        for (Door door : doors) {
            copies.add(door.copy());
        }
        return copies;
    }

    /**
     * Joins the following leg onto this one, as Trip.getLegsMergeWalks does for neighbouring
     * walks: this leg then ends where the other ends, walks both distances and both tracks, and
     * stays hidden only if both were hidden.
     */
    public void merge(Leg other) {
        Destination = other.Destination != null ? other.Destination.copy() : null;
        dist = String.valueOf(getDistanceInMeters() + other.getDistanceInMeters());
        Exit = other.Exit != null ? other.Exit.copy() : null;
        AlternateExits = copyDoors(other.AlternateExits);
        for (Position position : other.track) {
            track.add(position.copy());
        }
        hide = String.valueOf(hide() && other.hide());
    }

    /**
     * Moves every time of the leg by timeDeviation milliseconds; a negative value moves them back.
     * Times that are missing stay missing.
     */
    public void moveForward(long timeDeviation) {
        moveForward(Origin, timeDeviation);
        moveForward(Destination, timeDeviation);
        for (Stop stop : intermediateStops) {
            stop.moveForward(timeDeviation);
        }
    }

    private static void moveForward(Location location, long timeDeviation) {
        if (location == null) return;
        if (!TextUtils.isEmpty(location.date) && !TextUtils.isEmpty(location.time)) {
            long newTime = DateUtil.getCalendar(location.date, location.time).getTimeInMillis() + timeDeviation;
            location.date = DateUtil.getDateString(newTime);
            location.time = DateUtil.getTimeString(newTime);
        }
        if (!TextUtils.isEmpty(location.rtDate) && !TextUtils.isEmpty(location.rtTime)) {
            long newTime = DateUtil.getCalendar(location.rtDate, location.rtTime).getTimeInMillis() + timeDeviation;
            location.rtDate = DateUtil.getDateString(newTime);
            location.rtTime = DateUtil.getTimeString(newTime);
        }
    }

    @Exclude
    public String transportType() {
        return type;
    }

    @Exclude
    public boolean isWalk() {
        return Transport.WALK.equals(type);
    }

    /**
     * A new Transport on every call, built from type, name, direction and line. The direction is
     * "" rather than null when the leg has none.
     */
    @Exclude
    public Transport getTransport() {
        Transport transport = new Transport();
        transport.setType(type);
        transport.setName(name);
        transport.setTowards(dir != null ? dir : "");
        transport.setLine(line);
        return transport;
    }

    /**
     * The line number, or "" for a leg without one, such as a walk.
     */
    @Exclude
    public String getLineNumber() {
        return line != null ? line : "";
    }

    @Exclude
    public int getColor() {
        if (color != null) {
            return color.getColor();
        }
        Color c = new Color();
        c.setColor(name != null ? name : "", type);
        return c.getColor();
    }

    public boolean hide() {
        return Boolean.parseBoolean(hide);
    }

    @Exclude
    public boolean isCancelled() {
        return Boolean.parseBoolean(cancelled);
    }

    /**
     * The server marks only legs that cannot be reached, so a leg without the flag is reachable.
     */
    @Exclude
    public boolean isReachable() {
        return !"false".equalsIgnoreCase(reachable);
    }

    @Exclude
    public int getSeatStatus() {
        return seatStatus;
    }

    @Exclude
    public Location getOrigin() {
        return Origin;
    }

    @Exclude
    public Location getDestination() {
        return Destination;
    }

    @Exclude
    public String getOriginName() {
        return Origin.getName();
    }

    @Exclude
    public String getDestinationName() {
        return Destination.getName();
    }

    @Exclude
    public String getOriginId() {
        return Origin.getId();
    }

    @Exclude
    public String getDestinationId() {
        return Destination.getId();
    }

    @Exclude
    public double getDepartureLatitude() {
        return Origin.getLatitude();
    }

    @Exclude
    public double getDepartureLongitude() {
        return Origin.getLongitude();
    }

    @Exclude
    public double getArrivalLatitude() {
        return Destination.getLatitude();
    }

    @Exclude
    public double getArrivalLongitude() {
        return Destination.getLongitude();
    }

    /**
     * Timetable time as "HH:mm", or "-" when missing.
     */
    @Exclude
    public String getTableTimeOfDeparture() {
        return Origin.getTime();
    }

    @Exclude
    public String getTableTimeOfArrival() {
        return Destination.getTime();
    }

    /**
     * Realtime if the server sent one, else the timetable time.
     */
    @Exclude
    public String getRealTimeOfDeparture() {
        return Origin.getRealTime();
    }

    @Exclude
    public String getRealTimeOfArrival() {
        return Destination.getRealTime();
    }

    public boolean hasRealtimeOfDeparture() {
        return Origin.hasRealtime();
    }

    public boolean hasRealtimeOfArrival() {
        return Destination.hasRealtime();
    }

    /**
     * Date as "yyyy-MM-dd".
     */
    @Exclude
    public String getDateOfDeparture() {
        return Origin.getDate();
    }

    @Exclude
    public String getDateOfArrival() {
        return Destination.getDate();
    }

    /**
     * Timetable departure. Throws ParseException when the date or time is missing or malformed.
     */
    @Exclude
    public Calendar getDepartureAsCalendar() throws ParseException {
        return parseCalendar(Origin.date, Origin.time);
    }

    @Exclude
    public Calendar getArrivalAsCalendar() throws ParseException {
        return parseCalendar(Destination.date, Destination.time);
    }

    /**
     * Realtime departure, falling back to the timetable when there is no realtime. May be null
     * when the timetable date or time is missing too.
     */
    @Exclude
    public Calendar getDepartureAsCalendarRealtime() throws ParseException {
        return Origin.getRealtimeAsCalendar();
    }

    @Exclude
    public Calendar getArrivalAsCalendarRealtime() throws ParseException {
        return Destination.getRealtimeAsCalendar();
    }

    /**
     * Reads "yyyy-MM-dd" and "HH:mm" in the default time zone; seconds after the minutes are
     * ignored.
     */
    private static Calendar parseCalendar(String date, String time) throws ParseException {
        Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dt.getTime());
        return c;
    }

    /**
     * Walking distance in metres as sent, for example "250".
     */
    @Exclude
    public String getDistance() {
        return dist;
    }

    /**
     * The walking distance in the same words as the trip view, for example "250 m".
     */
    @Exclude
    public String getDistanceAsText(Context context) {
        return context.getString(R.string.WALKING_DISTANCE_METERS).replace("%i", String.valueOf(getDistanceInMeters()));
    }

    private int getDistanceInMeters() {
        return TextUtils.isEmpty(dist) ? 0 : Integer.parseInt(dist.trim());
    }

    /**
     * Empty when the leg has no journey detail reference, as walks have none.
     */
    @Exclude
    public String getJourneyDetailRef() {
        return JourneyDetailRef != null && JourneyDetailRef.ref != null ? JourneyDetailRef.ref : "";
    }

    @Exclude
    public String getJourneyGeometryRef() {
        return GeometryRef != null && GeometryRef.ref != null ? GeometryRef.ref : "";
    }

    public boolean hasNotes() {
        return Notes != null && Notes.Note != null && !Notes.Note.isEmpty();
    }

    /**
     * Information notes of the leg; empty, never null, when there are none.
     */
    @Exclude
    public List<Message> getNotes() {
        return hasNotes() ? Notes.Note : new ArrayList<Message>();
    }

    /**
     * Whether the server sent realtime disruption messages for the leg.
     */
    public boolean hasRemarks() {
        return RTUMessages != null && RTUMessages.RTUMessage != null && !RTUMessages.RTUMessage.isEmpty();
    }

    /**
     * The realtime disruption messages of the leg; empty, never null, when there are none. The
     * messages come as text from the server, so the context is not needed for them.
     */
    @Exclude
    public List<Message> getWarnings(Context context) {
        return hasRemarks() ? RTUMessages.RTUMessage : new ArrayList<Message>();
    }

    public boolean hasTerminal() {
        return Terminal != null;
    }

    @Exclude
    public Terminal getTerminal() {
        return Terminal;
    }

    public boolean hasEntrance() {
        return Entrance != null;
    }

    /**
     * The entrance to use at the origin, named after the door.
     */
    @Exclude
    public Position getEntrance() {
        return toPosition(Entrance);
    }

    public boolean hasExit() {
        return Exit != null;
    }

    @Exclude
    public Position getExit() {
        return toPosition(Exit);
    }

    public boolean hasAlternateEntrances() {
        return AlternateEntrances != null && !AlternateEntrances.isEmpty();
    }

    @Exclude
    public List<Position> getAlternateEntrances() {
        return toPositions(AlternateEntrances);
    }

    public boolean hasAlternateExits() {
        return AlternateExits != null && !AlternateExits.isEmpty();
    }

    @Exclude
    public List<Position> getAlternateExits() {
        return toPositions(AlternateExits);
    }

    private static Position toPosition(Door door) {
        return new Position(door.getLatitude(), door.getLongitude(), door.name);
    }

    private static List<Position> toPositions(List<Door> doors) {
        List<Position> positions = new ArrayList<>();
        if (doors == null) return positions;
        for (Door door : doors) {
            positions.add(toPosition(door));
        }
        return positions;
    }

    /**
     * Where the change marker of this leg goes: its entrance, else the exit of the leg before it,
     * else its origin. previousLeg is null for the first leg.
     */
    public LatLng findDepartureLatLng(Leg previousLeg) {
        if (hasEntrance()) {
            return getEntrance().getLatLng();
        }
        if (previousLeg != null && previousLeg.hasExit()) {
            return previousLeg.getExit().getLatLng();
        }
        return Origin.getLatLng();
    }

    @Exclude
    public String getDepartureMarkerTitle() {
        return getOriginName();
    }

    /**
     * Departure time, transport and direction, for example "08:17 Buss 4 mot Radiohuset".
     */
    @Exclude
    public String getDepartureMarkerSnippet(Context context) {
        Transport transport = getTransport();
        String snippet = DateUtil.formatClockToLocalSetting(getRealTimeOfDeparture(), context)
                + " " + transport.getName(context);
        if (!transport.getTowards().isEmpty()) {
            snippet += " " + context.getString(R.string.towards) + " " + transport.getTowards();
        }
        return snippet;
    }

    @Exclude
    public String getArrivalMarkerTitle() {
        return getDestinationName();
    }

    /**
     * The arrival time, realtime if there is one.
     */
    @Exclude
    public String getArrivalMarkerSnippet(Context context) {
        return DateUtil.formatClockToLocalSetting(getRealTimeOfArrival(), context);
    }

    /**
     * The stops between origin and destination. Empty until stops are attached or set.
     */
    @Exclude
    public List<Stop> getIntermediateStops() {
        return intermediateStops;
    }

    public void setIntermediateStops(List<Stop> intermediateStops) {
        this.intermediateStops = intermediateStops;
    }

    /**
     * Takes the journey from GetTripsExtended, which runs from the origin to the destination, and
     * keeps the stops in between: stops with the route index of the origin or the destination are
     * left out.
     */
    public void attachIntermediateStops(List<Stop> journey) {
        String originIdx = Origin.getRouteIdx();
        String destinationIdx = Destination.getRouteIdx();
        List<Stop> stops = new ArrayList<>(journey.size());
        for (Stop stop : journey) {
            if (originIdx.equals(stop.routeIdx) || destinationIdx.equals(stop.routeIdx)) {
                continue;
            }
            stops.add(stop);
        }
        intermediateStops = stops;
    }

    /**
     * The leg's polyline; empty until a track is attached or set.
     */
    @Exclude
    public List<Position> getTrack() {
        return track;
    }

    /**
     * Replaces the track without marking it as attached.
     */
    public void setTrack(List<Position> track) {
        this.track = track;
    }

    /**
     * Replaces the track and marks it as attached, see didAttachTrack.
     */
    public void attachTrack(List<Position> track) {
        this.track = track;
        didAttachTrack = true;
    }

    public boolean didAttachTrack() {
        return didAttachTrack;
    }

    /**
     * Final stop of the whole route, used to pick the leg's vehicles; null until it is set.
     */
    @Exclude
    public Stop getLastStopOnRoute() {
        return lastStopOnRoute;
    }

    public void setLastStopOnRoute(Stop lastStopOnRoute) {
        this.lastStopOnRoute = lastStopOnRoute;
    }

    @Override
    public String toString() {
        return "Leg " + type + " " + line + " from " + (Origin != null ? Origin.getName() : "-")
                + " to " + (Destination != null ? Destination.getName() : "-");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.line);
        dest.writeString(this.name);
        dest.writeString(this.dir);
        dest.writeString(this.dist);
        dest.writeString(this.hide);
        dest.writeString(this.cancelled);
        dest.writeString(this.reachable);
        dest.writeString(this.call_driven_link);
        dest.writeParcelable(this.Origin, flags);
        dest.writeParcelable(this.Destination, flags);
        dest.writeParcelable(this.JourneyDetailRef, flags);
        dest.writeParcelable(this.GeometryRef, flags);
        dest.writeParcelable(this.Notes, flags);
        dest.writeParcelable(this.RTUMessages, flags);
        dest.writeParcelable(this.Entrance, flags);
        dest.writeParcelable(this.Exit, flags);
        dest.writeTypedList(this.AlternateEntrances);
        dest.writeTypedList(this.AlternateExits);
        dest.writeParcelable(this.Terminal, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeInt(this.seatStatus);
        dest.writeTypedList(this.track);
        dest.writeByte(this.didAttachTrack ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.intermediateStops);
        dest.writeParcelable(this.lastStopOnRoute, flags);
    }

    /**
     * Must read in the same order as writeToParcel. The type names are written in full where a
     * field has the same simple name as its type.
     */
    protected Leg(Parcel in) {
        this.type = in.readString();
        this.line = in.readString();
        this.name = in.readString();
        this.dir = in.readString();
        this.dist = in.readString();
        this.hide = in.readString();
        this.cancelled = in.readString();
        this.reachable = in.readString();
        this.call_driven_link = in.readString();
        this.Origin = in.readParcelable(Location.class.getClassLoader());
        this.Destination = in.readParcelable(Location.class.getClassLoader());
        this.JourneyDetailRef = in.readParcelable(Ref.class.getClassLoader());
        this.GeometryRef = in.readParcelable(Ref.class.getClassLoader());
        this.Notes = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.slapi.Notes.class.getClassLoader());
        this.RTUMessages = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.slapi.RTUMessages.class.getClassLoader());
        this.Entrance = in.readParcelable(Door.class.getClassLoader());
        this.Exit = in.readParcelable(Door.class.getClassLoader());
        this.AlternateEntrances = in.createTypedArrayList(Door.CREATOR);
        this.AlternateExits = in.createTypedArrayList(Door.CREATOR);
        this.Terminal = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.trips.Terminal.class.getClassLoader());
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.seatStatus = in.readInt();
        this.track = in.createTypedArrayList(Position.CREATOR);
        this.didAttachTrack = in.readByte() != 0;
        this.intermediateStops = in.createTypedArrayList(Stop.CREATOR);
        this.lastStopOnRoute = in.readParcelable(Stop.class.getClassLoader());
    }

    public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
        @Override
        public Leg createFromParcel(Parcel source) {
            return new Leg(source);
        }

        @Override
        public Leg[] newArray(int size) {
            return new Leg[size];
        }
    };
}
