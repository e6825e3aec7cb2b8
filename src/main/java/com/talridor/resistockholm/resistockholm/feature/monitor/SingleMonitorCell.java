/*
 * Shows a one-off trip monitor as a card, with the trip's date, times, places, transport icons and
 * travel time, plus a delete button. setMonitor binds a monitor and resets the delete controls,
 * and the button hands the bound monitor to the MonitorAdapter.MonitorListener given by
 * setListener. Every text field is written on each bind, whether or not a trip is present.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripIconStrip;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

public class SingleMonitorCell extends CardView implements View.OnClickListener {

    private TextView dateLabel;
    private TextView departureTime;
    private TextView transportDepartureTime;
    private TextView arrivalTime;
    private TextView fromName;
    private TextView toName;
    private TextView travelTime;
    private TripIconStrip transportationIcons;
    private ProgressBar deleteProgress;
    private ImageButton deleteButton;

    private MonitorAdapter.MonitorListener listener;

    /**
     * Monitor from the most recent setMonitor; onClick passes it to the listener.
     */
    private Monitor mMonitor;

    public SingleMonitorCell(Context context) {
        super(context);
        init(context);
    }

    public SingleMonitorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleMonitorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the card layout into this view and caches its children. The delete listener
     * registered here stays for the cell's life and acts on whichever monitor was bound last.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_single_monitor, this);

        dateLabel = (TextView) findViewById(R.id.dateLabel);
        departureTime = (TextView) findViewById(R.id.departureTime);
        transportDepartureTime = (TextView) findViewById(R.id.transportDepartureTime);
        arrivalTime = (TextView) findViewById(R.id.arrivalTime);
        fromName = (TextView) findViewById(R.id.fromName);
        toName = (TextView) findViewById(R.id.toName);
        deleteProgress = (ProgressBar) findViewById(R.id.deleteProgress);
        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        transportationIcons = (TripIconStrip) findViewById(R.id.transportationIcons);
        travelTime = (TextView) findViewById(R.id.travelTime);
    }

    public void setListener(MonitorAdapter.MonitorListener listener) {
        this.listener = listener;
    }

    public void setMonitor(Monitor monitor) {
        mMonitor = monitor;
        Trip trip = monitor.getTrip();
        // A missing trip shows 'none' for the two names and clears date, times, icons and
        // travel time that a reused cell showed before.
        if (trip == null) {
            fromName.setText(getResources().getText(R.string.NONE));
            toName.setText(getResources().getText(R.string.NONE));
            dateLabel.setText("");
            departureTime.setText("");
            transportDepartureTime.setText("");
            arrivalTime.setText("");
            travelTime.setText("");
            transportationIcons.removeAllViews();
        } else {
            // The date is built from the departure as a calendar, formatted by DateUtil and passed
            // through StringUtil.capitalize.
            dateLabel.setText(StringUtil.capitalize(DateUtil.formatDate(trip.getDepartureAsCalendar(), getContext())));
            departureTime.setText(DateUtil.formatClockToLocalSetting(trip.getTimeOfDepartureTimeTable(), getContext()));
            Leg transportLeg = trip.getFirstTransportLeg();
            // Without a transport leg, the transport departure field is cleared.
            if (transportLeg != null) {
                transportDepartureTime.setText(DateUtil.formatClockToLocalSetting(transportLeg.getTableTimeOfDeparture(), getContext()));
            } else {
                transportDepartureTime.setText("");
            }
            arrivalTime.setText(DateUtil.formatClockToLocalSetting(trip.getTimeOfArrivalTimeTable(), getContext()));
            fromName.setText(trip.getNameOfOrigin());
            toName.setText(trip.getNameOfDestination());
            // Cleared before refilling, because a reused cell still holds the previous trip's
            // icons.
            transportationIcons.removeAllViews();
            // getDimension returns pixels as a float, and the cast truncates it; for example, 17.5
            // becomes 17.
            int iconSize = (int) getResources().getDimension(R.dimen.icon_side_extra_small);
            int iconSpacing = (int) getResources().getDimension(R.dimen.icon_spacing);
            transportationIcons.setIconDimensions(iconSize, iconSpacing);
            // The warning and notes icons are added before any leg icon.
            if (trip.hasRemarks()) transportationIcons.addWarningIcon();
            if (trip.hasNotes()) transportationIcons.addNotesIcon();
            // Hidden legs get no icon, and each shown icon takes its leg's colour. A WALK leg
            // shows a drawable with a 3 dp value converted to pixels; any other leg shows its
            // transport's letter at size 14.
            for (Leg leg : trip.getLegsMergeWalks()) {
                if(!leg.hide()) {
                    TransportIcon icon = new TransportIcon(getContext());
                    icon.setColor(leg.getColor());
                    if (leg.getTransport().getType().equals("WALK")) {
                        icon.setIcon(getResources().getDrawable(R.drawable.ic_gubbe), -1,
                                ScreenUtil.convertDpToPx(getContext(), 3f));
                    } else {
                        icon.setLetter(leg.getTransport().getIconLetter(), -1, 14f);
                    }
                    transportationIcons.addTransportIcon(icon);
                }
            }
            travelTime.setText(DateUtil.getTravelTimeString(trip.getTravelTime(), getContext()));

        }
        // Undoes what onClick did, since this cell may last have shown a monitor whose delete was
        // pending.
        deleteButton.setClickable(true);
        deleteProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The button is made unclickable before the listener runs, so a second tap cannot send
            // another delete; the next bind makes it clickable again.
            view.setClickable(false);
            listener.onDeleteClicked(mMonitor);
            deleteProgress.setVisibility(VISIBLE);
        }
    }
}
