/*
 * Creates the PendingIntent that opens TripListActivity with the given search parameters, behind
 * the back stack declared for that activity.
 */
package com.talridor.resistockholm.resistockholm.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;

public class TripSearchIntent {

    public static PendingIntent create(Context packageContext, TripSearchParameters params) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(packageContext);
        taskStackBuilder.addParentStack(TripListActivity.class);
        Intent intent = new Intent(packageContext, TripListActivity.class);
        intent.putExtra("search_trip_parameters", params);
        taskStackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, so
        // each call replaces the parameters held by any earlier one.
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
