package com.talridor.resistockholm.resistockholm.backend.model.departures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

import java.util.ArrayList;
import java.util.List;

/**
 * One departure of a bus, metro, train, tram or ship from the departure board. The field names
 * are the JSON keys of a departure, for example {"LineNumber": "4", "Destination": "Radiohuset",
 * "StopAreaName": "Odenplan", "GroupOfLine": "blåbuss", "JourneyDirection": 2,
 * "ExpectedDateTime": "2024-05-01T08:15:00", "TimeTabledDateTime": "2024-05-01T08:14:00",
 * "DisplayTime": "5 min", "Deviations": [{"Text": "..."}], "SeatStatus": 40}.
 * Each subclass says which transport it is.
 */
public abstract class BTST implements Parcelable {

    /**
     * One deviation notice of a departure.
     */
    public static class Deviation {
        @Expose
        public String Text;
    }

    @Expose
    public String LineNumber;

    @Expose
    public String Destination;

    @Expose
    public String StopAreaName;

    @Expose
    public String GroupOfLine;

    @Expose
    public int JourneyDirection;

    /**
     * Date and time as "yyyy-MM-ddTHH:mm:ss"; empty or missing when the server has no prognosis.
     */
    @Expose
    public String ExpectedDateTime;

    @Expose
    public String TimeTabledDateTime;

    /**
     * "Nu", minutes such as "5 min", or a clock time such as "08:15".
     */
    @Expose
    public String DisplayTime;

    @Expose
    public List<Deviation> Deviations;

    /**
     * Seat forecast in percent of the seats taken, from 0 to 100. A departure without a forecast
     * keeps -1.
     */
    @Expose
    public int SeatStatus = -1;

    /**
     * Display time counted down by DepartureTable.adjustTimes; null until it is first adjusted.
     */
    private String adjustedDisplayTime;

    public BTST() {

    }

    /**
     * One of the Transport type constants, such as Transport.BUS.
     */
    protected abstract String getTransportType();

    public String getLineNumber() {
        return LineNumber;
    }

    public String getDestination() {
        return Destination;
    }

    public String getStopAreaName() {
        return StopAreaName;
    }

    public String getGroupOfLine() {
        return GroupOfLine;
    }

    public int getJourneyDirection() {
        return JourneyDirection;
    }

    public int getSeatStatus() {
        return SeatStatus;
    }

    /**
     * The display time as the server sent it, with a trailing " min" removed, so "5 min" gives "5"
     * while "Nu" and "08:15" stay as they are. An adjusted time does not change it.
     */
    public String getDisplayTime() {
        if (DisplayTime != null && DisplayTime.endsWith(" min")) {
            return DisplayTime.substring(0, DisplayTime.length() - 4);
        }
        return DisplayTime;
    }

    public void setAdjustedDisplayTime(String adjustedDisplayTime) {
        this.adjustedDisplayTime = adjustedDisplayTime;
    }

    /**
     * The adjusted display time if there is one, else the display time. "Nu" is given as the
     * localised NOW text; a number of minutes is given without its unit.
     */
    public String getDisplayTimeString(Context context) {
        String displayTime = adjustedDisplayTime != null ? adjustedDisplayTime : getDisplayTime();
        if ("Nu".equals(displayTime)) {
            return context.getString(R.string.NOW);
        }
        return displayTime;
    }

    /**
     * The text of the deviation at the index, or "" when there is none, so the result is never
     * null.
     */
    public String getDeviationInfo(int index) {
        if (Deviations == null || index >= Deviations.size() || Deviations.get(index).Text == null) {
            return "";
        }
        return Deviations.get(index).Text;
    }

    /**
     * Groups departures under headers. It must equal DepartureTable.Header.getKey for the same
     * departure: rail splits by stop area, line group and direction. Bus and Ship override it.
     */
    public String getHeaderKey() {
        return (StopAreaName + GroupOfLine + JourneyDirection).toLowerCase();
    }

    /**
     * The line colour, told from the transport type, the line group (for example "tunnelbanans
     * röda linje" or "blåbuss") and the line number.
     */
    public int getColor(Context context) {
        return getTransport().getColor(context);
    }

    /**
     * The letter of the transport icon, for example "B" for buses.
     */
    public String getLetter() {
        return Transport.getIconLetterForType(getTransportType());
    }

    private Transport getTransport() {
        Transport transport = new Transport();
        transport.setType(getTransportType());
        // The colour checks read the name, so a departure without a line group gets "".
        transport.setName(GroupOfLine != null ? GroupOfLine : "");
        transport.setLine(LineNumber);
        return transport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.LineNumber);
        dest.writeString(this.Destination);
        dest.writeString(this.StopAreaName);
        dest.writeString(this.GroupOfLine);
        dest.writeInt(this.JourneyDirection);
        dest.writeString(this.ExpectedDateTime);
        dest.writeString(this.TimeTabledDateTime);
        dest.writeString(this.DisplayTime);
        // Only the texts of the deviations are written; a null list stays null.
        List<String> deviationTexts = null;
        if (this.Deviations != null) {
            deviationTexts = new ArrayList<>(this.Deviations.size());
            for (Deviation deviation : this.Deviations) {
                deviationTexts.add(deviation.Text);
            }
        }
        dest.writeStringList(deviationTexts);
        dest.writeInt(this.SeatStatus);
        dest.writeString(this.adjustedDisplayTime);
    }

    /**
     * Must read in the same order as writeToParcel. Subclasses read their own fields after these.
     */
    protected BTST(Parcel in) {
        this.LineNumber = in.readString();
        this.Destination = in.readString();
        this.StopAreaName = in.readString();
        this.GroupOfLine = in.readString();
        this.JourneyDirection = in.readInt();
        this.ExpectedDateTime = in.readString();
        this.TimeTabledDateTime = in.readString();
        this.DisplayTime = in.readString();
        List<String> deviationTexts = in.createStringArrayList();
        if (deviationTexts != null) {
            this.Deviations = new ArrayList<>(deviationTexts.size());
            for (String text : deviationTexts) {
                Deviation deviation = new Deviation();
                deviation.Text = text;
                this.Deviations.add(deviation);
            }
        }
        this.SeatStatus = in.readInt();
        this.adjustedDisplayTime = in.readString();
    }
}
