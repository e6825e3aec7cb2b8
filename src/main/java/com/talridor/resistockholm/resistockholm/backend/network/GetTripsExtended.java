/*
 * Fetches extended journey details for a single trip leg, using the leg's journey and geometry
 * references. Both request methods build a GET, send it on a fresh OkHttpClient with enqueue, and
 * report through the ServerRequest callback helpers. There is no RetryRequest here, so a network
 * failure reaches the listener at once. getAllLegDetails is a preset of getLegDetails.
 * getLastStopOnRouteForLeg asks for the journey from the leg's origin onward and keeps only its
 * final stop.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.backend.model.responses.GetTripsExtendedResponse;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetTripsExtended extends ServerRequest {

    public static void getAllLegDetails(final int reqId,
                               Leg leg, final NetworkListener<GetTripsExtendedResponse> listener) {
        // Both exclude flags are false, so journey and geometry are kept, and the route map is
        // requested too.
        getLegDetails(reqId, leg, false, false, true, listener);
    }

    public static void getLegDetails(final int reqId,
                               Leg leg, boolean excludeJourney, boolean excludeGeometry, boolean includeRouteMap, final NetworkListener<GetTripsExtendedResponse> listener) {

        // journeyFromIdx and journeyToIdx come from the route indexes of the leg's origin and
        // destination. This limits the returned journey to the leg's own span.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host(HOST)
                .addPathSegment("api")
                .addPathSegment("GetTripsExtended")
                .addQueryParameter("journeyRef", leg.getJourneyDetailRef())
                .addQueryParameter("journeyFromIdx", leg.getOrigin().getRouteIdx())
                .addQueryParameter("journeyToIdx", leg.getDestination().getRouteIdx())
                .addQueryParameter("geometryRef", leg.getJourneyGeometryRef())
                .addQueryParameter("excludeJourney", String.valueOf(excludeJourney))
                .addQueryParameter("excludeGeometry", String.valueOf(excludeGeometry))
                .addQueryParameter("includeRouteMap", String.valueOf(includeRouteMap))
                .build();
        final Request request = new Request.Builder().url(url)
                .build();
        final OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parsed with a plain Gson, so fields are filled without needing @Expose.
                    GetTripsExtendedResponse tripsResponse = new Gson().fromJson(response.body().string(), GetTripsExtendedResponse.class);
                    runSuccessCallback(listener, reqId, tripsResponse);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }
        });
    }

    public static void getLastStopOnRouteForLeg(final int reqId,Leg leg, final NetworkListener<Stop> listener) {
        // No journeyToIdx is sent, so the journey runs from the leg's origin to the end of the
        // route. Geometry and the route map are turned off because only the stops are used.
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme("https")
                .host(HOST)
                .addPathSegment("api")
                .addPathSegment("GetTripsExtended")
                .addQueryParameter("journeyRef", leg.getJourneyDetailRef())
                .addQueryParameter("journeyFromIdx", leg.getOrigin().getRouteIdx())
                .addQueryParameter("geometryRef", leg.getJourneyGeometryRef())
                .addQueryParameter("excludeJourney", "false")
                .addQueryParameter("excludeGeometry", "true")
                .addQueryParameter("includeRouteMap", "false");

        HttpUrl url = builder.build();
        Request.Builder r = new Request.Builder().url(url);
        Request request = addRequestHeaders(r).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    GetTripsExtendedResponse tripsResponse = new Gson().fromJson(response.body().string(), GetTripsExtendedResponse.class);
                    // The final element of the journey list is taken as the last stop. An empty
                    // list gives index -1, so get throws and the catch reports a failure.
                    int lastIndex = tripsResponse.getJourneyDetails().size() - 1;
                    Stop lastStop = tripsResponse.getJourneyDetails().get(lastIndex);
                    runSuccessCallback(listener, reqId, lastStop);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }
        });
    }

}
