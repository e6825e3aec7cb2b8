package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.deviations.Deviation;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the deviations from the backend.
 */

public class GetDeviations extends ServerRequest {

    public static final String BUS = "bus";
    public static final String METRO = "metro";
    public static final String TRAM = "tram";
    public static final String TRAIN = "train";
    public static final String SHIP = "ship";

    /**
     * Not read here.
     */
    @SuppressWarnings({"unused", "MagicNumber"})
    public static final int MAX_ROUTES = 10;

    private class ResponseStructure {
        @Expose
        public Integer StatusCode;
        @Expose
        public String Message;
        @Expose
        public Integer ExecutionTime;
        @Expose
        public List<Deviation> ResponseData;
    }

    /**
     * Requests and returns all deviations on all {@link com.talridor.resistockholm.resistockholm.backend.model.deviations.Line}s
     * that are active within a certain time interval.
     * @param requestId the id of the request to be able to match the request with the response
     * (network calls are NON-BLOCKING and ASYNCHRONOUS so there might be many concurrent request to keep track of)
     * @param lineNumber the line number to get deviations on (works with combination of other filter parameters)
     *                   (can be null)
     * @param transportMode the transport mode
     *                      (can be null)
     * @param siteId the unique identifier of a {@link com.talridor.resistockholm.resistockholm.backend.model.departures.StopPoint}
     *               (can be null)
     * @param fromDate the date from where to get deviations (can be null if toDate is also null)
     * @param toDate the date up to which to get deviations (can be null if fromDate is also null)
     * @param listener the object implementing the "alarm" we will use to inform the caller when the request has been completed
     */
    public static void request(final int requestId, String lineNumber, String transportMode,
                                  String siteId, String fromDate, String toDate,
                                  final NetworkListener<List<Deviation>> listener) {

        // A start date in the past is moved to now. A date string that cannot be parsed fails
        // here, before the paired-date check.
        if (fromDate != null && DateUtil.getCalendarFromDateString(fromDate).before(Calendar.getInstance())) {
             fromDate = DateUtil.getDateString(Calendar.getInstance().getTimeInMillis());
        }

        // An end date in the past is also moved to now, so a wholly past interval becomes a
        // zero-length interval at the current time.
        if (toDate != null && DateUtil.getCalendarFromDateString(toDate).before(Calendar.getInstance())) {
            toDate = DateUtil.getDateString(Calendar.getInstance().getTimeInMillis());
        }

        HttpUrl.Builder requestUrlBuilder = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("GetDeviations");

        if (lineNumber != null && !lineNumber.isEmpty()) {
            requestUrlBuilder.addQueryParameter("lineNumber", lineNumber);
        }

        if (transportMode != null && !transportMode.isEmpty()) {
            requestUrlBuilder.addQueryParameter("transportMode", transportMode);
        }

        // Giving exactly one date throws IllegalArgumentException synchronously on the caller's
        // thread, before any request is sent.
        if (fromDate != null || toDate != null) {
            if (fromDate == null || toDate == null)
                throw new IllegalArgumentException("Unspecified time interval." +
                        " Both fromDate and toDate must be specified must be specified.");


            requestUrlBuilder.addQueryParameter("fromDate", fromDate);
            requestUrlBuilder.addQueryParameter("toDate", toDate);
        }

        // siteId is sent only when it parses as an int other than -1, so -1 means "no site
        // filter".
        if (StringUtil.isInt(siteId) && StringUtil.asInt(siteId) != -1) {
            requestUrlBuilder.addQueryParameter("siteId", siteId);
        }

        HttpUrl requestUrl = requestUrlBuilder.build();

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
                    // A missing ResponseData is reported to the listener as an empty list, so
                    // success never delivers null.
                    if (responseStructure.ResponseData == null) {
                        responseStructure.ResponseData = new ArrayList<>();
                    }

                    runSuccessCallback(listener, requestId, responseStructure.ResponseData);
                } catch (Exception e) {
                    // Parse exceptions reach the listener unchanged.
                    runFailureCallback(listener, requestId, e);
                }
            }
        });
    }


}
