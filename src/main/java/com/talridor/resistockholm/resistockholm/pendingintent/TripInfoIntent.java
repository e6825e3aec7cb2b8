/*
 * Builds PendingIntents that open a screen on top of a back stack taken from the target activity's
 * declared parent chain. The trip methods open TripInfoActivity for a trip and its search
 * parameters, and the monitor method opens MainActivity on the departures fragment for the
 * monitor's starting point. The two trip wrappers differ only in the PendingIntent flag they pass
 * to the shared create method. Each method fills a TaskStackBuilder, appends the target intent and
 * asks the builder for the PendingIntent.
 */
package com.talridor.resistockholm.resistockholm.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.talridor.resistockholm.resistockholm.backend.model.trips.Location;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;

public class TripInfoIntent {

    public static PendingIntent createUnique(Context packageContext, Trip trip, TripSearchParameters params, int rc, String from) {
        // Flag 0 means that if a matching PendingIntent (same request code and intent) already
        // exists, it is returned with its old extras, so different trips need different request
        // codes.
        return create(packageContext, trip, params, from, rc, 0);
    }

    public static PendingIntent replaceCurrent(Context packageContext, Trip trip, TripSearchParameters params, int rc, String from) {
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this trip and these
        // parameters in place of its old extras.
        return create(packageContext, trip, params, from, rc, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static PendingIntent create(Context packageContext, Trip trip, TripSearchParameters params, String from, int requestCode, int flag) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(packageContext);
        taskStackBuilder.addParentStack(TripInfoActivity.class);
        Intent intent = new Intent(packageContext, TripInfoActivity.class);
        // Index 1 is the second intent of the parent chain, so TripInfoActivity's declared parents
        // must number at least two; that parent gets the same search parameters as the trip
        // screen.
        taskStackBuilder.editIntentAt(1).putExtra("search_trip_parameters", params);
        // The trip is dereferenced here, so a null trip throws NullPointerException before any
        // intent is built.
        Log.d("TripInfoIntent", "Creating intent " + trip.toString() + " " + from);
        intent.putExtra("trip", trip);
        intent.putExtra("search_trip_parameters", params);
        intent.putExtra("debugId", from);
        taskStackBuilder.addNextIntent(intent);
        // The request code and flag decide whether an existing PendingIntent is reused as is,
        // updated or replaced.
        return taskStackBuilder.getPendingIntent(requestCode, flag);
    }

    public static PendingIntent create(Context packageContext, int requestCode, int flag, Monitor monitor) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(packageContext);
        taskStackBuilder.addParentStack(MainActivity.class);
        Intent intent = new Intent(packageContext, MainActivity.class);
        // The fragment name goes in as a plain string extra, while the Location built below goes
        // in a separate Bundle under key_journey_point.
        intent.putExtra("key_fragment_name", "DeparturesFragment");
        Bundle args = new Bundle();
        Location location = new Location();
        location.id = monitor.getFrom().getId();
        location.name = monitor.getFrom().getName();
        // The monitor holds the coordinates as strings, and each one is parsed only when present;
        // otherwise the Location keeps its default. For example, "59.33" becomes 59.33, and a
        // non-numeric string makes parseDouble throw NumberFormatException.
        String lat = monitor.getFrom().getLat();
        if (lat != null) {
            location.lat = Double.parseDouble(lat);
        }
        String lon = monitor.getFrom().getLon();
        if (lon != null) {
            location.lon = Double.parseDouble(lon);
        }
        args.putParcelable("key_journey_point", location);
        intent.putExtras(args);
        taskStackBuilder.addNextIntent(intent);
        return taskStackBuilder.getPendingIntent(requestCode, flag);
    }
}
