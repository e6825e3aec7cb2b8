/*
 * Fetches a list of strings from the GetVehicleRoutes endpoint with a single enqueued OkHttp call,
 * and passes its data array to a NetworkListener. request is an instance method, so callers need a
 * GetVehicleRoutes object. There is no retry, and a network failure is reported at once.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetVehicleRoutes extends ServerRequest {

    public void request(final int reqId, final NetworkListener<List<String>> listener) {
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host(HOST)
                .addPathSegment("api")
                .addPathSegment("GetVehicleRoutes")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    GetVehicleRoutesResponse res = gson.fromJson(response.body().string(), GetVehicleRoutesResponse.class);
                    // A response without a data field still parses, and the listener then receives
                    // null as its success value.
                    runSuccessCallback(listener, reqId, res.data);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }
        });
    }

    private class GetVehicleRoutesResponse {
        public List<String> data;
    }

}
