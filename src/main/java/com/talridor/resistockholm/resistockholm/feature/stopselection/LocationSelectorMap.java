/*
 * Lets the user pick a place on a map and returns it to the caller as a Point under the POINT
 * extra. The map loads asynchronously, and onMapReady stores it in mMap. Each map click then
 * creates a new Point, draws a plain marker and starts a background thread that calls geoCode on
 * it. When that thread finishes, the UI thread redraws the marker with its info window and
 * re-enables the select button, which finishes the activity with the point. mPosition and
 * mEncodeThread are shared between these steps, and only the newest thread's result reaches the
 * screen.
 */
package com.talridor.resistockholm.resistockholm.feature.stopselection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Point;

/*
 * Does the actual map part for the Location selector.
 */
public class LocationSelectorMap extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener, GoogleMap.OnMapClickListener {

    /**
     * Starting camera target; onMapReady moves the camera here at DEFAULT_ZOOM before any point is
     * picked.
     */
    private static final double GAMLA_STAN_LATITUDE = 59.3233d;
    private static final double GAMLA_STAN_LONGITUDE = 18.0671d;

    private static final float DEFAULT_ZOOM = 8f;

    /**
     * Intent extra keys: POINT carries the chosen Point in the result, and TITLE is an optional
     * action bar title passed in by the caller.
     */
    public static final String POINT = "point";
    public static final String TITLE = "title";

    private GoogleMap mMap;
    /**
     * Null until the first map click; onClick uses that to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    private Point mPosition = null;
    /**
     * The latest geocoding thread; a finished thread updates the UI only if it is still this
     * reference.
     */
    private Thread mEncodeThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selector_map);

        final MapFragment mapFragment =
                (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mapFragment.getMapAsync(this);

        findViewById(R.id.location_selector_button).setOnClickListener(this);

        final String title = getIntent().getStringExtra(TITLE);
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Set the camera to "Gamla Stan"
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(GAMLA_STAN_LATITUDE, GAMLA_STAN_LONGITUDE), DEFAULT_ZOOM));

        // Only show the user's location if a location permission is granted
        if (ActivityCompat.
                checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.
                checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // The my-location layer is turned on only when a location permission is already held;
            // this activity does not request one.
            googleMap.setMyLocationEnabled(true);
        }

        // Allow clicking on the map to pick a location.
        googleMap.setOnMapClickListener(this);

        mMap = googleMap;

        // Show a toast with the description of the functionality.
        toast(R.string.click_to_set_location);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes the map without a result.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // No result is set here, so the caller receives the default RESULT_CANCELED.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.location_selector_button) {
            // With no map click yet, mPosition is null and the caller gets RESULT_CANCELED with an
            // empty intent.
            if (mPosition != null) {
                final Intent data = new Intent();
                data.putExtra(POINT, mPosition);
                setResult(RESULT_OK, data);
                finish();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mMap makes updateMapMarker return early if a geocoding result arrives after the
        // activity is destroyed.
        mMap = null;
    }

    @Override
    public void onMapClick(LatLng point) {
        if (mMap != null) {
            // Disabled until this click's geocode completes, so the point is not returned before
            // geoCode has run on it.
            findViewById(R.id.location_selector_button).setEnabled(false);
            mPosition = new Point(point);

            updateMapMarker(false);

            // Start a background thread for the reverse Geo-coding
            showProgressBar(true);

            // A new click supersedes any running geocode; interrupt only signals the old thread,
            // and the identity check below keeps its result off the screen.
            if (mEncodeThread != null && mEncodeThread.isAlive()) {
                mEncodeThread.interrupt();
            }

            final Context context = LocationSelectorMap.this;
            mEncodeThread = new Thread() {
                @Override
                public void run() {
                    if (context != null) {
                        mPosition.geoCode(context);
                    }

                    // Update the UI..
                    final Thread self = this;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops results from a thread that a later click replaced. For
                            // example, click A then click B: A's callback sees mEncodeThread == B
                            // and returns, so the button stays disabled and the progress bar stays
                            // up until B finishes.
                            if (self != mEncodeThread) {
                                return;
                            }
                            updateMapMarker(true);
                            findViewById(R.id.location_selector_button).setEnabled(true);
                            showProgressBar(false);
                        }
                    });

                }
            };

            mEncodeThread.start();
        }
    }

    /**
     * Posts to the UI thread, so the method can be called from any thread; on the UI thread it
     * runs at once.
     */
    private void showProgressBar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    findViewById(R.id.location_selector_progressbar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.location_selector_progressbar).setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateMapMarker(boolean showInfoWindow) {
        if (mMap == null || mPosition == null) {
            return;
        }

        // clear removes every marker, so at most one marker shows, for the current point.
        mMap.clear();
        final Marker marker = mMap.addMarker(new MarkerOptions()
                .position(mPosition.getLatLng())
                .title(mPosition.getName())
                .snippet(mPosition.getArea())
                .icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.ic_plats)));

        // Passed true only after geocoding, when the title and snippet come from the geocoded
        // point.
        if (showInfoWindow) {
            marker.showInfoWindow();
        }
    }

    private void toast(final int messageRes) {
        final Activity currentActivity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, messageRes, Toast.LENGTH_LONG).show();
            }
        });
    }
}
