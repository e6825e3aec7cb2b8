/*
 * Looks up stops near a coordinate with an asynchronous GET and converts the reply into Stop
 * objects for the listener. The nested private classes mirror the JSON shape, a LocationList
 * holding a StopLocation list. Each StopLocation splits a trailing "(area)" off its name lazily,
 * the first time getName or getArea is called. Any parse or conversion error is reported through
 * the failure callback with requestId.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talridor.resistockholm.resistockholm.commonmodel.Point;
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
 * Get nearby stops
 */

public class GetNearbyStops extends ServerRequest {

    private class ResponseStructure {

        @Expose
        public LocationList LocationList;

    }

    private class LocationList {
        @Expose
        public String noNamespaceSchemaLocation;
        @Expose
        public String errorCode;
        @Expose
        public String errorText;
        @Expose
        public List<StopLocation> StopLocation;
    }

    /**
     * One stop entry; coordinates and distance arrive as strings and are passed on unchanged.
     */
    private class StopLocation {
        /**
         * The JSON key is "Id", mapped onto the lowercase field.
         */
        @Expose
        @SerializedName("Id")
        public String id;
        @Expose
        public String name;
        @Expose
        public String lon;
        @Expose
        public String lat;
        @Expose
        public String dist;
        @Expose
        public String idx;

        private String cleanName;
        private String area;

        public String getName() {
            if (cleanName != null) {
                return cleanName;
            } else {
                cleanUp();
                return cleanName;
            }
        }

        /**
         * When the name has no "(area)" suffix, area stays null, so each call runs cleanUp again
         * and still returns null.
         */
        public String getArea() {
            if (area != null) {
                return area;
            } else {
                cleanUp();
                return area;
            }
        }

        // Splits a name ending in "(area)" into the clean name and the area
        private void cleanUp() {
            // "Odenplan (Stockholm)" gives cleanName "Odenplan ", with its trailing space, and
            // area "Stockholm". The scan runs backwards, so "A (B) (C)" gives "A (B) " and "C". A
            // name not ending in ")", or ending in ")" with no "(", is kept whole with no area,
            // and an empty name throws on the first substring.
            cleanName = name;
            if (name.substring(name.length() - 1).equals(")")) {
                for (int i = name.length() - 1; i >= 0; i--) {
                    if (name.substring(i, i + 1).equals("(")) {
                        cleanName = name.substring(0, i);
                        area = name.substring(i + 1, name.length() - 1);
                        return;
                    }
                }
            }
        }
    }


    public static void request(final int requestId, final Point lonLat, final int maxResults,
                               final NetworkListener<List<Stop>> listener) {

        HttpUrl requestUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("GetLocationsInVicinity")
                .addQueryParameter("originCoordLat", lonLat.getLatitudeAsString())
                .addQueryParameter("originCoordLong", lonLat.getLongitudeAsString())
                .addQueryParameter("maxResults", "" + maxResults)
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
                    // A missing LocationList or StopLocation throws here and is reported as a
                    // failure by the catch below.
                    List<Stop> stops = new ArrayList<>(responseStructure.LocationList.StopLocation.size());
                    for (StopLocation stop : responseStructure.LocationList.StopLocation) {
                        // Stop takes latitude before longitude, then the split name, the area and
                        // the id.
                        stops.add(new Stop(stop.lat, stop.lon, stop.getName(), stop.getArea(), stop.id));
                    }

                    runSuccessCallback(listener, requestId, stops);
                } catch (Exception e) {
                    runFailureCallback(listener, requestId, e);
                }
            }
        });
    }

}
