/*
 * Asks GenerateTripLink for a link built from a short dynamic link URL. It hands the response
 * string, or the failure, to the listener together with the trip it was requested for.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import android.os.Handler;
import android.os.Looper;

import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.backend.network.GenerateTripLink;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;

public class TripLinkGenerator {
    public interface TripLinkGeneratorListener {
        void onTripLinkGenerated(String link, Trip forTrip);
        void onTripLinkGenerationFailed(Trip forTrip);
    }

    private TripLinkGeneratorListener listener;

    public TripLinkGenerator(TripLinkGeneratorListener listener) {
        this.listener = listener;
    }

    public void generateTripLink(int reqId, String shortDynamicLinkUrl, final Trip forTrip) {
        // The request id is passed through to the network request, and the trip is kept by the
        // callback rather than by a field.
        GenerateTripLink.request(reqId, shortDynamicLinkUrl, new NetworkListener<String>() {
            @Override
            public void onSuccess(int reqId, String responseData) {
                listener.onTripLinkGenerated(responseData, forTrip);
            }

            @Override
            public void onFailure(int reqId, Exception e) {
                listener.onTripLinkGenerationFailed(forTrip);
            }

            @Override
            public void onTimeout(int reqId) {

            }

            @Override
            public Handler callbackHandler() {
                // A new handler on the main looper is created each time, so the listener always
                // runs on the main thread.
                return new Handler(Looper.getMainLooper());
            }
        });
    }
}
