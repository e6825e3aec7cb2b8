/*
 * Searches for trips between an origin and a destination described by TripSearchParameters, and
 * delivers the parsed Trip list to a NetworkListener. request wraps a RetryRequest handler.
 * onRequest turns the search parameters into query parameters and passes the GET to
 * RetryRequest.call, where network failures are retried. onSuccess parses the response model and
 * hands on its trip list. The same parameter object is read by both onRequest and onSuccess, and
 * getRealtime is called in each.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetTrips extends ServerRequest{

    public static void request(final int reqId,
                               Context context, final TripSearchParameters tripSearchParameters,
                               final NetworkListener<List<Trip>> listener) {

        RetryRequest<List<Trip>> r = new RetryRequest<>(reqId, context, listener, new RetryRequest.RetryRequestHandler<List<Trip>>() {
            @Override
            public void onRequest(int reqId, NetworkListener<List<Trip>> listener, RetryRequest retry) {
                // Unlike GetTrafficStatus, a build error here goes to runFailureCallback directly
                // rather than through retry.onError. A null originId or destId throws in isEmpty
                // and ends up in this catch.
                try {
                    HttpUrl.Builder builder = new HttpUrl.Builder()
                            .scheme("https")
                            .host(HOST)
                            .addPathSegment("api")
                            .addPathSegment("GetTrips")
                            .addQueryParameter("date", tripSearchParameters.date)
                            .addQueryParameter("time", tripSearchParameters.time)
                            .addQueryParameter("searchForArrival", String.valueOf(tripSearchParameters.searchForArrival))
                            .addQueryParameter("realtime", String.valueOf(tripSearchParameters.getRealtime()));

                    // Set origin
                    if (tripSearchParameters.originId.isEmpty()) {
                        // An empty originId switches to the coordinate form. Name, longitude and
                        // latitude are sent together and originId is left out, so the two forms
                        // are never mixed in one query.
                        builder.addQueryParameter("originCoordName", tripSearchParameters.originCoordName)
                                .addQueryParameter("originCoordLong", tripSearchParameters.originCoordLong)
                                .addQueryParameter("originCoordLat", tripSearchParameters.originCoordLat);
                    } else {
                        builder.addQueryParameter("originId", tripSearchParameters.originId);
                    }

                    // Set destination
                    if (tripSearchParameters.destId.isEmpty()) {
                        // The destination follows the same rule as the origin: the coordinate
                        // fields are sent only when destId is empty.
                        builder.addQueryParameter("destCoordName", tripSearchParameters.destCoordName)
                                .addQueryParameter("destCoordLong", tripSearchParameters.destCoordLong)
                                .addQueryParameter("destCoordLat", tripSearchParameters.destCoordLat);
                    } else {
                        builder.addQueryParameter("destId", tripSearchParameters.destId);
                    }

                    // Optional parameters
                    if (tripSearchParameters.viaId != null && !tripSearchParameters.viaId.isEmpty()) {
                        // A via stop is sent only when viaId is non-null and non-empty, and it is
                        // always paired with viaStopOver fixed at 0.
                        builder.addQueryParameter("viaId", tripSearchParameters.viaId);
                        builder.addQueryParameter("viaStopOver", "0");
                    }

                    // A null or negative walking distance leaves the parameter out. For example,
                    // -1 sends nothing, while 500 sends maxWalkDist=500.
                    if (tripSearchParameters.maxWalkDist != null && tripSearchParameters.maxWalkDist >= 0) {
                        builder.addQueryParameter("maxWalkDist", String.valueOf(tripSearchParameters.maxWalkDist));
                    }

                    // Each transport flag is sent only when it is set. A null Boolean leaves that
                    // parameter out of the query entirely.
                    if (tripSearchParameters.useTrain != null) {
                        builder.addQueryParameter("useTrain", String.valueOf(tripSearchParameters.useTrain));
                    }
                    if (tripSearchParameters.useMetro != null) {
                        builder.addQueryParameter("useMetro", String.valueOf(tripSearchParameters.useMetro));
                    }
                    if (tripSearchParameters.useTram != null) {
                        builder.addQueryParameter("useTram", String.valueOf(tripSearchParameters.useTram));
                    }
                    if (tripSearchParameters.useBus != null) {
                        builder.addQueryParameter("useBus", String.valueOf(tripSearchParameters.useBus));
                    }
                    if (tripSearchParameters.useFerry != null) {
                        builder.addQueryParameter("useFerry", String.valueOf(tripSearchParameters.useFerry));
                    }
                    if (tripSearchParameters.useShip != null) {
                        builder.addQueryParameter("useShip", String.valueOf(tripSearchParameters.useShip));
                    }

                    // TextUtils.isEmpty covers both null and the empty string, so the line filters
                    // are added only when they have content.
                    if(!TextUtils.isEmpty(tripSearchParameters.lineInc)){
                        builder.addQueryParameter("lineInc", tripSearchParameters.lineInc);
                    }
                    if(!TextUtils.isEmpty(tripSearchParameters.lineExc)){
                        builder.addQueryParameter("lineExc", tripSearchParameters.lineExc);
                    }

                    // unsharp is always sent, unlike the optional parameters above it.
                    builder.addQueryParameter("unsharp", tripSearchParameters.getUnsharp() + "");

                    // Each entry of the transportation mode map becomes its own parameter.
                    // addQueryParameter appends, so a key equal to one added above appears twice
                    // in the URL.
                    for (Map.Entry<String, Integer> entry : tripSearchParameters.getTransportationModes().entrySet()) {
                        builder.addQueryParameter(entry.getKey(), entry.getValue() + "");
                    }

                    // The lang parameter is sent only when the device language is sv or en. For
                    // any other language, no lang parameter is added.
                    String lang = Locale.getDefault().getLanguage();
                    if(!TextUtils.isEmpty(lang) && lang.equals("sv") || lang.equals("en") ){
                        builder.addQueryParameter("lang", lang);
                    }

                    HttpUrl url = builder.build();
                    Request.Builder b = new Request.Builder().url(url);
                    b = addRequestHeaders(b);
                    Request request = b.build();
                    retry.call(request);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }



            @Override
            public void onSuccess(int reqId, NetworkListener<List<Trip>> listener, Response response) {
                 try {
                     Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                     com.talridor.resistockholm.resistockholm.backend.model.responses.GetTrips getTrips
                             = gson.fromJson(loadStream(response.body().byteStream()), com.talridor.resistockholm.resistockholm.backend.model.responses.GetTrips.class);
                     // The realtime flag used in the search is stored on the parsed response
                     // before its Trip_2 list is handed on. A missing TripList throws on the next
                     // line and is reported through the catch.
                     getTrips.setDidRequestRealtime(tripSearchParameters.getRealtime());
                     runSuccessCallback(listener, reqId, getTrips.TripList.Trip_2);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<List<Trip>> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<List<Trip>> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int retryCount) {

            }
        });
        r.request();
    }

}
