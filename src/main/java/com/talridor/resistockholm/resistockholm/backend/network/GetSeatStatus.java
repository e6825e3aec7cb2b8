/*
 * Requests the seat status for a route, stop, direction, date and time with an asynchronous GET.
 * It passes the parsed SeatStatus, or the error, to the listener tagged with requestId.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.seatstatus.SeatStatus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the seat status.
 */

public class GetSeatStatus extends ServerRequest {

    public static void request(int requestId, String route, String stopName, String direction,
                               String date, String time, NetworkListener<SeatStatus> listener) {
        // All five values are sent as given, each percent-encoded by addQueryParameter.
        HttpUrl requestUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("GetSeatStatus")
                .addQueryParameter("route", route)
                .addQueryParameter("stop_name", stopName)
                .addQueryParameter("direction", direction)
                .addQueryParameter("date", date)
                .addQueryParameter("time", time)
                .build();

        Request request = addRequestHeaders(new Request.Builder()
                .url(requestUrl))
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        // enqueue returns immediately; network errors arrive in onFailure, while every HTTP reply,
        // whatever its status, is parsed in onResponse.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, requestId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    InputStream is = response.body().byteStream();
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // The body maps straight onto SeatStatus, with only its @Expose fields filled.
                    SeatStatus responseStructure = gson.fromJson(loadStream(is), SeatStatus.class);
                    runSuccessCallback(listener, requestId, responseStructure);

                } catch (Exception e) {
                    // Unlike DeleteStopMonitor, the original exception is passed on unwrapped.
                    runFailureCallback(listener, requestId, e);
                }
            }
        });
    }

}
