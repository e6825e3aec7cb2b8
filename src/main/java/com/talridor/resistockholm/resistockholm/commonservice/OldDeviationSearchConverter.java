/*
 * Background intent service that turns the old comma-separated route selection into a new
 * DeviationSearch. The old setting is deleted once the write is reported.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.IntentService;
import android.content.Intent;

import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for the conversion of old deviation searches to the new format.
 * It converts a old deviation search to a new deviation search.
 */
public class OldDeviationSearchConverter extends IntentService {

    /**
     * The name given to the IntentService labels its worker thread.
     */
    public OldDeviationSearchConverter() {
        super("OldDeviationSearchConverter");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Setting 2 holds the old comma separated list of selected routes
        ((ResApplication)getApplication()).database().settings().read(2, new DatabaseThread.ReadSingleListener<SaveState>() {
            @Override
            public void dataRead(SaveState data) {
                // A missing setting or an empty value means nothing is written or deleted.
                if (data != null) {
                    String selectedLinesString = data.getValue();
                    if (selectedLinesString != null && selectedLinesString.length() > 0) {
                        List<Route> selectedRoutes = new ArrayList<>();
                        DeviationSearch deviationSearch = new DeviationSearch();
                        // Each comma-separated item becomes one route after trimming, so " 14, 17
                        // " gives routes "14" and "17". An empty item between two commas still
                        // becomes a route with an empty string.
                        for (String line : selectedLinesString.split(",")) {
                            line = line.trim();
                            Route route = new Route(line);
                            selectedRoutes.add(route);
                        }
                        // Setting 2 is deleted only inside the write callback, so the old value is
                        // removed after the new search is stored, and a later run does not convert
                        // it again.
                        deviationSearch.setSelectedRoutes(selectedRoutes);
                        ((ResApplication)OldDeviationSearchConverter.this.getApplication()).database().deviationSearches().write(deviationSearch, new DatabaseThread.WriteListener<DeviationSearch>() {
                            @Override
                            public void dataWritten(DeviationSearch data) {
                                ((ResApplication)OldDeviationSearchConverter.this.getApplication()).database().settings().delete(2, null);
                            }
                        });
                    }
                }
            }
        });
    }
}
