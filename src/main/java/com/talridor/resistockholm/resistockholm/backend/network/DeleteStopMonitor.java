/*
 * Sends an asynchronous HTTP DELETE that removes a departure monitor on the backend. The monitor
 * is identified by a topic built from its site, line and direction, with its server id as the
 * token. The reply is parsed into a CreateReminderResponse and passed to the listener through the
 * shared ServerRequest callbacks, tagged with requestId.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.reminders.CreateReminderResponse;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.StopMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Delete a given stop monitor
 */

public class DeleteStopMonitor extends ServerRequest {

    public static void request(final int requestId, StopMonitor stopMonitor,
                               final NetworkListener<CreateReminderResponse> listener) throws IOException {
        // Locale.US keeps the %d digits ASCII; site "9192", line "14" and direction 1 give the
        // topic "9192/14/1".
        final String topic  = String.format(Locale.US, "%s/%s/%d",
                stopMonitor.getSiteId(), stopMonitor.getLineNumber(), stopMonitor.getJourneyDirection());
        final String token = stopMonitor.getServerId();

        // URLEncoder turns the slashes into %2F ("9192%2F14%2F1") and addEncodedQueryParameter
        // keeps that as is, so the topic stays one query value; the token goes through
        // addQueryParameter, which encodes it itself.
        HttpUrl requestUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("monitor")
                .addPathSegment("departures")
                .addEncodedQueryParameter("topic", URLEncoder.encode(topic))
                .addQueryParameter("token", token)
                .build();

        // The DELETE carries an empty JSON body rather than none.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, "");

        Request request = addRequestHeaders(new Request.Builder()
                .url(requestUrl))
                .delete(body).build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        // enqueue returns at once; the listener is reached only from one of these callbacks.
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

                    CreateReminderResponse reminderResponse = gson.fromJson(loadStream(is),
                            CreateReminderResponse.class);

                    // A parsed reply whose isSuccessful() is false becomes an IOException carrying
                    // the server's statusCode and message.
                    if (!reminderResponse.isSuccessful()) {
                        runFailureCallback(listener, requestId, new IOException("Could not delete stop monitor. " +
                                reminderResponse.statusCode + " " + reminderResponse.message));
                    } else {
                        runSuccessCallback(listener, requestId, reminderResponse);
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing, such as a null result from an empty
                    // body, is reported with the HTTP status message instead of the original
                    // error.
                    runFailureCallback(listener, requestId, new IOException("DeleteStopMonitor " + response.message()));
                }
            }
        });
    }
}
