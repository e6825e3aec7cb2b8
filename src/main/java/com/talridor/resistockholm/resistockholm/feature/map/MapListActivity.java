/*
 * Shows a list of transit maps. onCreate attaches a MapListAdapter to the list view, then requests
 * the maps over the network and hands the converted entries to the adapter. The callbacks are
 * given the activity's UI-thread handler, and they touch views directly. A null, empty or failed
 * result always ends the same way: the progress bar is hidden and a generic error toast is shown.
 * Tapping a row comes back through onMapEntry, which opens the map's URL in the PDF viewer.
 */
package com.talridor.resistockholm.resistockholm.feature.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.maps.Map;
import com.talridor.resistockholm.resistockholm.backend.model.maps.Maps;
import com.talridor.resistockholm.resistockholm.backend.network.GetMaps;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfUrl;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class MapListActivity extends BaseActivity implements MapListAdapter.MapListListener {

    private MapListAdapter mMapListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_list);
        setTitle(getString(R.string.MAPS));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final ListView mapList = (ListView) findViewById(R.id.map_list);
        // The activity passes itself as the row-click listener, and the adapter gets the
        // application context for resources.
        mMapListAdapter = new MapListAdapter(this, getApplicationContext());
        mapList.setAdapter(mMapListAdapter);

        // The adapter starts empty, so the list stays blank behind the progress bar until
        // onSuccess supplies entries.
        GetMaps.request(0, getApplicationContext(), new NetworkListener<Maps>() {
            @Override
            public void onSuccess(int aCode, Maps aMapResult) {
                if (aMapResult != null) {
                    List<MapEntry> mapEntries = new ArrayList<>();
                    List<Map> maps = aMapResult.getMaps();
                    if (maps != null) {
                        // An empty list counts as a failure, so the user sees the error toast
                        // rather than a silent empty screen.
                        if (maps.size() > 0) {
                            for (Map map : maps) {
                                MapEntry mapEntry = new MapEntry(map.name, map.url, map.image, map.color, categoryToEnum(map.category));
                                mapEntries.add(mapEntry);
                            }
                            mMapListAdapter.setMapEntries(mapEntries);
                            // On success the progress bar is hidden only after the entries are
                            // set; each failure path hides it in onTimeout instead.
                            findViewById(R.id.mapProgressBar).setVisibility(View.GONE);
                        } else {
                            onFailure(aCode, new Exception("Maps list returned empty list"));
                        }
                    } else {
                        onFailure(aCode, new Exception("Maps list returned null"));
                    }
                } else {
                    onFailure(aCode, new Exception("Maps result returned null"));
                }
            }

            @Override
            public void onFailure(int aCode, Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                // Failures are recorded to Crashlytics and then reuse onTimeout, so both end with
                // the same UI.
                onTimeout(aCode);
            }

            @Override
            public void onTimeout(int aCode) {
                findViewById(R.id.mapProgressBar).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.ERROR_INTERNAL, Toast.LENGTH_LONG).show();
            }

            @Override
            public Handler callbackHandler() {
                return getUiThreadHandler();
            }

            // Maps the category string to EntryType by exact, case-sensitive match; for example
            // "bus_network" or any unlisted value becomes UNKNOWN.
            MapEntry.EntryType categoryToEnum(String category) {
                switch (category) {
                    case "BOAT_NETWORK": return MapEntry.EntryType.BOAT_NETWORK;
                    case "BUS_NETWORK": return MapEntry.EntryType.BUS_NETWORK;
                    case "RAIL_NETWORK": return MapEntry.EntryType.RAIL_NETWORK;
                    case "OVERVIEW_MAP": return MapEntry.EntryType.OVERVIEW_MAP;
                    default:
                        return MapEntry.EntryType.UNKNOWN;
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapEntry(MapEntry aMapEntry) {
        // The PDF viewer receives the map's name, URL and color under the "DATA_PDF_URL" key; the
        // second PdfUrl argument is passed as null.
        Intent intent = new Intent(getApplicationContext(), PdfViewerActivity.class);
        intent.putExtra("DATA_PDF_URL", new PdfUrl(aMapEntry.getName(), null, aMapEntry.getUrl(), aMapEntry.getColor()));
        startActivity(intent);
    }

}
