/*
 * Turns a trip's legs into Google Maps polyline and marker options, then draws them on request and
 * remembers which leg each drawn line or marker belongs to. The constructor walks the merged leg
 * list once and classifies each leg with a small state machine. A starting or ending walk becomes
 * a temporary walk line, and a transport leg follows its own track. A walk between two transport
 * legs becomes a straight segment from the previous leg's exit to the next one's entrance. Lookups
 * by marker, polyline or leg only answer after drawChangeMarkers or drawLegLines has run, since
 * those calls fill the lookup maps.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripTrackViews {
    /**
     * Passed unchanged as the width of every polyline built here, including detailed walks.
     */
    public static final int LINE_WIDTH_DP = 16;

    /**
     * Straight lines for the trip's starting and ending walk; they get no leg mapping, so a drawn
     * one can't be looked up by getLegForPolyline.
     */
    private List<PolylineOptions> tempWalkLines = new ArrayList<>();
    /**
     * Filled only by addDetailedWalk, never by the constructor.
     */
    private List<PolylineOptions> detailedWalkLines = new ArrayList<>();
    /**
     * Track lines of transport legs plus the connecting lines of walks between them, each also
     * keyed in legForPolylineOptions.
     */
    private List<PolylineOptions> legLines = new ArrayList<>();
    /**
     * Route options come only from putRouteLine; drawnRouteLines holds the latest Polyline drawn
     * for each leg so it can be erased.
     */
    private Map<Leg, PolylineOptions> routeLines = new HashMap<>();
    private Map<Leg, Polyline> drawnRouteLines = new HashMap<>();

    /**
     * The constructor fills the two options maps, and the draw methods copy each entry onto the
     * Marker or Polyline the map returns, looking options up by the same instances created here.
     */
    private Map<MarkerOptions, Leg> legForMarkerOptions = new HashMap<>();
    private Map<PolylineOptions, Leg> legForPolylineOptions = new HashMap<>();
    private Map<Marker, Leg> legForMarker = new HashMap<>();
    private Map<Polyline, Leg> legForPolyline = new HashMap<>();
    /**
     * Reverse of legForPolyline; a second drawLegLines call replaces each entry with the newer
     * polyline.
     */
    private Map<Leg, Polyline> polylineForLeg = new HashMap<>();

    /**
     * One change marker per leg that isn't skipped, plus the finish marker last; alternate markers
     * are kept apart because they have no leg.
     */
    private List<MarkerOptions> changeMarkers = new ArrayList<>();
    private List<MarkerOptions> alternateChangeMarkers = new ArrayList<>();
    
    public TripTrackViews(Context context, TrackMapBitmaps mapBitmaps, Trip trip) {
        List<Leg> legs = trip.getLegsMergeWalks();
        LatLng nextRealDepartureLatLng = null;
        Position entranceToUseForPolyline = null;
        Position exitToUseForPolyline = null;
        int legsCount = legs.size();
        // An empty leg list makes lastLegIndex -1, so the finish marker's legs.get(lastLegIndex)
        // throws; the trip needs at least one leg.
        int lastLegIndex = legsCount - 1;
        boolean hasEndWalk = trip.hasEndWalk();
        // STATE_START_WALK is a first leg on foot, STATE_SINGLE_LEG a leg drawn along its track,
        // STATE_FIRST_LEG the first walk after a transport leg, and STATE_END_WALK the trip's
        // final walk; the two SUBSEQUENT states mark further walks in a run, and STATE_ERROR any
        // leg after the end walk.
        final int STATE_NONE = 0;
        final int STATE_START_WALK = 1;
        final int STATE_START_WALK_SUBSEQUENT = 2;
        final int STATE_SINGLE_LEG = 3;
        final int STATE_END_WALK = 6;
        final int STATE_FIRST_LEG = 4;
        final int STATE_LEG_SUBSEQUENT = 5;
        final int STATE_ERROR = 7;
        int state = STATE_NONE;
        // prevLeg changes only at the end of an iteration that wasn't skipped, so it holds the
        // last processed leg, not always legs.get(i - 1).
        Leg currentLeg, prevLeg = null;
        Leg firstTransportLeg = trip.getFirstTransportLeg();

        for (int i = 0; i < legsCount; i++) {
            currentLeg = legs.get(i);

            // these values only apply to the current leg
            nextRealDepartureLatLng = null;
            entranceToUseForPolyline = null;
            exitToUseForPolyline = null;

            // alter state and calculate vars
            if (i == 0) {
                // When the trip starts on foot, its line ends at the first transport leg's
                // entrance if it has one, else at that leg's origin; firstTransportLeg must be
                // non-null here.
                if (currentLeg.transportType().equals("WALK")) {
                    state = STATE_START_WALK;
                    if (firstTransportLeg.hasEntrance()) {
                        entranceToUseForPolyline = firstTransportLeg.getEntrance();
                    } else {
                        nextRealDepartureLatLng = firstTransportLeg.getOrigin().getLatLng();
                    }
                } else {
                    state = STATE_SINGLE_LEG;
                }

            } else if (state == STATE_START_WALK || state == STATE_START_WALK_SUBSEQUENT) {
                // Walks following the starting walk are skipped with no line or marker, and the
                // first non-walk leg switches back to STATE_SINGLE_LEG.
                state = STATE_START_WALK_SUBSEQUENT;
                if (currentLeg.transportType().equals("WALK")) {
                    continue;
                }
                state = STATE_SINGLE_LEG;

            } else if (state == STATE_SINGLE_LEG) {
                // In STATE_SINGLE_LEG at i > 0 the previous iteration always ran to its end, so
                // prevLeg is non-null. The last leg becomes the end walk whenever the trip reports
                // one, whatever its own transport type.
                if (hasEndWalk && i == lastLegIndex) {
                    state = STATE_END_WALK;
                    if (prevLeg.hasExit()) {
                        exitToUseForPolyline = prevLeg.getExit();
                    }

                } else {
                    // For example, with BUS, WALK, WALK, TRAIN, index 1 becomes STATE_FIRST_LEG
                    // and draws from BUS's exit (or the walk's origin) to TRAIN's entrance (or
                    // origin), index 2 is skipped as STATE_LEG_SUBSEQUENT, and index 3 returns to
                    // STATE_SINGLE_LEG.
                    if (currentLeg.transportType().equals("WALK")) {
                        state = STATE_FIRST_LEG;
                        if (prevLeg.hasExit()) {
                            exitToUseForPolyline = prevLeg.getExit();
                        }
                        // Scans forward from this walk to the next non-walk leg; if none follows,
                        // both targets stay null and the connecting line gets only its start
                        // point.
                        for (int j = i; j < legsCount; j++) {
                            Leg nextLeg = legs.get(j);
                            if (nextLeg.getTransport().getType().equals("WALK")) {
                                continue;
                            } else {
                                if (nextLeg.hasEntrance()) {
                                    entranceToUseForPolyline = legs.get(j).getEntrance();
                                } else {
                                    nextRealDepartureLatLng = legs.get(j).getOrigin().getLatLng();
                                }
                                break;
                            }
                        }
                    }
                }

            } else if (state == STATE_FIRST_LEG || state == STATE_LEG_SUBSEQUENT) {
                // Further walks after the first in-between walk are skipped; the next transport
                // leg is drawn along its track again.
                state = STATE_LEG_SUBSEQUENT;
                if (currentLeg.transportType().equals("WALK")) {
                    continue;
                }
                state = STATE_SINGLE_LEG;

            } else if (state == STATE_END_WALK) {
                // Any leg after the end walk ends up in STATE_ERROR and is skipped.
                state = STATE_ERROR;
            }

            // if a) error or if b) leg is walking between two other legs
            if (state == STATE_ERROR || state == STATE_START_WALK_SUBSEQUENT
                    || state == STATE_LEG_SUBSEQUENT) {
                // Skipped legs get no line and no change marker, and prevLeg keeps its old value.
                continue;
            }

            // prepare polyline
            PolylineOptions polyline = new PolylineOptions()
                    .width(LINE_WIDTH_DP)
                    .color(currentLeg.getColor())
                    .geodesic(true);

            // Start and end walks go to tempWalkLines without a leg mapping, while the in-between
            // walk of STATE_FIRST_LEG goes to legLines and can be looked up by leg like a
            // transport leg.
            if (state == STATE_START_WALK) {
                polyline.add(currentLeg.getOrigin().getLatLng());
                if (entranceToUseForPolyline != null) {
                    polyline.add(entranceToUseForPolyline.getLatLng());
                } else {
                    polyline.add(nextRealDepartureLatLng);
                }
                tempWalkLines.add(polyline);

            } else if (state == STATE_SINGLE_LEG) {
                // Points are added in track order, so the line follows the leg's path from first
                // to last position.
                for (Position position : currentLeg.getTrack()) {
                    polyline.add(position.getLatLng());
                }
                legLines.add(polyline);
                legForPolylineOptions.put(polyline, currentLeg);

            } else if (state == STATE_FIRST_LEG) {
                if (exitToUseForPolyline != null) {
                    polyline.add(exitToUseForPolyline.getLatLng());
                } else {
                    polyline.add(currentLeg.getOrigin().getLatLng());
                }
                if (entranceToUseForPolyline != null) {
                    polyline.add(entranceToUseForPolyline.getLatLng());
                } else if (nextRealDepartureLatLng != null) {
                    polyline.add(nextRealDepartureLatLng);
                }
                legLines.add(polyline);
                legForPolylineOptions.put(polyline, currentLeg);

            } else if (state == STATE_END_WALK) {
                if (exitToUseForPolyline != null) {
                    polyline.add(exitToUseForPolyline.getLatLng());
                } else {
                    polyline.add(currentLeg.getOrigin().getLatLng());
                }
                // The end walk always finishes at the destination of the list's last leg.
                polyline.add(legs.get(legs.size() - 1).getDestination().getLatLng());
                tempWalkLines.add(polyline);
            }

            // 0 means no extra drawable on the marker; walking legs get ic_gubbe.
            int walkId = 0;

            // Unlike prevLeg, leftLeg is the leg directly before this one in the list, even when
            // that leg was skipped.
            Leg leftLeg = null;
            if (i != 0) {
                leftLeg = legs.get(i - 1);
            }

            if (currentLeg.getTransport().getType().equals("WALK")) {
                walkId = R.drawable.ic_gubbe;
            }

            LatLng markerPosition = currentLeg.findDepartureLatLng(leftLeg);
            // The leg index as z-index stacks later change markers above earlier ones where they
            // overlap; the finish marker uses legsCount and so sits above all of them.
            MarkerOptions changeMarker = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(markerPosition)
                    .zIndex(i)
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            mapBitmaps.getStopMarkerBitmap(
                                    28,
                                    currentLeg.getColor(), 
                                    Color.WHITE, 
                                    currentLeg.getTransport().getIconLetter(), 
                                    walkId)))
                    .snippet(currentLeg.getDepartureMarkerSnippet(context))
                    .title(currentLeg.getDepartureMarkerTitle());
            changeMarkers.add(changeMarker);
            legForMarkerOptions.put(changeMarker, currentLeg);

            // Alternate entrance and exit markers are grey, carry no extra drawable and no
            // z-index, and aren't put in legForMarkerOptions, so getLegForMarker returns null for
            // them.
            if (currentLeg.hasAlternateEntrances()) {
                for (Position position : currentLeg.getAlternateEntrances()) {
                    MarkerOptions altChangeMarker = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(position.getLatLng())
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    mapBitmaps.getStopMarkerBitmap(
                                            28,
                                            context.getResources().getColor(R.color.medium_grey),
                                            Color.WHITE,
                                            currentLeg.getTransport().getIconLetter(),
                                            0)))
                            .snippet(position.getName())
                            .title(currentLeg.getOriginName());
                    alternateChangeMarkers.add(altChangeMarker);        
                }
            }

            if (currentLeg.hasAlternateExits()) {
                for (Position position : currentLeg.getAlternateExits()) {
                    MarkerOptions altChangeMarker = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(position.getLatLng())
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    mapBitmaps.getStopMarkerBitmap(
                                            28,
                                            context.getResources().getColor(R.color.medium_grey),
                                            Color.WHITE,
                                            currentLeg.getTransport().getIconLetter(),
                                            0)))
                            .snippet(position.getName())
                            .title(currentLeg.getDestinationName());
                    alternateChangeMarkers.add(altChangeMarker);        
                }
            }

            // prepare for next iteration
            prevLeg = currentLeg;
        }

        // Mapped to the last leg, so tapping the finish marker resolves to that leg just as its
        // change marker does.
        MarkerOptions finishMarker = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(legs.get(lastLegIndex).getDestination().getLatLng())
                .zIndex(legsCount)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        mapBitmaps.getStopMarkerBitmap(
                                28,
                                Color.BLACK,
                                Color.WHITE,
                                "",
                                R.drawable.ic_malflagga)))
                .snippet(legs.get(legsCount - 1).getArrivalMarkerSnippet(context))
                .title(legs.get(legsCount - 1).getArrivalMarkerTitle());
        changeMarkers.add(finishMarker);
        legForMarkerOptions.put(finishMarker, legs.get(lastLegIndex));
    }

    /**
     * Points are joined in the given order; the line is only stored here and appears once
     * drawDetailedWalkLines runs.
     */
    public void addDetailedWalk(List<LatLng> detailedWalk, int color) {
        detailedWalkLines.add(new PolylineOptions()
                .width(LINE_WIDTH_DP)
                .color(color)
                .geodesic(true)
                .addAll(detailedWalk));
    }
    
    /**
     * Each call adds a fresh polyline for every stored line, so calling twice draws duplicates;
     * the caller must remove the returned polylines to clear them.
     */
    public List<Polyline> drawTempWalkLines(GoogleMap map) {
        List<Polyline> addedPolylines = new ArrayList<>(tempWalkLines.size());
        for (PolylineOptions walk : tempWalkLines) {
            addedPolylines.add(map.addPolyline(walk));
        }
        return addedPolylines;
    }

    public List<Polyline> drawDetailedWalkLines(GoogleMap map) {
        List<Polyline> addedPolylines = new ArrayList<>(detailedWalkLines.size());
        for (PolylineOptions lines : detailedWalkLines) {
            addedPolylines.add(map.addPolyline(lines));
        }
        return addedPolylines;
    }

    /**
     * Besides drawing, records each polyline in both directions so clicks can be resolved to a leg
     * and a leg's line can be made clickable.
     */
    public List<Polyline> drawLegLines(GoogleMap map) {
        List<Polyline> addedPolylines = new ArrayList<>(legLines.size());
        Leg lineLeg = null;
        for (PolylineOptions box : legLines) {
            lineLeg = legForPolylineOptions.get(box);
            Polyline addedPolyline = map.addPolyline(box);
            addedPolylines.add(addedPolyline);
            legForPolyline.put(addedPolyline, lineLeg);
            polylineForLeg.put(lineLeg, addedPolyline);
        }
        return addedPolylines;
    }

    public void putRouteLine(Leg leg, PolylineOptions route) {
        routeLines.put(leg, route);
    }

    /**
     * Expects putRouteLine to have been called for this leg first. Drawing again for the same leg
     * replaces the remembered polyline, so eraseRouteLineForLeg then removes only the newest one.
     */
    public void drawRouteLineForLeg(GoogleMap map, Leg leg) {
        Polyline polyline = map.addPolyline(routeLines.get(leg));
        drawnRouteLines.put(leg, polyline);
    }

    public void eraseRouteLineForLeg(Leg leg) {
        // Does nothing for a leg whose route line was never drawn.
        if (drawnRouteLines.get(leg) != null) {
            drawnRouteLines.get(leg).remove();
        }
    }

    /**
     * Fills legForMarker, which getLegForMarker reads; markers from earlier calls stay in that map
     * too.
     */
    public List<Marker> drawChangeMarkers(GoogleMap map) {
        List<Marker> addedMarkers = new ArrayList<>(changeMarkers.size());
        for (MarkerOptions point : changeMarkers) {
            Marker addedMarker = map.addMarker(point);
            addedMarkers.add(addedMarker);
            legForMarker.put(addedMarker, legForMarkerOptions.get(point));
        }
        return addedMarkers;
    }

    /**
     * These markers get no leg mapping, so clicks on them resolve to null.
     */
    public List<Marker> drawAlternateChangeMarkers(GoogleMap map) {
        List<Marker> addedMarkers = new ArrayList<>(alternateChangeMarkers.size());
        for (MarkerOptions point: alternateChangeMarkers) {
            addedMarkers.add(map.addMarker(point));
        }
        return addedMarkers;
    }

    /**
     * Null before drawChangeMarkers has run and for any marker it didn't create.
     */
    public Leg getLegForMarker(Marker marker) {
        return legForMarker.get(marker);
    }

    /**
     * Null before drawLegLines has run and for walk, detailed or route lines, which are never
     * mapped.
     */
    public Leg getLegForPolyline(Polyline polyline) {
        return legForPolyline.get(polyline);
    }

    /**
     * Returns false when the leg has no drawn leg line, for example before drawLegLines or for
     * start, end and skipped walks.
     */
    public boolean setPolylineClickableForLeg(Leg leg, boolean clickable) {
        Polyline polyline = polylineForLeg.get(leg);
        if (polyline == null) {
            return false;
        }
        polyline.setClickable(clickable);
        return true;
    }
}
