/*
 * Models one traffic disruption event. Its public @Expose fields come from the status response,
 * while private fields hold local state: the database id, status, a new flag, the vehicle type and
 * a time. Getters return strings that never are null for storage, and a parsing constructor
 * rebuilds an event from those strings. From type and TrafficLine it derives a colour, an icon
 * letter and a drawable. updateFromDatabase merges stored state into a freshly parsed event, and
 * the Parcelable code writes all fields in a fixed order that the Parcel constructor reads back.
 */
package com.talridor.resistockholm.resistockholm.backend.model.trafficstatus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

public class TrafficEvent implements DatabaseEntity, Parcelable {

    @Expose
    public Integer EventId;
    @Expose
    public String Message;
    @Expose
    public LineNumbers LineNumbers;
    @Expose
    public Boolean Expanded;
    @Expose
    public Boolean Planned;
    @Expose
    public Integer SortIndex;
    @Expose
    public String TrafficLine;
    @Expose
    public String EventInfoUrl;
    @Expose
    public String StatusIcon;



    private String status = "";
    private long dbId;
    private boolean isNew = true;
    private String type;
    private long time = System.currentTimeMillis();

    /**
     * Gson builds parsed events through this, so the field defaults above apply to them.
     */
    public TrafficEvent() {
    }

    /**
     * Reads must follow writeToParcel exactly: the nine public fields first, then dbId, status,
     * isNew as a byte, type and time. Reading one value out of place would shift every read after
     * it.
     */
    protected TrafficEvent(Parcel in) {
        this.EventId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Message = in.readString();
        this.LineNumbers = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.LineNumbers.class.getClassLoader());
        this.Expanded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.Planned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.SortIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.TrafficLine = in.readString();
        this.EventInfoUrl = in.readString();
        this.StatusIcon = in.readString();

        this.dbId = in.readLong();
        this.status = in.readString();
        this.isNew = in.readByte() != 0;
        this.type = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<TrafficEvent> CREATOR = new Creator<TrafficEvent>() {
        @Override
        public TrafficEvent createFromParcel(Parcel in) {
            return new TrafficEvent(in);
        }

        @Override
        public TrafficEvent[] newArray(int size) {
            return new TrafficEvent[size];
        }
    };

    /**
     * The DatabaseEntity id is dbId, a local row id that is separate from the EventId the API
     * supplies.
     */
    @Override
    public long getId() {
        return dbId;
    }

    @Override
    public void setId(long id) {
        dbId = id;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric eventId or sortIndex.
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" becomes true
     * and "yes" becomes false. LineNumbers, StatusIcon and type stay null, and time takes the
     * construction moment.
     */
    public TrafficEvent(String eventId, String message, String expanded, String planned,
                        String sortIndex, String trafficLine, String eventInfoUrl, String status) {
        EventId = Integer.parseInt(eventId);
        Message = message;
        Expanded = Boolean.parseBoolean(expanded);
        Planned = Boolean.parseBoolean(planned);
        SortIndex = Integer.parseInt(sortIndex);
        TrafficLine = trafficLine;
        EventInfoUrl = eventInfoUrl;
        this.status = status;
    }

    /**
     * Concatenation turns 42 into "42" and a null EventId into "null". The string constructor
     * parses this form back with Integer.parseInt.
     */
    public String getEventId() {
        return "" + EventId;
    }

    public String getEventInfoUrl() {
        return (EventInfoUrl == null) ? "" : EventInfoUrl;
    }

    /**
     * String.valueOf gives "true", "false" or "null", and the string constructor reads that form
     * back with Boolean.parseBoolean.
     */
    public String getExpanded() {
        return String.valueOf(Expanded);
    }

    public String getMessage() {
        return (Message == null) ? "" : Message;
    }

    public String getPlanned() {
        return String.valueOf(Planned);
    }

    public String getSortIndex() {
        return "" + SortIndex;
    }

    public String getStatus() {
        return (status == null) ? "" : status;
    }

    public String getTrafficLine() {
        return (TrafficLine == null) ? "" : TrafficLine;
    }

    /**
     * The flag is exchanged as an int, 1 or 0. setIsNew(int) treats any nonzero value as true.
     */
    public int isNewAsInt() {
        return isNew ? 1 : 0;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew != 0;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return (type == null) ? "" : type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * Compares the string forms of EventId. getEventId never returns null, so the outcome is the
     * text comparison; for example, ids 7 and 7 both become "7" and match.
     */
    public boolean idEquals(final TrafficEvent event) {
        if (event == null) return false;
        String id = getEventId();
        String eventId = event.getEventId();
        if (id != null && eventId != null) return id.contentEquals(eventId);
        return false;
    }

    /**
     * The new flag is always copied from the stored event. The stored time is copied only when
     * both messages are equal. For example, a stored "Delay" at time T1 and a parsed "Delay" leave
     * this event at T1, while a changed message keeps this event's own time.
     */
    public void updateFromDatabase(TrafficEvent event) {
        setIsNew(event.isNewAsInt());
        String msg = event.getMessage();
        if (msg == null || !msg.contentEquals(getMessage())) return;
        setTime(event.getTime());

    }

    /**
     * Chooses a colour resource by type, and for bus and metro also by substrings of TrafficLine.
     * A null type becomes "" and falls to black. For example, type "metro" with TrafficLine "Gröna
     * linjen" is lowercased to "gröna linjen", fails the red checks, contains "gröna" and returns
     * green_metro. Metro checks run red, then green, then blue.
     */
    public int getColor(Context c) {
        switch (getType()) {
            case "tram":
            case "local":
                return c.getResources().getColor(R.color.tram);

            case "bus":
                if (isBlueBus()) {
                    return c.getResources().getColor(R.color.blue_bus);
                } else if (isRedBus()) {
                    return c.getResources().getColor(R.color.bus);
                } else {
                    return c.getResources().getColor(R.color.bus);
                }

            case "fer":
            case "boat":
            case "FERRY":
                return c.getResources().getColor(R.color.waxholmsbolaget_boat);

            case "train":
                return c.getResources().getColor(R.color.commuter_train);

            case "metro":
                if (isRedMetro()) {
                    return c.getResources().getColor(R.color.red_metro);
                } else if (isGreenMetro()) {
                    return c.getResources().getColor(R.color.green_metro);
                } else if (isBlueMetro()) {
                    return c.getResources().getColor(R.color.blue_metro);
                } else {
                    return c.getResources().getColor(R.color.black);
                }

            default:
                return c.getResources().getColor(R.color.black);
        }
    }

    /**
     * Lowercases with the default locale, so "Röda" and "RED" both match.
     */
    private boolean isRedMetro() {
        return apiName().toLowerCase().contains("röda") || apiName().toLowerCase().contains("red");
    }

    private boolean isGreenMetro() {
        return apiName().toLowerCase().contains("gröna") || apiName().toLowerCase().contains("green");
    }

    private boolean isBlueMetro() {
        return apiName().toLowerCase().contains("blå") || apiName().toLowerCase().contains("blue");
    }

    private boolean isRedBus() {
        return apiName().toLowerCase().contains("röd") || apiName().toLowerCase().contains("red");
    }

    private boolean isBlueBus() {
        return apiName().toLowerCase().contains("blå") || apiName().toLowerCase().contains("blue");
    }

    /**
     * Returns one letter per vehicle type, grouping types as getColor does. Unknown or null types
     * give "".
     */
    public String getIconLetter() {
        switch (getType()) {
            case "metro":
                return "T";
            case "bus":
                return "B";
            case "train":
                return "J";
            case "local":
            case "tram":
                return "L";
            case "boat":
            case "fer":
            case "FERRY":
                return "W";
            default:
                return "";
        }
    }

    /**
     * Keeps the colour checks below from failing on a null TrafficLine.
     */
    private String apiName() {
        return (TrafficLine == null) ? "" : TrafficLine;
    }

    /**
     * Get the vehicle icon connected to specific trafficLine used for the traffic event
     * @return current vehicle icon drawable (as integer) for the event
     */
    public int getIcon() {
        // Unlike getColor, this compares type against the TrafficTypes constants and tests
        // TrafficLine substrings without lowercasing. The fragments leave out the first letter, so
        // "rön" matches both "Gröna" and "gröna". For metro, green is tested before red.
        if (type != null) {
            if (TrafficTypes.TYPE_METRO.equals(type)) {
                if(TrafficLine != null) {
                    if (TrafficLine.contains("rön") || TrafficLine.contains("reen")) {
                        return R.drawable.ic_tunnelbana2_gron;
                    } else if (TrafficLine.contains("öd") || TrafficLine.contains("red")) {
                        return R.drawable.ic_tunnelbana2_rod;
                    } else if (TrafficLine.contains("lå") || TrafficLine.contains("lue")) {
                        return R.drawable.ic_tunnelbana2_bla;
                    } else {
                        return R.drawable.ic_tunnebana1;
                    }
                }
            } else if (TrafficTypes.TYPE_BUS.equals(type)) {
                if(TrafficLine != null) {
                    if (TrafficLine.contains("lå") || TrafficLine.contains("lue")) {
                        return R.drawable.ic_buss_bla;
                    } else if (TrafficLine.contains("öd") || TrafficLine.contains("red")) {
                        return R.drawable.ic_buss_rod;
                    } else {
                        return R.drawable.ic_buss;
                    }
                }
            } else if (TrafficTypes.TYPE_TRAIN.equals(type)) {
                return R.drawable.ic_tag;
            } else if (TrafficTypes.TYPE_TRAM.equals(type)) {
                return R.drawable.ic_sparvagn;
            } else if (TrafficTypes.TYPE_BOAT.equals(type)) {
                return R.drawable.ic_bat2;
            } else if (TrafficTypes.TYPE_FERRY.equals(type)) {
                return R.drawable.ic_bat2;
            } else if (TrafficTypes.TYPE_FERRY2.equals(type)) {
                return R.drawable.ic_bat2;
            } else if (TrafficTypes.TYPE_LOCAL.equals(type)) {
                return R.drawable.ic_tag;
            }
        }

        // Reached for a null or unmatched type, and for metro or bus events whose TrafficLine is
        // null.
        return R.drawable.ic_trafiktyp_okand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the public fields first and the local ones after, with isNew stored as a single
        // byte of 1 or 0. The Parcel constructor reads them back in this same sequence.
        dest.writeValue(this.EventId);
        dest.writeString(this.Message);
        dest.writeParcelable(this.LineNumbers, flags);
        dest.writeValue(this.Expanded);
        dest.writeValue(this.Planned);
        dest.writeValue(this.SortIndex);
        dest.writeString(this.TrafficLine);
        dest.writeString(this.EventInfoUrl);
        dest.writeString(this.StatusIcon);
        dest.writeLong(this.dbId);
        dest.writeString(this.status);
        dest.writeByte(this.isNew ? (byte) 1 : 0);
        dest.writeString(this.type);
        dest.writeLong(this.time);
    }
}
