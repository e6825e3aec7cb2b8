/*
 * Shows a trip on a Google map, with live bus positions on top. onCreate reads the intent extras
 * and asks for the map only when Play services are available; onMapReady then draws the legs, sets
 * the map listeners, starts the beacon on the followed leg and starts three kinds of requests
 * (walking paths, leg routes, tracked vehicle routes) whose callbacks are handed mainHandler.
 * Route responses fill route lines and routeDirections, and the vehicle-route response fills
 * trackedRoutes. While resumed, the screen is subscribed to those routes and the local receiver
 * turns each position broadcast into a VehicleMarker, which it moves along a matching route
 * direction. onPause unsubscribes and pauses every marker, and onResume subscribes again.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.backend.model.responses.GetTripsExtendedResponse;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.backend.model.walkdirections.WalkDirectionSpec;
import com.talridor.resistockholm.resistockholm.backend.model.walkdirections.WalkDirections;
import com.talridor.resistockholm.resistockholm.backend.network.GetTripsExtended;
import com.talridor.resistockholm.resistockholm.backend.network.GetVehicleRoutes;
import com.talridor.resistockholm.resistockholm.backend.network.GetWalkingDirections;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;
import com.talridor.resistockholm.resistockholm.commonmodel.RouteDirection;
import com.talridor.resistockholm.resistockholm.commonmodel.RoutePoint;
import com.talridor.resistockholm.resistockholm.commonmodel.vehiclepositions.VehiclePositionMessage;
import com.talridor.resistockholm.resistockholm.commonservice.FCMService;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.commonui.view.LatLngInterpolator;
import com.talridor.resistockholm.resistockholm.commonui.view.LatLngTypeEvaluator;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.MapBeaconHolder;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.TrackMapBitmaps;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.TripTrackViews;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.VehicleMarker;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter.ChangeInfoWindowAdapter;
import com.talridor.resistockholm.resistockholm.global.RouteDirectionManager;
import com.talridor.resistockholm.resistockholm.global.VehiclePositionManager;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Full-screen map of a trip: the lines and change markers of every leg, the detailed walks, the
 * whole route of the followed leg, and the live vehicles of the tracked bus routes.
 */
public class TrackMapActivity extends BaseActivity implements OnMapReadyCallback,
        VehicleMarker.MapMarkerActivity {

    /**
     * The Trip to show; onCreate reads it without a null check, so every caller must put it.
     */
    public static final String DATA_TRIP = "data_trip";
    /**
     * Index in the trip's merged legs of the leg to show, or -1 (the default) for the whole trip.
     */
    public static final String DATA_LEG_INDEX = "data_leg_index";
    /**
     * Index in the trip's merged legs of the leg whose route and vehicles are followed, or -1.
     */
    public static final String DATA_FOLLOWED_LEG_INDEX = "data_followed_leg_index";
    /**
     * Route numbers of the bus legs whose vehicles are shown live.
     */
    public static final String DATA_BUS_POSITION_ROUTES = "data_bus_position_routes";

    /**
     * Likeness a route direction's destination must reach to match the last stop of a leg.
     */
    private static final double DESTINATION_THRESHOLD = 0.7;
    /**
     * Radius of the beacon that MapBeaconHolder draws around the followed leg's origin.
     */
    private static final int BEACON_RADIUS_METERS = 100;

    /**
     * Set once in onCreate and read by almost every method afterwards.
     */
    private Trip trip;
    private int legIndex;
    private int followedLegIndex;
    private ArrayList<String> busPositionRoutes;

    /**
     * Null until onMapReady, and stays null when Play services are missing; the receiver
     * registered in onResume can run before the map is ready, hence its null check.
     */
    private GoogleMap map;
    private TrackMapBitmaps bitmaps;
    /**
     * Built in onMapReady; it holds the drawn leg lines, walks and route lines, and maps a tapped
     * polyline back to its leg.
     */
    private TripTrackViews trackViews;
    /**
     * Straight walk lines drawn until the detailed paths arrive; emptied once they are removed
     * from the map.
     */
    private List<Polyline> tempWalkLines = new ArrayList<>();
    /**
     * Exists only when a followed leg does, so onDestroy checks it for null.
     */
    private MapBeaconHolder beaconHolder;
    /**
     * Returned by every network listener's callbackHandler and given to each VehicleMarker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Route directions fetched for the trip's legs. New vehicles get their direction from here.
     */
    private List<RouteDirection> routeDirections = new ArrayList<>();
    /**
     * Legs whose route line has been fetched; toggleRouteLine ignores any other leg.
     */
    private Set<Leg> legsWithRouteLine = new HashSet<>();
    /**
     * The part of legsWithRouteLine whose route line is currently on the map.
     */
    private Set<Leg> legsShowingRouteLine = new HashSet<>();

    /**
     * One marker per vehicle id, created on that vehicle's first position message and never
     * removed before onDestroy.
     */
    private Map<Long, VehicleMarker> vehicleMarkers = new HashMap<>();
    /**
     * Latest message per vehicle id, so addRouteDirection can give a route to markers created
     * before their direction was known.
     */
    private Map<Long, VehiclePositionMessage> lastPositions = new HashMap<>();
    /**
     * The routes subscribed to while the screen is shown: the bus routes passed in that the server
     * has live positions for.
     */
    private Set<String> subscribedRoutes = new HashSet<>();
    /**
     * Passed bus routes that the server also lists, filled only by fetchVehicleRoutes; positions
     * of any other route are dropped by the receiver. With ["4", "176"] passed and ["1", "4"] from
     * the server it holds {"4"}.
     */
    private Set<String> trackedRoutes = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtil.refresh(getBaseContext(), this);
        setContentView(R.layout.activity_track_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The leg indexes default to -1, which getCameraBounds and getFollowedLeg treat as the
        // whole trip and no followed leg.
        trip = getIntent().getParcelableExtra(DATA_TRIP);
        legIndex = getIntent().getIntExtra(DATA_LEG_INDEX, -1);
        followedLegIndex = getIntent().getIntExtra(DATA_FOLLOWED_LEG_INDEX, -1);
        busPositionRoutes = getIntent().getStringArrayListExtra(DATA_BUS_POSITION_ROUTES);
        // A missing extra becomes an empty list, so fetchVehicleRoutes can test it without a null
        // check.
        if (busPositionRoutes == null) {
            busPositionRoutes = new ArrayList<>();
        }

        setTitle(getResources().getString(R.string.TO) + " " + trip.getNameOfDestination());
        getSupportActionBar().setSubtitle(DateUtil.formatDate(trip.getDepartureAsCalendar(), this));

        bitmaps = new TrackMapBitmaps(this);

        // Positions received by FCMService are projected and broadcast by the delegate, which
        // needs a context to broadcast with.
        VehiclePositionManager.INSTANCE.setContext(getApplicationContext());

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this);
        // Without Play services only the error dialog is shown: onMapReady never runs, so nothing
        // is drawn or fetched, trackedRoutes stays empty and subscribe does nothing.
        if (status == ConnectionResult.SUCCESS) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.track_map_container, mapFragment)
                    .commit();
            // onMapReady is called once the map can be used.
            mapFragment.getMapAsync(this);
        } else {
            Dialog dialog = availability.getErrorDialog(this, status, 0, null);
            dialog.show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new ChangeInfoWindowAdapter(getLayoutInflater()));
        map.getUiSettings().setMapToolbarEnabled(false);

        trackViews = new TripTrackViews(this, bitmaps, trip);
        // Must run before any walking path arrives, since the success callback removes exactly
        // these lines.
        tempWalkLines = trackViews.drawTempWalkLines(map);
        trackViews.drawLegLines(map);
        trackViews.drawChangeMarkers(map);
        trackViews.drawAlternateChangeMarkers(map);

        // The camera is moved only once the map has loaded, because newLatLngBounds with padding
        // needs the map's size on screen.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(getCameraBounds(), trip.getMapPadding(TrackMapActivity.this)));
            }
        });

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Bus icons face left or right as seen on screen, so they follow the camera.
                float bearing = map.getCameraPosition().bearing;
                for (VehicleMarker vehicleMarker : vehicleMarkers.values()) {
                    vehicleMarker.setMapCameraBearing(bearing);
                }
            }
        });

        // A line is only clickable after setPolylineClickableForLeg in fetchRoutes, and
        // getLegForPolyline gives null for a line tied to no leg.
        map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                Leg leg = trackViews.getLegForPolyline(polyline);
                if (leg != null) {
                    toggleRouteLine(leg);
                }
            }
        });

        Leg followedLeg = getFollowedLeg();
        if (followedLeg != null) {
            beaconHolder = new MapBeaconHolder(this, map, followedLeg.getOrigin().getLatLng(), BEACON_RADIUS_METERS);
            beaconHolder.startAnimation();
        }

        // The three requests run side by side and may answer in any order, which is why
        // addRouteDirection revisits existing markers and fetchVehicleRoutes may subscribe on its
        // own.
        fetchWalkingDirections();
        fetchRoutes();
        fetchVehicleRoutes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so positions are only handled while the
        // screen is in front.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(vehiclePositionReceiver, new IntentFilter(FCMService.ACTION_VEHICLE_POSITION));
        // Does nothing until fetchVehicleRoutes has filled trackedRoutes; after that each resume
        // subscribes again.
        subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(vehiclePositionReceiver);
        // Clears subscribedRoutes, so the next subscribe subscribes to every tracked route again.
        unsubscribe();

        // Vehicles stop moving while the screen is hidden and jump to their new positions once
        // messages arrive again.
        for (VehicleMarker vehicleMarker : vehicleMarkers.values()) {
            vehicleMarker.setPaused(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (VehicleMarker vehicleMarker : vehicleMarkers.values()) {
            vehicleMarker.destroy();
        }
        vehicleMarkers.clear();
        if (beaconHolder != null) {
            beaconHolder.endAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An index outside the merged legs gives null; for example index 4 with 3 legs, or the default
     * -1.
     */
    private Leg getFollowedLeg() {
        List<Leg> legs = trip.getLegsMergeWalks();
        if (followedLegIndex >= 0 && followedLegIndex < legs.size()) {
            return legs.get(followedLegIndex);
        }
        return null;
    }

    /**
     * The shown leg's track with its end points, or the whole trip.
     */
    private LatLngBounds getCameraBounds() {
        List<Leg> legs = trip.getLegsMergeWalks();
        // An out-of-range legIndex, such as the default -1, falls through to the whole trip's
        // bounds.
        if (legIndex >= 0 && legIndex < legs.size()) {
            Leg leg = legs.get(legIndex);
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(leg.getOrigin().getLatLng());
            builder.include(leg.getDestination().getLatLng());
            for (Position pos : leg.getTrack()) {
                builder.include(pos.getLatLng());
            }
            return builder.build();
        }
        return trip.getBounds();
    }

    /**
     * Asks for walking paths for the walks of the trip. The walks at the start and the end are
     * drawn as straight lines until the paths arrive. The spec id is the leg's index.
     */
    private void fetchWalkingDirections() {
        // Final so the callback can map each returned spec id back to its leg in this same list.
        final List<Leg> legs = trip.getLegsMergeWalks();
        List<WalkDirectionSpec> specs = new ArrayList<>();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            if (leg.isWalk()) {
                // For legs walk, bus, walk the specs get ids 0 and 2, the keys the response's
                // walkTracks are expected to use.
                specs.add(new WalkDirectionSpec(i, leg.getOrigin().getLatLng(), leg.getDestination().getLatLng()));
            }
        }
        // A trip without walks sends no request at all.
        if (specs.isEmpty()) {
            return;
        }

        GetWalkingDirections.request(0, specs, new NetworkListener<WalkDirections>() {
            @Override
            public void onSuccess(int reqId, WalkDirections directions) {
                // On an empty answer the straight lines stay, as they do on a timeout or failure.
                if (map == null || directions == null || directions.walkTracks == null) {
                    return;
                }
                for (Map.Entry<Integer, List<LatLng>> walk : directions.walkTracks.entrySet()) {
                    Leg leg = legs.get(walk.getKey());
                    trackViews.addDetailedWalk(walk.getValue(), leg.getColor());
                }
                // The detailed paths replace the straight lines.
                for (Polyline polyline : tempWalkLines) {
                    polyline.remove();
                }
                tempWalkLines.clear();
                trackViews.drawDetailedWalkLines(map);
            }

            @Override
            public void onTimeout(int reqId) {
            }

            @Override
            public void onFailure(int reqId, Exception e) {
                // The straight lines stay.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public Handler callbackHandler() {
                return mainHandler;
            }
        });
    }

    /**
     * Fetches the whole route of every transport leg. Each route becomes a route line that a tap
     * on the leg's line shows or hides, and a route direction that vehicle positions are placed
     * on.
     */
    private void fetchRoutes() {
        // One request per transport leg; walks and legs that hide() reports get no route line and
        // no route direction.
        for (final Leg leg : trip.getLegsMergeWalks()) {
            if (leg.isWalk() || leg.hide()) {
                continue;
            }

            GetTripsExtended.getAllLegDetails(0, leg, new NetworkListener<GetTripsExtendedResponse>() {
                @Override
                public void onSuccess(int reqId, GetTripsExtendedResponse response) {
                    // Without a route map the leg gets neither a route line nor a direction, and
                    // its line never becomes clickable.
                    if (map == null || !response.hasRouteMap()) {
                        return;
                    }
                    List<RoutePoint> track = RoutePoint.fromPointList(response.getRouteMap());
                    // Half the width of the leg lines and grey, so the whole route reads as
                    // background to the trip.
                    PolylineOptions routeLine = new PolylineOptions()
                            .width(TripTrackViews.LINE_WIDTH_DP / 2)
                            .color(getResources().getColor(R.color.medium_grey))
                            .geodesic(true);
                    for (RoutePoint point : track) {
                        routeLine.add(point.getLatLng());
                    }
                    // The route line is stored and the leg marked before the line is made
                    // clickable, so a tap always finds a line to toggle.
                    trackViews.putRouteLine(leg, routeLine);
                    legsWithRouteLine.add(leg);
                    trackViews.setPolylineClickableForLeg(leg, true);

                    // The followed leg's route line is drawn at once, without a tap.
                    if (leg == getFollowedLeg()) {
                        toggleRouteLine(leg);
                    }

                    storeRouteDirection(leg, track, response.getStopLatLngs());
                }

                @Override
                public void onTimeout(int reqId) {
                }

                @Override
                public void onFailure(int reqId, Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                @Override
                public Handler callbackHandler() {
                    return mainHandler;
                }
            });
        }
    }

    /**
     * A route direction is named by the last stop of the leg's journey, which is the stop the
     * vehicles give as their destination. It is looked up first when the leg lacks it.
     */
    private void storeRouteDirection(final Leg leg, final List<RoutePoint> track, final List<LatLng> stops) {
        // With the last stop known the direction is built straight away, with the stop's name as
        // both of its names.
        if (leg.getLastStopOnRoute() != null) {
            addRouteDirection(new RouteDirection(leg.getLineNumber(), leg.getLastStopOnRoute().name,
                    leg.getLastStopOnRoute().name, track, stops));
            return;
        }

        GetTripsExtended.getLastStopOnRouteForLeg(0, leg, new NetworkListener<Stop>() {
            @Override
            public void onSuccess(int reqId, Stop lastStop) {
                // Kept on the leg so a later call for the same leg needs no request.
                leg.setLastStopOnRoute(lastStop);
                addRouteDirection(new RouteDirection(leg.getLineNumber(), lastStop.name,
                        lastStop.name, track, stops));
            }

            @Override
            public void onTimeout(int reqId) {
            }

            @Override
            public void onFailure(int reqId, Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public Handler callbackHandler() {
                return mainHandler;
            }
        });
    }

    /**
     * Kept both in this screen's list, which findRouteDirection searches, and in
     * RouteDirectionManager.
     */
    private void addRouteDirection(RouteDirection direction) {
        routeDirections.add(direction);
        RouteDirectionManager.INSTANCE.store(direction);

        // Vehicles shown before their direction was known move along it from their next position.
        for (Map.Entry<Long, VehicleMarker> entry : vehicleMarkers.entrySet()) {
            VehiclePositionMessage position = lastPositions.get(entry.getKey());
            // Only markers still without a route and with a stored message are updated;
            // findRouteDirection may still find no match for them.
            if (!entry.getValue().hasRoute() && position != null) {
                entry.getValue().setRoute(findRouteDirection(position.getRouteNumber(), position.getLastStopName()));
            }
        }
    }

    /**
     * Searches only the directions this screen has fetched, by route number and a destination
     * likeness of at least DESTINATION_THRESHOLD.
     */
    private RouteDirection findRouteDirection(String route, String destination) {
        return RouteDirection.getDirectionForDestination(routeDirections, route, destination, DESTINATION_THRESHOLD);
    }

    /**
     * The first call for a leg draws its route line, the next erases it, and so on; legs without a
     * fetched line are ignored.
     */
    private void toggleRouteLine(Leg leg) {
        if (!legsWithRouteLine.contains(leg)) {
            return;
        }
        if (legsShowingRouteLine.contains(leg)) {
            trackViews.eraseRouteLineForLeg(leg);
            legsShowingRouteLine.remove(leg);
        } else {
            trackViews.drawRouteLineForLeg(map, leg);
            legsShowingRouteLine.add(leg);
        }
    }

    /**
     * Tracks those of the passed bus routes that the server has live positions for.
     */
    private void fetchVehicleRoutes() {
        // No passed bus routes means no request, so trackedRoutes stays empty and nothing is ever
        // subscribed.
        if (busPositionRoutes.isEmpty()) {
            return;
        }

        new GetVehicleRoutes().request(0, new NetworkListener<List<String>>() {
            @Override
            public void onSuccess(int reqId, List<String> routes) {
                if (routes == null) {
                    return;
                }
                // Keeps the passed order's routes that the server lists; routes the server lists
                // but were not passed are left out.
                for (String route : busPositionRoutes) {
                    if (routes.contains(route)) {
                        trackedRoutes.add(route);
                    }
                }
                // Subscribing after onPause would leave topics open until the next pause, so a
                // paused screen waits for onResume to subscribe.
                if (!isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    subscribe();
                }
            }

            @Override
            public void onTimeout(int reqId) {
            }

            @Override
            public void onFailure(int reqId, Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public Handler callbackHandler() {
                return mainHandler;
            }
        });
    }

    /**
     * Can run both from onResume and from the vehicle-route callback; only routes not yet in
     * subscribedRoutes are subscribed, so a second call adds nothing twice, but it starts a
     * session and unpauses every marker each time.
     */
    private void subscribe() {
        // Markers exist only for tracked routes, so with none tracked there are no markers to
        // unpause either.
        if (trackedRoutes.isEmpty()) {
            return;
        }
        FCMService.startSession();
        for (String route : trackedRoutes) {
            if (!subscribedRoutes.contains(route)) {
                FCMService.subscribe(route);
                subscribedRoutes.add(route);
            }
        }
        for (VehicleMarker vehicleMarker : vehicleMarkers.values()) {
            vehicleMarker.setPaused(false);
        }
    }

    private void unsubscribe() {
        if (subscribedRoutes.isEmpty()) {
            return;
        }
        FCMService.unsubscribeFromAll(subscribedRoutes);
        subscribedRoutes.clear();
    }

    private BroadcastReceiver vehiclePositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VehiclePositionMessage position = intent.getParcelableExtra(FCMService.KEY_VEHICLE_POSITION);
            // Drops messages before the map exists, messages without a position and routes that
            // are not tracked.
            if (map == null || position == null || !trackedRoutes.contains(position.getRouteNumber())) {
                return;
            }

            VehicleMarker vehicleMarker = vehicleMarkers.get(position.getVehicleId());
            if (vehicleMarker == null) {
                vehicleMarker = createVehicleMarker(position);
                vehicleMarkers.put(position.getVehicleId(), vehicleMarker);
            }
            // Stored before the marker moves, so a direction arriving later finds this vehicle's
            // latest destination.
            lastPositions.put(position.getVehicleId(), position);
            vehicleMarker.onNewVehiclePosition(position);
        }
    };

    /**
     * Vehicles of the followed leg's route are drawn blue, the others grey.
     */
    private VehicleMarker createVehicleMarker(VehiclePositionMessage position) {
        String route = position.getRouteNumber();
        Leg followedLeg = getFollowedLeg();
        // Compared with the followed leg's line number, so every vehicle of that line is blue,
        // whatever its direction.
        String busType = followedLeg != null && route.equals(followedLeg.getLineNumber()) ? "blue" : "grey";

        // Centred on the predicted position, flat so it turns with the map, with a z-index one
        // above the number of merged legs, 4 for a trip of 3 legs.
        Marker marker = map.addMarker(new MarkerOptions()
                .position(position.getPredictedPosition())
                .anchor(0.5f, 0.5f)
                .flat(true)
                .zIndex(trip.getLegsMergeWalks().size() + 1)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        bitmaps.getBusTopViewBitmap(route, busType, TrackMapBitmaps.ORIENTATION_RIGHT))));

        // Animates the marker's position along a straight line between LatLngs; VehicleMarker
        // decides when and to where.
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, "position",
                new LatLngTypeEvaluator(new LatLngInterpolator.Linear()), position.getPredictedPosition());

        // Both the right- and left-facing icons are passed so the marker can switch between them
        // as the camera bearing changes.
        VehicleMarker vehicleMarker = new VehicleMarker(mainHandler, marker, animator,
                bitmaps.getBusTopViewBitmap(route, busType, TrackMapBitmaps.ORIENTATION_RIGHT),
                bitmaps.getBusTopViewBitmap(route, busType, TrackMapBitmaps.ORIENTATION_LEFT));
        vehicleMarker.setActivity(this);
        // May find no direction yet; addRouteDirection gives one later once a matching route
        // arrives.
        vehicleMarker.setRoute(findRouteDirection(route, position.getLastStopName()));
        vehicleMarker.setTitle(route);
        vehicleMarker.setSnippet(position.getLastStopName());
        vehicleMarker.setMapCameraBearing(map.getCameraPosition().bearing);
        return vehicleMarker;
    }

    /**
     * Nothing is done on each animation frame.
     */
    @Override
    public void onAnimationUpdate(VehicleMarker instance, RoutePoint prev, RoutePoint next, float fraction) {
    }

    /**
     * The marker added here is not kept, so this screen never removes it.
     */
    @Override
    public void drawIcon(LatLng markerPosition, BitmapDescriptor icon) {
        map.addMarker(new MarkerOptions().position(markerPosition).icon(icon).anchor(0.5f, 0.5f));
    }

    /**
     * The polyline added here is not kept either, so this screen never removes it.
     */
    @Override
    public void drawPolyline(PolylineOptions polyline) {
        map.addPolyline(polyline);
    }

    @Override
    public void drawMarker(MarkerOptions options) {
        map.addMarker(options);
    }
}
