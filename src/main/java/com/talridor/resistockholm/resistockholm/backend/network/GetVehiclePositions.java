/*
 * Fetches live vehicle positions for one route and delivers them to a NetworkListener through a
 * RetryRequest. onRequest sends the route as a query parameter via RetryRequest.call. onSuccess
 * parses the body into GetVehiclePositionsResponse. It then tags each position with the requested
 * route and marks zero-speed positions as having no speed before handing on the list.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;

import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.commonmodel.VehiclePosition;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetVehiclePositions extends ServerRequest {

    public static void request(final int reqId, Context ctx, final String route,
                               final NetworkListener<List<VehiclePosition>> listener) {
        RetryRequest<List<VehiclePosition>> r = new RetryRequest<>(reqId, ctx, listener, new RetryRequest.RetryRequestHandler<List<VehiclePosition>>() {
            @Override
            public void onRequest(int reqId, NetworkListener<List<VehiclePosition>> listener, RetryRequest retry) {
                try {
                    HttpUrl url = new HttpUrl.Builder()
                            .scheme("https")
                            .host(HOST)
                            .addPathSegment("api")
                            .addPathSegment("GetVehiclePositions")
                            .addQueryParameter("route", route)
                            .build();

                    Request.Builder builder = new Request.Builder().url(url);
                    builder = addRequestHeaders(builder);
                    Request request = builder.build();
                    retry.call(request);
                } catch (Exception e) {
                    // A build error is reported directly as a failure, with no retry.
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onSuccess(int reqId, NetworkListener<List<VehiclePosition>> listener, Response response) {
                try {
                    Gson gson = new Gson();
                    GetVehiclePositionsResponse res = gson.fromJson(response.body().string(), GetVehiclePositionsResponse.class);
                    // If the response has no pos list, the loop throws and the catch reports a
                    // failure.
                    for (VehiclePosition position : res.pos) {
                        // The route comes from the request argument, not from the route field of
                        // the response.
                        position.setRouteNumber(route);
                        // A speed of exactly 0 is treated as having no speed reading. As a result,
                        // a stopped vehicle and one without speed data look the same to the
                        // listener.
                        if (position.getSpeed() == 0) {
                            position.setHasSpeed(false);
                        }
                    }
                    runSuccessCallback(listener, reqId, res.pos);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<List<VehiclePosition>> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<List<VehiclePosition>> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int retryCount) {

            }
        });
        r.request();
    }

    private class GetVehiclePositionsResponse {
        public String route;
        public List<VehiclePosition> pos;
    }
}
