/*
 * Searches transit lines by name and, when transport modes are given, narrows the search by mode.
 * request turns each mode into one or more transportCodes parameters through
 * getTransportationCodes and sends the query asynchronously with OkHttp. The JSON reply is parsed
 * into ResponseStructure, whose LineResponse entries classify themselves through
 * getTransportation. Bus and public mobility service lines share the bus code, so onResponse
 * removes whichever of the two was not asked for. Results and errors reach the listener through
 * ServerRequest's callback helpers.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Searches lines by name, optionally filtered by transport modes.</n> Only
 * fields annotated with @Expose are mapped from the response.
 */
public class SearchLines extends ServerRequest {

    /**
     * With a minimum of 1, only null and empty queries are refused.
     */
    private static final int MIN_CHARACTERS = 1;

    public static void request(final int reqId, final String query, final Set<Transportation> transportModes, final NetworkListener<List<LineResponse>> listener) {
        // A refused query ends the call silently: no request is sent and the listener gets no
        // success or failure callback.
        if (query == null || query.length() < MIN_CHARACTERS) {
            return;
        }

        HttpUrl.Builder url = new HttpUrl.Builder()
                .scheme("https")
                .host("api.transit-service.example")
                .addPathSegment("api")
                .addPathSegment("linedata")
                .addQueryParameter("search", query);

        // transportModes must not be null, since size() is called on it. An empty set adds no
        // transportCodes, so the search is not narrowed by mode and onResponse keeps every line.
        // Example: {BOAT, METRO} yields transportCodes FERRY, SHIP and METRO, in the set's
        // iteration order.
        if (transportModes.size() > 0) {
            for (Transportation modeResponse : transportModes) {
                // Public mobility service lines are fetched with the bus code. When bus itself was
                // not chosen, the plain bus lines this also returns are removed in onResponse.
                if (modeResponse == Transportation.PUBLIC_MOBILITY_SERVICES && !transportModes.contains(Transportation.BUS)) {
                    url.addQueryParameter("transportCodes", TYPE_BUS);
                    continue;
                }
                List<String> transportationCodes = getTransportationCodes(modeResponse);
                for (String code : transportationCodes) {
                    url.addQueryParameter("transportCodes", code);
                }
            }
        }

        Request request = addRequestHeaders(new Request.Builder().url(url.build())).build();

        // A new client is created for every search.
        OkHttpClient client = new OkHttpClient();

        // enqueue returns at once and the callbacks run on an OkHttp worker thread. The helpers
        // below pass the outcome on to the listener's handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception from here on, such as a missing body or JSON that doesn't parse, is
                // reported through the failure callback. The HTTP status code is not checked; only
                // what the body parses to decides the outcome.
                try {
                    // Only @Expose fields are filled; other fields keep their defaults.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    ResponseStructure r = gson.fromJson(loadStream(response.body().byteStream()), ResponseStructure.class);
                    // Keeps only the bus-coded category that was asked for. PMS alone drops plain
                    // bus lines, and bus alone drops PMS lines. With both or neither selected,
                    // nothing is removed.
                    if (transportModes.contains(Transportation.PUBLIC_MOBILITY_SERVICES) && !transportModes.contains(Transportation.BUS)) {
                        // Walks backwards so that removing index i does not shift elements not yet
                        // visited. Example: [bus, PMS, bus] with only PMS selected gives i=2
                        // removed, i=1 kept and i=0 removed, leaving [PMS].
                        for (int i = r.searchResult.size() - 1; i >= 0; i--) {
                            if (r.searchResult.get(i).getTransportation() == Transportation.BUS) {
                                r.searchResult.remove(i);
                            }
                        }
                    } else if (transportModes.contains(Transportation.BUS) && !transportModes.contains(Transportation.PUBLIC_MOBILITY_SERVICES)) {
                        for (int i = r.searchResult.size() - 1; i >= 0; i--) {
                            if (r.searchResult.get(i).getTransportation() == Transportation.PUBLIC_MOBILITY_SERVICES) {
                                r.searchResult.remove(i);
                            }
                        }
                    }
                    runSuccessCallback(listener, reqId, r.searchResult);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }
        });
    }

    /**
     * BOAT needs two codes. NONE or any unlisted mode gives an empty list, which adds no
     * parameter.
     */
    private static List<String> getTransportationCodes(Transportation transportation) {

        switch (transportation) {
            case TRAIN:
                return Collections.singletonList(TYPE_TRAIN);
            case METRO:
                return Collections.singletonList(TYPE_METRO);
            case TRAM:
                return Collections.singletonList(TYPE_TRAM);
            case BUS:
                return Collections.singletonList(TYPE_BUS);
            case BOAT: {
                List<String> codes = new ArrayList<>();
                codes.add(TYPE_FERRY);
                codes.add(TYPE_SHIP);
                return codes;
            }
            // Public mobility service lines are requested with the bus code.
            case PUBLIC_MOBILITY_SERVICES:
                return Collections.singletonList(TYPE_BUS);
            case NONE:
            default:
                return new ArrayList<>();
        }
    }

    /**
     * These codes serve both as outgoing transportCodes and as the transportType values matched in
     * getTransportation. Because they are compile-time constants, they can be used as switch case
     * labels.
     */
    private static final String TYPE_TRAIN = "TRAIN";
    private static final String TYPE_METRO = "METRO";
    private static final String TYPE_TRAM = "TRAM";
    private static final String TYPE_BUS = "BUS";
    private static final String TYPE_SHIP = "SHIP";
    private static final String TYPE_FERRY = "FERRY";

    /**
     * Make sure JSON format is identical to expected</n>
     * NOTE: Use @Expose to map to variables</n> without @Expose it will
     * not be mapped and will be "null"</n>
     *
     */
    public static class ResponseStructure {
        /**
         * Stays null if the reply lacks a searchResult key.
         */
        @Expose
        public List<LineResponse> searchResult;
    }

    /**
     * Hold the response temporary</n> For the {@link SearchLines}
     * network call</n>
     *
     */
    public static class LineResponse {
        @Expose
        public String lineDesignation, lineNumber, transportMode, transportType;
        @Expose
        private Color color;

        /**
         * Gson sets the exposed fields itself, so parsed entries don't depend on this constructor.
         */
        public LineResponse(String lineNumber, String lineDesignation, String mode, String transportType, Color color) {
            this.lineNumber = lineNumber;
            this.lineDesignation = lineDesignation;
            transportMode = mode;
            this.transportType = transportType;
            this.color = color;
        }

        /**
         * Builds an opaque ARGB int from the parsed components; for example, r=255, g=0, b=0 gives
         * 0xFFFF0000. color must be non-null here.
         */
        public int getColor() {
            return android.graphics.Color.argb(255, color.r, color.g, color.b);
        }

        /**
         * Classifies the line from transportType, and uses transportMode only to tell bus from
         * PMS.
         */
        public Transportation getTransportation() {
            if (transportType == null) {
                return Transportation.NONE;
            }

            switch (transportType) {
                case TYPE_BUS:
                    // A bus line whose mode equals a fixed name, ignoring case, counts as a public
                    // mobility service. Every other bus line, including one with a null mode, is
                    // BUS.
                    if (transportMode != null && transportMode.toLowerCase().equals("närtrafiken")) {
                        return Transportation.PUBLIC_MOBILITY_SERVICES;
                    }
                    return Transportation.BUS;
                case TYPE_TRAIN:
                    return Transportation.TRAIN;
                case TYPE_TRAM:
                    return Transportation.TRAM;
                case TYPE_METRO:
                    return Transportation.METRO;
                // FERRY and SHIP both map to BOAT, matching the two codes sent for BOAT.
                case TYPE_FERRY:
                case TYPE_SHIP:
                    return Transportation.BOAT;
                default:
                    return Transportation.NONE;
            }
        }

        /**
         * Holds the RGB components from the reply; getColor adds the alpha.
         */
        public static class Color {
            @Expose
            public int r, g, b;

            public Color(int r, int g, int b) {
                this.r = r;
                this.g = g;
                this.b = b;
            }
        }
    }
}
