/*
 * Builds the vertical stack of rows for one trip leg and wires their clicks to caller-supplied
 * listeners. setLeg appends, in order, an optional entrance row, the start row, an optional
 * terminal row, the transport info cell, an optional seat-status row, the end row and an optional
 * exit row. insertIntermediateStops must follow setLeg, because it uses the cell, end row and leg
 * stored there. It installs an expand handler that inserts stop rows before the end row with a
 * timed layout transition and removes them on collapse.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Location;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Terminal;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;

import java.util.ArrayList;
import java.util.List;

public class LegView extends LinearLayout {
    /**
     * Rows added by the last expand; collapse removes exactly these and clears the list.
     */
    private List<IntermediateStopRow> insertedIntermediateRows = new ArrayList<>();

    private TerminalSelectedListener terminalSelectedListener;
    private RealtimeSelectedListener realtimeSelectedListener;
    private LegSelectedListener legSelectedListener;
    private WalkToListener walkToListener;

    private RealtimeButtonListener realtimeButtonListener;
    private EndRow endRow;
    private TransportInfoCell transportInfoCell;
    private SeatStatusRow seatStatusRow;

    /**
     * Kept for the expand handler, which colors stop rows with this leg's color.
     */
    private Leg leg;

    public LegView(Context context) {
        super(context);
    }

    public LegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LegView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTerminalSelectedListener(TerminalSelectedListener terminalSelectedListener) {
        this.terminalSelectedListener = terminalSelectedListener;
    }

    public void setRealtimeSelectedListener(RealtimeSelectedListener realtimeSelectedListener) {
        this.realtimeSelectedListener = realtimeSelectedListener;
    }

    public void setLegSelectedListener(LegSelectedListener legSelectedListener){
        this.legSelectedListener = legSelectedListener;
    }

    public void setWalkToListener(WalkToListener walkToListener){
        this.walkToListener = walkToListener;
    }

    public void setLeg(final Leg leg){
        this.leg = leg;
        final boolean isCancelled = leg.isCancelled();


        // Forwards the leg's origin, transport type and line number to realtimeSelectedListener
        // when the start row's realtime button is pressed; the field is read at click time.
        realtimeButtonListener = new RealtimeButtonListener() {
            @Override
            public void realtimeButtonClicked() {
                realtimeSelectedListener.showRealtimeView(leg.getOrigin(), leg.getTransport().getType(), leg.getLineNumber());
            }
        };

        setOrientation(VERTICAL);

        if(leg.hasEntrance()){
            DoorRow entranceRow = new DoorRow(getContext());
            entranceRow.setEntrance(leg.getEntrance());
            entranceRow.setIconColor(getResources().getColor(R.color.medium_grey));
            addView(entranceRow);
        }

        StartRow startRow = new StartRow(getContext());
        startRow.setRealtimeButtonListener(realtimeButtonListener);
        // The second time is the scheduled departure only when a realtime departure exists;
        // otherwise it is an empty string.
        startRow.setTime(
                leg.getRealTimeOfDeparture(),
                leg.hasRealtimeOfDeparture() ? leg.getTableTimeOfDeparture() : ""
        ).setName(leg.getOriginName()).setColor(leg.getColor());
        startRow.setCancelled(isCancelled);
        startRow.setReachable(leg.isReachable());
        // Walking legs get no realtime button.
        startRow.showRealtimeButton(!leg.getTransport().getType().equals("WALK"));
        addView(startRow);

        if(leg.hasTerminal()) {
            TerminalRow terminalRow = new TerminalRow(getContext());
            terminalRow.setTerminal(leg.getTerminal());
            terminalRow.setLineColor(leg.getColor());
            // The click reads terminalSelectedListener at click time and does nothing while it is
            // null.
            terminalRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (terminalSelectedListener != null) {
                        terminalSelectedListener.terminalSelected(leg.getTerminal());
                    }
                }
            });
            addView(terminalRow);
        }

        transportInfoCell = new TransportInfoCell(getContext());
        Transport transport = leg.getTransport();
        transportInfoCell.setTransport(transport, leg.getDistance());
        transportInfoCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(legSelectedListener != null){
                    legSelectedListener.legSelected(leg);
                }
            }
        });
        // By default only walking legs make the transport cell clickable; setTransportClickable
        // can change this later.
        if(leg.getTransport().getType().equals("WALK")) {
            transportInfoCell.setClickable(true);
        }else{
            transportInfoCell.setClickable(false);
        }
        transportInfoCell.setColor(leg.getColor());
        transportInfoCell.setWarnings(leg.getWarnings(getContext()));
        transportInfoCell.setNotes(leg.getNotes());
        transportInfoCell.setCancelled(isCancelled);
        transportInfoCell.setCallDriven(leg.call_driven_link);

        // Walking legs also get a walk-to button whose click passes the whole leg to
        // walkToListener, if one is set.
        if(transport.getType().equals("WALK")) {
            transportInfoCell.showWalkToButton(true);
            transportInfoCell.setWalkToListener(new TransportInfoCell.WalkToListener() {
                @Override
                public void walkToClick() {
                    if(walkToListener != null){
                        walkToListener.walkTo(leg);
                    }
                }
            });
        }

        addView(transportInfoCell);

        int seatStatus = leg.getSeatStatus();

        // A negative seat status adds no row.
        if(seatStatus >= 0) {
            seatStatusRow = new SeatStatusRow(getContext());

            seatStatusRow.setColor(leg.getColor());
            seatStatusRow.setForecast(seatStatus);
            addView(seatStatusRow);
        }

        endRow = new EndRow(getContext());
        endRow.setTime(
                leg.getRealTimeOfArrival(),
                leg.hasRealtimeOfArrival() ? leg.getTableTimeOfArrival() : ""
            )
            .setName(leg.getDestinationName())
            .setColor(leg.getColor())
            .setCancelled(isCancelled);
        addView(endRow);

        if(leg.hasExit()){
            DoorRow exitRow = new DoorRow(getContext());
            exitRow.setExit(leg.getExit());
            exitRow.setIconColor(getResources().getColor(R.color.medium_grey));
            addView(exitRow);
        }
    }

    public void insertIntermediateStops(final List<Stop> stops, final boolean isCancelled){
        // The handler keeps its own animation state: isAnimating blocks a new expand or collapse
        // until the appearing animation ends, and expandedEndState records the latest request so
        // it can be honoured then.
        transportInfoCell.setExpandListener(new TransportInfoCell.ExpandListener() {
            private boolean isAnimating;
            private boolean expandedEndState;
            private LayoutTransition layoutTransition = new LayoutTransition();

            private LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
                @Override
                public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

                }

                @Override
                public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                    // Only the end of an appearing-row change on this view counts; if a collapse
                    // was requested during the animation, the rows are removed now.
                    if (container == LegView.this && transitionType == LayoutTransition.CHANGE_APPEARING) {
                        isAnimating = false;
                        if(!expandedEndState){
                            collapse();
                        }
                    }
                }
            };

            @Override
            public void onExpandChange(boolean isExpanded) {

                // Set before the early return, so a request made mid-animation is not lost.
                expandedEndState = isExpanded;

                if(isAnimating){
                    return;
                }

                // The transition listener is attached once, on the first toggle.
                if(layoutTransition.getTransitionListeners() == null || layoutTransition.getTransitionListeners().isEmpty()){
                    layoutTransition.addTransitionListener(transitionListener);
                }

                if(isExpanded){
                    expand();
                }else{
                    collapse();
                }

                // The transition is detached right after the rows are added, so collapse removes
                // rows without animating.
                LegView.this.setLayoutTransition(null);
            }

            private void expand(){
                isAnimating = true;

                int currentChildCount = LegView.this.getChildCount();

                // Duration grows with the current row count: four children give 400 ms.
                layoutTransition.setDuration(100 * currentChildCount);
                LegView.this.setLayoutTransition(layoutTransition);

                // Distance from the end of the list to the end row; rows are inserted just before it
                int endAdjust = currentChildCount - LegView.this.indexOfChild(endRow);

                for (Stop stop : stops) {
                    IntermediateStopRow intermediateStopRow = new IntermediateStopRow(getContext());
                    intermediateStopRow.setIntermediateStop(stop);
                    intermediateStopRow.setColor(leg.getColor());
                    if(isCancelled){
                        intermediateStopRow.setCancelled();
                    }
                    // Inserting at currentChildCount - endAdjust, which equals the end row's
                    // index, and raising the count each time keeps the position just before the
                    // end row. With [start, info, end, exit], endAdjust is 2, the first stop goes
                    // to index 2 and the second to 3.
                    LegView.this.addView(intermediateStopRow, currentChildCount - endAdjust);
                    currentChildCount++;
                    insertedIntermediateRows.add(intermediateStopRow);
                }
            }

            private void collapse(){
                for (IntermediateStopRow intermediateStopRow: insertedIntermediateRows) {
                    LegView.this.removeView(intermediateStopRow);
                }
                // Clearing lets the next expand rebuild the rows from stops.
                insertedIntermediateRows.clear();
            }
        });

        // The toggle is shown only once stops have been supplied.
        transportInfoCell.showExpandToggle(true);
    }

    public interface TerminalSelectedListener {
        void terminalSelected(Terminal terminal);
    }

    public interface RealtimeSelectedListener {
        void showRealtimeView(Location location, String transportType, String lineNumber);
    }

    public interface LegSelectedListener {
        void legSelected(Leg leg);
    }

    public interface WalkToListener {
        void walkTo(Leg leg);
    }

    public interface RealtimeButtonListener {
        void realtimeButtonClicked();
    }

    private void addSeparator(){
        // A one-dp, full-width light grey line appended after the current children.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.one_dp));
        View separator = new View(getContext());
        separator.setLayoutParams(params);
        separator.setBackgroundColor(getResources().getColor(R.color.light_grey));
        addView(separator);
    }


    /**
     * Overrides the walking-only clickability chosen in setLeg; setLeg must already have created
     * the cell.
     */
    public void setTransportClickable(boolean isClickable){
        transportInfoCell.setClickable(isClickable);
    }

    /**
     * Also needs setLeg first, since the transport cell is created there.
     */
    public void setPositioningAvailable(boolean positioningAvailable){
        transportInfoCell.setPositioningAvailable(positioningAvailable);
    }
}
