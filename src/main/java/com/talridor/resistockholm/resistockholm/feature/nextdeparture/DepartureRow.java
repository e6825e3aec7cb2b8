/*
 * Renders one departure as a row: it inflates row_departure into itself and caches its child
 * views. loadTransportation fills the icon, time, destination, line text, seat indicator and
 * warnings from a BTST. It must run before updateTime or a click, because both read the stored
 * transportation. Clicks on the row are forwarded to an optional Listener.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Bus;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class DepartureRow extends RelativeLayout implements View.OnClickListener {

    public interface Listener {

        void onTransportationPicked(BTST transportation);
    }

    /**
     * Set by loadTransportation and read by updateTime and onClick.
     */
    private BTST transportation;

    /**
     * Optional; while it is null, clicks are ignored.
     */
    private Listener listener;

    private TextView destination;
    private TextView lineNumber;
    private TextView warnings;

    private TextView departureTime;
    private TextView departureNotes;

    private TransportIcon icon;
    private ImageView realtimeSeatStatus;

    public DepartureRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DepartureRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DepartureRow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this row, which lets the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.row_departure, this);
        setOnClickListener(this);
        icon = (TransportIcon) findViewById(R.id.row_departure_status_icon);

        departureTime = (TextView) findViewById(R.id.row_departure_time);
        departureNotes = (TextView) findViewById(R.id.row_departure_time_text);
        destination = (TextView) findViewById(R.id.row_departure_destination);
        lineNumber = (TextView) findViewById(R.id.row_departure_linenumber);
        warnings = (TextView) findViewById(R.id.row_departure_warnings);
        realtimeSeatStatus = (ImageView) findViewById(R.id.realtime_seat_status);
    }

    /**
     * Only needs to be called if an optional listener for clicks on the row is needed.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadTransportation(BTST transportation) {
        this.transportation = transportation;

        icon.setColor(transportation.getColor(getContext()));
        // The letter is drawn in white at size 20.
        icon.setLetter(transportation.getLetter(),
                getResources().getColor(R.color.white), 20);

        updateTime();

        destination.setText(transportation.getDestination());

        // Only Bus rows can show a stop-point designation and a seat indicator. Line "4" with stop
        // point "C" gives "4, " followed by the lowercased STOP_POINT string, a space and "C".
        if (transportation instanceof Bus) {
            final Bus bus = (Bus) transportation;
            final String stopPoint = bus.getStopPointDesignation();
            if (stopPoint == null || stopPoint.isEmpty()) {
                lineNumber.setText(transportation.getLineNumber());
            } else {
                String stopPointText = getResources().getString(R.string.STOP_POINT).toLowerCase();
                lineNumber.setText(bus.getLineNumber() + ", " + stopPointText + " " + stopPoint);
            }
            final int seatStatus = transportation.getSeatStatus();
            if (seatStatus >= 0) {
                int drawableRes = 0;
                // Seat status 0–49 is green, 50–89 orange and 90–100 red; a negative value or one
                // above 100 leaves the image untouched.
                if (seatStatus < 50) {
                    drawableRes = R.drawable.icon_24_indicator_green;
                } else if (seatStatus < 90) {
                    drawableRes = R.drawable.icon_24_indicator_orange;
                } else if (seatStatus <= 100) {
                    drawableRes = R.drawable.icon_24_indicator_red;
                }
                if (drawableRes != 0) {
                    realtimeSeatStatus.setImageResource(drawableRes);
                }
            }
        } else {
            lineNumber.setText(transportation.getLineNumber());
        }

        final String sDeviationText = transportation.getDeviationInfo(0);
        warnings.setText(sDeviationText);

        // The warning line is hidden when deviation entry 0 is an empty string.
        warnings.setVisibility(sDeviationText.isEmpty() ? GONE : VISIBLE);
    }

    public void onClick(View view) {
        if (listener != null) {
            listener.onTransportationPicked(transportation);
        }
    }

    public void updateTime() {
        String expectedDateTime = transportation.ExpectedDateTime;

        // The expected time is preferred, falling back to the timetabled time when it is null or
        // empty.
        if (expectedDateTime == null || expectedDateTime.isEmpty()) {
            expectedDateTime = transportation.TimeTabledDateTime;
        }

        if (!expectedDateTime.isEmpty()) {
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));

            Calendar expectedTime = Calendar.getInstance();

            // The string is read at fixed offsets (year 0–4, month 5–7, day 8–10, hour 11–13,
            // minute 14–16, second 17–19), so it needs at least 19 characters. One is subtracted
            // from the month because Calendar months start at 0.
            int year = Integer.valueOf(expectedDateTime.substring(0, 4));
            int month = Integer.valueOf(expectedDateTime.substring(5, 7)) - 1;
            int day = Integer.valueOf(expectedDateTime.substring(8, 10));

            int hour = Integer.valueOf(expectedDateTime.substring(11, 13));
            int min = Integer.valueOf(expectedDateTime.substring(14, 16));
            int sec = Integer.valueOf(expectedDateTime.substring(17, 19));

            // These fields are interpreted in the device's default time zone. set leaves the
            // millisecond field from getInstance in place.
            expectedTime.set(year, month, day, hour, min, sec);

            if (expectedTime.getTime().before(currentTime.getTime())) {
                // A departure that left less than 20 seconds ago shows NOW. An older one has all
                // child views removed, leaving the row blank.
                if (currentTime.getTimeInMillis() - expectedTime.getTimeInMillis() < 20000) {
                    departureTime.setText(getResources().getString(R.string.NOW));
                    departureTime.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    removeAllViewsInLayout();
                }
            } else {
                long departureTimeLeft = expectedTime.getTimeInMillis() - currentTime.getTimeInMillis();
                long oneMinuteMs = 60000;
                if (departureTimeLeft < oneMinuteMs) {
                    departureTime.setText(getResources().getString(R.string.NOW));
                    departureTime.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    // This is long integer division, so the floor changes nothing: 185000 ms left
                    // gives 3 minutes.
                    double minutesToDeparture = departureTimeLeft / 60000;
                    int minutesLeft = (int) Math.floor(minutesToDeparture);
                    departureTime.setText(DateUtil.formatClockToLocalSetting(minutesLeft + "", getContext()));
                    departureNotes.setText(R.string.minutes);
                    departureTime.setTextColor(getResources().getColor(R.color.text_dark_primary));
                }
            }
        } else {
            departureTime.setText(DateUtil.formatClockToLocalSetting(transportation
                    .getDisplayTimeString(getContext()), getContext()));
            // Without a parsable time, the displayed text is compared with the NOW string to
            // choose the red or the normal colour.
            if (departureTime.getText().equals(getResources().getString(R.string.NOW))) {
                departureTime.setTextColor(getResources().getColor(R.color.light_red));
            } else {
                departureNotes.setText(R.string.minutes);
                departureTime.setTextColor(getResources().getColor(R.color.text_dark_primary));
            }
        }
    }
}
