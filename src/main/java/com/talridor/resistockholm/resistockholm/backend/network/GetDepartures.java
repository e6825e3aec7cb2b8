/*
 * Fetches the departures for one site from the backend and turns them into a DepartureTable
 * grouped by transport mode, with each mode's deviation texts attached as messages. The request
 * runs through a RetryRequest. Its handler's onRequest builds the GET and hands it to
 * retryRequest.call, and onSuccess parses the reply with Gson limited to @Expose fields. onError
 * and onTimeout forward to the failure and timeout callbacks. Parsing leads into
 * makeDepartureTable, which uses the Departure helpers to build the per-mode messages.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Bus;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Metro;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Ship;
import com.talridor.resistockholm.resistockholm.backend.model.departures.StopPointDeviation;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Train;
import com.talridor.resistockholm.resistockholm.backend.model.departures.Tram;
import com.talridor.resistockholm.resistockholm.feature.nextdeparture.DepartureTable;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the departures from the backend.
 */

public class GetDepartures extends ServerRequest {

    public static class Departure {
        @Expose
        public List<Bus> Buses;

        @Expose
        public List<Metro> Metros;

        @Expose
        public List<Train> Trains;

        @Expose
        public List<Tram> Trams;

        @Expose
        public List<Ship> Ships;

        @Expose
        public List<StopPointDeviation> StopPointDeviations;

        /**
         * Kept as text and also parsed, in makeDepartureTable, into the table's Calendar.
         */
        @Expose
        public String LatestUpdate;

        @Expose
        public Integer DataAge;

        public String getBusMessages() {
            return getMessagesForMode("BUS");
        }

        public String getMetroMessages() {
            return getMessagesForMode("METRO");
        }

        public String getTramMessages() {
            return getMessagesForMode("TRAM");
        }

        public String getTrainMessages() {
            return getMessagesForMode("TRAIN");
        }

        public String getShipMessages() {
            return getMessagesForMode("SHIP");
        }

        /**
         * Collects each distinct deviation text for the given mode in first-seen order, one per
         * line; for BUS texts "A", "B", "A" it returns "A\nB". A mode with no deviations gives "",
         * and a null StopPointDeviations list throws here, which onSuccess reports as a failure.
         */
        private String getMessagesForMode(String transportMode) {
            List<String> alreadyAdded = new ArrayList<>();
            String out = "";

            for (StopPointDeviation deviation : StopPointDeviations) {
                if (deviation.StopInfo.TransportMode.equals(transportMode)
                        && !alreadyAdded.contains(deviation.Deviation.Text)) {
                    alreadyAdded.add(deviation.Deviation.Text);
                    out += deviation.Deviation.Text + "\n";
                }
            }
            // Drops the trailing newline left after the last appended text.
            if (out.length() > 0) {
                out = out.substring(0, out.length() - 1);
            }
            return out;
        }
    }

    private class ResponseStructure {
        @Expose
        public Integer StatusCode;
        @Expose
        public String Message;
        @Expose
        public Integer ExecutionTime;
        @Expose
        public Departure ResponseData;
    }

    /**
     * Requests and returns departures list for a given origin ID.
     * @param requestId the request id
     * @param context the application context
     * @param originId the id of the origin to query for
     * @param timeWindow the interval of time for the {@link com.talridor.resistockholm.resistockholm.backend.model.departures.Departure}s to include (from now)
     * @param listener the callback listener
     */
    public static void request(final int requestId, final Context context,
                                final String originId, final int timeWindow,
                                final NetworkListener<DepartureTable> listener) {

        RetryRequest<DepartureTable> retryRequest = new RetryRequest<>(requestId, context,
                listener, new RetryRequest.RetryRequestHandler<DepartureTable>() {
            @Override
            public void onRequest(int requestId, NetworkListener<DepartureTable> callback, RetryRequest retryRequest) {
                // Only the last four characters of a longer id are sent as siteid: "12345678"
                // becomes "5678". Ids of four characters or fewer, and null, are passed unchanged.
                String tmpOriginId = originId;
                if (tmpOriginId != null && tmpOriginId.length() > 4) {
                    tmpOriginId = tmpOriginId.substring(originId.length() - 4);
                }

                HttpUrl.Builder requestUrlBuilder = new HttpUrl.Builder()
                        .scheme("https")
                        .host("backend.example")
                        .addPathSegment("api")
                        .addPathSegment("GetDepartures")
                        .addQueryParameter("siteid", tmpOriginId)
                        .addQueryParameter("timewindow", String.valueOf(timeWindow));

                // lang is sent only when the default locale has a language code, such as "sv";
                // timewindow is the integer as text.
                String lang = Locale.getDefault().getLanguage();
                if (!TextUtils.isEmpty(lang)) {
                    requestUrlBuilder.addQueryParameter("lang", lang);
                }

                HttpUrl requestUrl = requestUrlBuilder.build();

                Request request = addRequestHeaders(new Request.Builder()
                            .url(requestUrl))
                        .build();

                // The request is built inside onRequest and passed to retryRequest.call rather
                // than enqueued here.
                retryRequest.call(request);
            }

            @Override
            public void onRetry(int requestId, int retry) {}

            @Override
            public void onSuccess(int requestId, NetworkListener<DepartureTable> callback, Response response) {
                try {
                    InputStream is = response.body().byteStream();
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // Any exception from reading, parsing or building the table, including null
                    // lists in ResponseData, ends in the catch below and is reported with the HTTP
                    // status message.
                    ResponseStructure responseStructure = gson.fromJson(loadStream(is), ResponseStructure.class);
                    DepartureTable departureTable = makeDepartureTable(responseStructure.ResponseData);
                    if (departureTable == null) {
                        runFailureCallback(callback, requestId, new IOException("Could not create origin table."));
                    } else {
                        runSuccessCallback(callback, requestId, departureTable);
                    }
                } catch (Exception e) {
                    runFailureCallback(callback, requestId, new IOException("GetDepartures " + response.message()));
                }
            }

            @Override
            public void onError(int requestId, NetworkListener<DepartureTable> callback, Exception e) {
                runFailureCallback(callback, requestId, e);
            }

            @Override
            public void onTimeout(int requestId, NetworkListener<DepartureTable> callback) {
                runTimeoutCallback(callback, requestId);
            }
        });
        // The RetryRequest is constructed with the handler first, and only then is request()
        // invoked on it.
        retryRequest.request();
    }

    private static DepartureTable makeDepartureTable(Departure departure) {
        // LatestUpdate gives the table its reference time; DateUtil parses it into a Calendar.
        Calendar now = DateUtil.getCalendarFromDateTimeString(departure.LatestUpdate);
        DepartureTable departureTable = new DepartureTable(now, departure.LatestUpdate);

        // Each list must be non-null; a mode missing from the reply throws, and onSuccess reports
        // it as a failure.
        for (Bus b : departure.Buses) {
            departureTable.addBus(b);
        }
        for (Metro m : departure.Metros) {
            departureTable.addMetro(m);
        }
        for (Train t : departure.Trains) {
            departureTable.addTrain(t);
        }
        for (Tram t : departure.Trams) {
            departureTable.addTram(t);
        }
        for (Ship s : departure.Ships) {
            departureTable.addShip(s);
        }

        // Messages are set after all departures are added, one string per mode.
        departureTable.setBusMessage(departure.getBusMessages());
        departureTable.setMetroMessage(departure.getMetroMessages());
        departureTable.setTramMessage(departure.getTramMessages());
        departureTable.setTrainMessage(departure.getTrainMessages());
        departureTable.setShipMessage(departure.getShipMessages());

        return departureTable;
    }

}
