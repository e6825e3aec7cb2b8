/*
 * Shows one recurring trip monitor as a card: timetable times, origin and destination, a strip of
 * transport icons, travel time, the days it runs, and a pause switch. setSchedule binds a monitor
 * and resets the delete controls. The switch and the delete button report to the
 * MonitorAdapter.MonitorListener given by setListener. Both handlers act on the monitor from the
 * last setSchedule call, so a monitor must be bound before the user can interact with the card.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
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

public class MonitorScheduleCell extends CardView implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private TextView departureTime;
    private TextView transportDepartureTime;
    private TextView arrivalTime;
    private TextView fromName;
    private TextView toName;
    private TextView travelTime;
    private TripIconStrip transportationIcons;
    private TextView scheduledDays;
    private TextView activeLabel;
    private SwitchCompat pauseToggle;
    private ImageButton deleteButton;
    private ProgressBar deleteProgress;

    private MonitorAdapter.MonitorListener listener;

    /**
     * Monitor from the most recent setSchedule; the switch and delete handlers act on it.
     */
    private Monitor mMonitor;

    public MonitorScheduleCell(Context context) {
        super(context);
        init(context);
    }

    public MonitorScheduleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorScheduleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the card layout into this view and caches its children. The listeners registered
     * here stay for the cell's whole life, while the monitor they act on changes with each bind.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_monitor_schedule, this);

        departureTime = (TextView) findViewById(R.id.departureTime);
        transportDepartureTime = (TextView) findViewById(R.id.transportDepartureTime);
        arrivalTime = (TextView) findViewById(R.id.arrivalTime);
        fromName = (TextView) findViewById(R.id.fromName);
        toName = (TextView) findViewById(R.id.toName);
        transportationIcons = (TripIconStrip) findViewById(R.id.transportationIcons);
        travelTime = (TextView) findViewById(R.id.travelTime);
        scheduledDays = (TextView) findViewById(R.id.scheduledDays);
        activeLabel = (TextView) findViewById(R.id.activeLabel);
        pauseToggle = (SwitchCompat) findViewById(R.id.pauseToggle);
        pauseToggle.setOnCheckedChangeListener(this);
        deleteProgress = (ProgressBar) findViewById(R.id.deleteProgress);
        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
    }

    public void setListener(MonitorAdapter.MonitorListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView reuses cells, so fields set only inside the trip null check keep the previous
     * monitor's values when the trip is missing.
     */
    public void setSchedule(Monitor monitor) {
        mMonitor = monitor;
        Trip trip = monitor.getTrip();
        if (trip != null) {
            // Departure and arrival use the trip's timetable values. The second time is the
            // timetable departure of the first transport leg, and it is cleared when there is no
            // such leg.
            departureTime.setText(DateUtil.formatClockToLocalSetting(trip.getTimeOfDepartureTimeTable(), getContext()));
            Leg transportLeg = trip.getFirstTransportLeg();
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
        // Only WORKDAY writes scheduledDays. For any other recurrence, the text stays as the
        // layout or a previously bound monitor left it.
        switch (monitor.getRecurrence()) {
            case WORKDAY:
                scheduledDays.setText(StringUtil.capitalize(getResources().getString(R.string.EVERY_DAY_MON_FRI)));
                break;
        }
        activeLabel.setText(getResources().getString(R.string.ACTIVE));
        // Fires onCheckedChanged only when the state differs from the previously bound monitor;
        // it then matches this monitor's own state, so nothing is reported.
        pauseToggle.setChecked(monitor.isEnabled());
        // Re-enabling delete and hiding the progress bar undoes what onClick did, since this cell
        // may last have shown a monitor whose delete was pending.
        deleteButton.setClickable(true);
        deleteProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Comparing with the bound monitor's state skips changes caused by binding, so only a real
        // user change is reported. The switch state is passed as a paused flag: checked true gives
        // isDisabled false.
        if (listener != null && b != mMonitor.isEnabled()) {
            listener.onPauseToggled(mMonitor, !b);
        }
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
