package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.locations.Site;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the stops matching a search string.
 */

public class GetLocations extends ServerRequest {

    private class ResponseStructure {
        @Expose
        public Integer StatusCode;
        @Expose
        public String Message;
        @Expose
        public Integer ExecutionTime;
        @Expose
        public List<Site> ResponseData;
    }

    /**
     * Gets the {@link com.talridor.resistockholm.resistockholm.backend.model.locations.Site}s that match
     * the searchString.
     *
     * @param requestId the id of the request to be able to match the request with the response
     * (network calls are NON-BLOCKING and ASYNCHRONOUS so there might be many concurrent requests
     * to keep track of)
     * @param searchString The search string to base the search on
     * @param maxResults The maximum number of matches in the responses
     * @param stationsOnly if stations are the only
     *                     {@link com.talridor.resistockholm.resistockholm.backend.model.locations.Site}s to include
     * @param listener the object implementing the "alarm" we will use to inform the caller when the request has been completed
     */
    public static void request(final int requestId, String searchString, int maxResults,
                               boolean stationsOnly, final NetworkListener<List<Stop>> listener) {
        // maxResults and stationsOnly are sent as text, for example "10" and "true". HttpUrl
        // query-encodes the search string.
        HttpUrl requestUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("GetLocations")
                .addQueryParameter("searchstring", searchString)
                .addQueryParameter("stationsonly", String.valueOf(stationsOnly))
                .addQueryParameter("maxresults", "" + maxResults)
                .build();

        Request request = addRequestHeaders(new Request.Builder()
                .url(requestUrl))
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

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

                    ResponseStructure responseStructure = gson.fromJson(loadStream(is), ResponseStructure.class);
                    // A missing ResponseData throws here and reaches the listener as a failure,
                    // whereas GetDeviations substitutes an empty list. Each Site becomes one Stop,
                    // in response order.
                    List<Stop> stops = new ArrayList<>(responseStructure.ResponseData.size());
                    for (Site site : responseStructure.ResponseData) {
                        stops.add(new Stop(site));
                    }

                    runSuccessCallback(listener, requestId, stops);
                } catch (Exception e) {
                    runFailureCallback(listener, requestId, e);
                }
            }
        });
    }

}
