/*
 * Hosts a non-clickable lite-mode map and holds drawing back until the map is usable. createMap
 * builds and adds the MapView and requests the map asynchronously; onCreate must come after it to
 * forward saved state, or it does nothing. Markers and polylines added before onMapReady are
 * queued, and camera bounds are stored. Once the map has loaded, the camera is moved, the queued
 * polylines and then the markers are drawn, and both queues are emptied.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapMiniature extends RelativeLayout implements OnMapReadyCallback {
    private MapView mapView;
    private GoogleMap map;

    private List<MarkerOptions> queuedMarkers = new ArrayList<>();
    private List<PolylineOptions> queuedPolylines = new ArrayList<>();
    private LatLngBounds bounds;

    public MapMiniature(Context context) {
        super(context);
    }

    public MapMiniature(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapMiniature(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void createMap(GoogleMapOptions mapOptions){
        MapsInitializer.initialize(getContext());
        // The caller's options object itself is switched to lite mode before use.
        mapOptions.liteMode(true);

        mapView = new MapView(getContext(), mapOptions);

        addView(mapView);

        mapView.getMapAsync(this);
        mapView.setClickable(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if(mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void setCameraBounds(LatLngBounds bounds){
        this.bounds = bounds;

        updateCamera();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // map is set right away but drawing waits for the load callback, so items added between
        // ready and loaded go straight to the map instead of the queue.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                updateCamera();
                drawQueuedPolylines();
                drawQueuedMarkers();
            }
        });
    }

    private void updateCamera(){
        if(map != null && bounds != null) {
            // Zero padding fits the bounds to the view's edges; before the map exists, the bounds
            // are only stored.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    public void addMarker(MarkerOptions markerOptions) {
        if (map != null) {
            map.addMarker(markerOptions);
        }else{
            queuedMarkers.add(markerOptions);
        }
    }

    public void addPolyline(PolylineOptions polylineOptions){
        // Polylines with no points are dropped rather than queued.
        if(polylineOptions.getPoints().size() < 1){
            return;
        }

        if(map != null) {
            map.addPolyline(polylineOptions);
        }else{
            queuedPolylines.add(polylineOptions);
        }
    }

    private void drawQueuedPolylines(){
        for(PolylineOptions polylineOptions:queuedPolylines){
            map.addPolyline(polylineOptions);
        }
        // Clearing means a repeated load callback would not draw them again.
        queuedPolylines.clear();
    }

    private void drawQueuedMarkers(){
        for(MarkerOptions markerOptions:queuedMarkers){
            map.addMarker(markerOptions);
        }
        queuedMarkers.clear();
    }
}
