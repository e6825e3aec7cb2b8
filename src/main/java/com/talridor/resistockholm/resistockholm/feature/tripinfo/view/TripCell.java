/*
 * Shows one trip search result: departure and arrival times, origin and destination, travel time,
 * watch and reminder markers, a strip of leg icons and, for cancelled trips, a collapsible list of
 * options. setTrip fills every child view from a Trip and rebuilds the icon strip and the options
 * list. Clicks on the trip_info region go to onClick, which either reports the trip through
 * TripCellListener or, for a cancelled trip, opens or closes the options list. setTrip and
 * setTripCellListener must both be called before the user can click, because onClick and every
 * option callback use the trip and the listener directly.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

/**
 * The cell registers itself in init as the click listener of the trip_info region, so onClick
 * receives taps on that whole block.
 */
public class TripCell extends LinearLayout implements View.OnClickListener {

    private TextView walkStartTime;
    private TextView departureTime;
    private TextView arrivalTime;
    private TextView warningMessage;
    private TextView tripFrom;
    private TextView tripTo;
    private TextView travelTime;
    private TripIconStrip tripIcons;
    private View watchedIcon;
    private View monitorIconText;
    private View reminderIcon;
    private View reminderIconText;
    private ImageView expandButton;
    private LinearLayout options;

    /**
     * Holds the trip from the latest setTrip call; onClick and the option callbacks read it when a
     * click happens, not when they are built.
     */
    private Trip trip;
    private TripCellListener tripCellListener;

    public TripCell(Context context) {
        super(context);
        init(context);
    }

    public TripCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates cell_trip into this layout and caches its child views once, so setTrip can rebind
     * the same views for each trip.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_trip, this);

        watchedIcon = findViewById(R.id.watched_icon);
        monitorIconText = findViewById(R.id.monitorIconText);
        reminderIcon = findViewById(R.id.reminder_icon);
        reminderIconText = findViewById(R.id.reminderIconText);
        walkStartTime = findViewById(R.id.trip_time_of_walk_start);
        departureTime = findViewById(R.id.trip_time_of_departure);
        arrivalTime = findViewById(R.id.trip_time_of_arrival);
        warningMessage = findViewById(R.id.trip_warning_message);
        tripFrom = findViewById(R.id.trip_from);
        tripTo = findViewById(R.id.trip_to);
        travelTime = findViewById(R.id.trip_traveltime);
        tripIcons = findViewById(R.id.trip_image_icons);
        expandButton = findViewById(R.id.expand_button);
        options = findViewById(R.id.trip_options);

        RelativeLayout tripInfo = findViewById(R.id.trip_info);
        tripInfo.setOnClickListener(this);
    }

    public void setTripCellListener(TripCellListener tripCellListener) {
        this.tripCellListener = tripCellListener;
    }

    /**
     * Rebinds the whole cell from the given trip. The icon strip and the options list are cleared
     * before they are filled, so a recycled cell that is bound many times does not collect
     * leftover icons or options.
     */
    public void setTrip(Trip trip) {
        this.trip = trip;
        boolean isCancelled = trip.isCancelled();

        // Valid, non-cancelled trips get the normal dark text colours and cancelled or invalid
        // trips get grey. The warning line is made visible in both branches, and it is hidden
        // further down only when the trip is neither cancelled nor invalid.
        if (!isCancelled && trip.isValid()) {
            departureTime.setTextColor(getResources().getColor(R.color.text_dark_primary));
            arrivalTime.setTextColor(getResources().getColor(R.color.text_dark_primary));
            tripFrom.setTextColor(getResources().getColor(R.color.text_dark_secondary));
            tripTo.setTextColor(getResources().getColor(R.color.text_dark_secondary));
            travelTime.setTextColor(getResources().getColor(R.color.text_dark_secondary));
            warningMessage.setVisibility(View.VISIBLE);
        } else {
            departureTime.setTextColor(getResources().getColor(R.color.grey_disabled));
            arrivalTime.setTextColor(getResources().getColor(R.color.grey_disabled));
            tripFrom.setTextColor(getResources().getColor(R.color.grey_disabled));
            tripTo.setTextColor(getResources().getColor(R.color.grey_disabled));
            travelTime.setTextColor(getResources().getColor(R.color.grey_disabled));
            warningMessage.setVisibility(View.VISIBLE);
        }

        // Needs at least one leg, because get(0) fails on an empty list. When the trip begins with
        // a walk, this extra label shows the trip's real-time departure, which is when walking
        // starts. departureTime below shows the first transport leg instead.
        if (trip.getLegs().get(0).getTransport().getType().equals("WALK")) {
            walkStartTime.setVisibility(VISIBLE);
            walkStartTime.setText(trip.getTimeOfDepartureRealTime());
        } else {
            walkStartTime.setVisibility(GONE);
        }

        // When there is no transport leg, departureTime keeps its earlier text. When the real-time
        // and timetable strings differ, the real time is shown in true_blue. For example, a table
        // 08:12 against a real 08:15 shows 08:15 in blue, and equal strings show the table time in
        // the colour set above.
        Leg firstLeg = trip.getFirstTransportLeg();
        if (firstLeg != null) {
            if (!firstLeg.getTableTimeOfDeparture().equals(firstLeg.getRealTimeOfDeparture())) {
                departureTime.setText(DateUtil.formatClockToLocalSetting(firstLeg.getRealTimeOfDeparture(), getContext()));
                departureTime.setTextColor(getResources().getColor(R.color.true_blue));

            } else {
                departureTime.setText(DateUtil.formatClockToLocalSetting(firstLeg.getTableTimeOfDeparture(), getContext()));
            }
        }

        // The arrival always shows the real-time value and only turns blue when it differs from
        // the timetable. Otherwise it keeps the dark or grey colour chosen above.
        if (!trip.getTimeOfArrivalTimeTable().equals(trip.getTimeOfArrivalRealTime())) {
            arrivalTime.setTextColor(getResources().getColor(R.color.true_blue));
        }

        arrivalTime.setText(DateUtil.formatClockToLocalSetting(trip.getTimeOfArrivalRealTime(), getContext()));

        // A cancelled trip shows the cancellation text even when it is also invalid.
        if (isCancelled) {
            warningMessage.setText(getContext().getString(R.string.TRIP_CANCELLED_WARNING));
        } else if (!trip.isValid()) {
            warningMessage.setText(getContext().getString(R.string.TRIP_INVALID));
        } else {
            warningMessage.setVisibility(GONE);
        }

        watchedIcon.setVisibility(trip.isWatched() ? View.VISIBLE : View.GONE);
        monitorIconText.setVisibility(trip.isWatched() ? View.VISIBLE : View.GONE);
        reminderIcon.setVisibility(trip.hasReminder() ? View.VISIBLE : View.GONE);
        reminderIconText.setVisibility(trip.hasReminder() ? View.VISIBLE : View.GONE);
        tripFrom.setText(trip.getNameOfOrigin());
        tripTo.setText(trip.getNameOfDestination());
        travelTime.setText(DateUtil.getTravelTimeString(trip.getTravelTime(), getContext()));

        // setIconDimensions must run before the add calls, because each added icon takes the
        // layout params it creates.
        tripIcons.removeAllViews();

        int iconDimension = (int) getResources().getDimension(R.dimen.icon_side_extra_small);
        int iconMargin = (int) getResources().getDimension(R.dimen.icon_spacing);

        tripIcons.setIconDimensions(iconDimension, iconMargin);

        // The warning and notes markers are added first, so they always sit ahead of the leg icons
        // in the strip.
        if (trip.hasRemarks()) {
            tripIcons.addWarningIcon();
        }

        if (trip.hasNotes()) {
            tripIcons.addNotesIcon();
        }

        // Goes through the legs with walks merged and skips legs whose hide() is true. A walk leg
        // gets the walking-figure drawable with 3 dp padding, and every other leg gets its icon
        // letter at size 14, all in white on the leg colour.
        for (Leg leg : trip.getLegsMergeWalks()) {
            if (!leg.hide()) {
                TransportIcon transportIcon = new TransportIcon(getContext());
                transportIcon.setColor(leg.getColor());

                if (leg.getTransport().getType().equals("WALK")) {
                    transportIcon.setIcon(getResources().getDrawable(R.drawable.ic_gubbe),
                            Color.WHITE, ScreenUtil.convertDpToPx(getContext(), 3.f));
                } else {
                    transportIcon.setLetter(leg.getTransport().getIconLetter(), Color.WHITE, 14);
                }

                tripIcons.addTransportIcon(transportIcon);
            }
        }

        // The cast requires expandButton to sit inside a RelativeLayout in cell_trip. The same
        // params object is changed in both branches below.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandButton.getLayoutParams();
        options.removeAllViews();

        // A cancelled trip shows a tiny expand button with horizontal margins and fills the
        // options in this order: "show details", then one entry for each cancelled mode except
        // WALK, then one for each non-empty cancelled route.
        if (trip.isCancelled()) {

            final int size = getResources().getDimensionPixelSize(R.dimen.button_size_tiny);
            final int margin = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);

            layoutParams.height = size;
            layoutParams.width = size;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            expandButton.setLayoutParams(layoutParams);

            expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            expandButton.setVisibility(VISIBLE);

            // Fill options
            TripCellOption cellOption = new TripCellOption(getContext());
            cellOption.setOptionName(getContext().getString(R.string.SHOW_DETAILS));
            cellOption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tripCellListener.tripSelected(trip);
                }
            });
            options.addView(cellOption);

            for(final String cancelledMode : trip.getCancelledModes()) {
                // No option is offered for walking.
                if(cancelledMode.equals("WALK")) {
                    continue;
                }

                // The label uses the lowercased display name, but the callback passes the API key
                // from getApiKeyForType. The search therefore gets a key, not the shown text.
                String modeName = Transport.getTypeNameForType(getContext(), cancelledMode);
                cellOption = new TripCellOption(getContext());
                cellOption.setOptionName(getContext().getString(R.string.SEARCH_AGAIN_EXCLUDE_MODE) + " " + modeName.toLowerCase());
                cellOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tripCellListener.newSearchWithoutMode(Transport.getApiKeyForType(cancelledMode));
                    }
                });
                options.addView(cellOption);
            }

            for (final String cancelledRoute : trip.getCancelledRoutes()) {

                if(cancelledRoute.isEmpty()) {
                    continue;
                }

                cellOption = new TripCellOption(getContext());
                cellOption.setOptionName(getContext().getString(R.string.SEARCH_AGAIN_EXCLUDE_ROUTE) + " " + cancelledRoute);
                cellOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tripCellListener.newSearchWithoutRoute(cancelledRoute);
                    }
                });
                options.addView(cellOption);
            }

            // performClick runs onClick, which toggles the options for a cancelled trip. If the
            // options are GONE at this point they become visible with the expand-less icon, so the
            // result depends on their current visibility.
            View tripInfoView = findViewById(R.id.trip_info);

            if(tripInfoView != null) {
                // Toggle the options
                tripInfoView.performClick();
            }

        }else {

            // For a trip that is not cancelled, zero size and zero margins take away the button's
            // space. INVISIBLE hides it without removing it from the layout.
            layoutParams.height = 0;
            layoutParams.width = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

            expandButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Updates only the watch markers, so a change can be shown without a full setTrip rebind.
     */
    public void setWatched(boolean watched) {
        watchedIcon.setVisibility(watched ? VISIBLE : GONE);
        monitorIconText.setVisibility(watched ? VISIBLE : GONE);
    }

    /**
     * Updates only the reminder markers, without a full rebind.
     */
    public void setHasReminder(boolean hasReminder) {
        reminderIcon.setVisibility(hasReminder ? VISIBLE : GONE);
        reminderIconText.setVisibility(hasReminder ? VISIBLE : GONE);
    }

    /**
     * A trip that is not cancelled is reported as selected. A cancelled trip instead toggles its
     * options between GONE and VISIBLE and switches the arrow icon to match.
     */
    @Override
    public void onClick(View view) {

        if (!trip.isCancelled()) {
            tripCellListener.tripSelected(trip);
        } else {
            if (options.getVisibility() == GONE) {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
                options.setVisibility(VISIBLE);
            } else {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                options.setVisibility(GONE);
            }
        }
    }

    /**
     * Receives the user's choices: opening a trip, or searching again without a transport mode key
     * or a route name.
     */
    public interface TripCellListener {
        void tripSelected(Trip aTrip);

        void newSearchWithoutMode(String mode);

        void newSearchWithoutRoute(String route);
    }

    /**
     * One row in the cancelled-trip options list, inflated from cell_trip_option. It is an inner
     * class, so each instance is tied to its TripCell.
     */
    private class TripCellOption extends RelativeLayout {

        private TextView optionName;

        public TripCellOption(Context context) {
            super(context);
            init(context);
        }

        public TripCellOption(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public TripCellOption(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.cell_trip_option, this);

            optionName = findViewById(R.id.option_name);
        }

        public void setOptionName(String aOptionName) {
            optionName.setText(aOptionName);
        }
    }
}
