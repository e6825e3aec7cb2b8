/*
 * Fetches the maps resource from the backend through a RetryRequest and hands the parsed Maps
 * object to the listener, or reports a failure or timeout. The handler's onRequest builds the GET,
 * and onSuccess parses the body with Gson limited to @Expose fields. onError and onTimeout forward
 * to the shared ServerRequest callbacks.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.model.maps.Maps;

import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the maps from the backend.
 */

public class GetMaps extends ServerRequest {

    /**
     * Requests and returns the maps from the server
     * @param requestId the request id
     * @param context the application context
     * @param listener the callback listener
     */
    public static void request(int requestId, Context context,
                               NetworkListener<Maps> listener) {

        RetryRequest<Maps> retryRequest = new RetryRequest<>(requestId, context,
                listener, new RetryRequest.RetryRequestHandler<Maps>() {
            @Override
            public void onRequest(int requestId, NetworkListener<Maps> callback, RetryRequest retryRequest) {
                // An exception while building the URL or headers is passed to retryRequest.onError
                // rather than thrown out of onRequest.
                try {
                    HttpUrl requestUrl = new HttpUrl.Builder()
                            .scheme("https")
                            .host("backend.example")
                            .addPathSegment("api")
                            .addPathSegment("resources")
                            .addPathSegment("maps")
                            .build();

                    Request request = addRequestHeaders(new Request.Builder()
                            .url(requestUrl))
                            .build();

                    // The built request is handed to retryRequest.call instead of being enqueued
                    // directly.
                    retryRequest.call(request);
                } catch (Exception e) {
                    retryRequest.onError(e);
                }
            }

            @Override
            public void onRetry(int requestId, int retry) {}

            @Override
            public void onSuccess(int requestId, NetworkListener<Maps> callback, Response response) {
                try {
                    InputStream is = response.body().byteStream();
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // This Gson fills only the fields of Maps marked @Expose; the others keep
                    // their defaults.
                    Maps maps = gson.fromJson(loadStream(is), Maps.class);
                    runSuccessCallback(callback, requestId, maps);

                } catch (Exception e) {
                    // The failure callback runs first; the stack trace is printed afterwards for
                    // logging.
                    runFailureCallback(callback, requestId, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, NetworkListener<Maps> callback, Exception e) {
                runFailureCallback(callback, requestId, e);
            }

            @Override
            public void onTimeout(int requestId, NetworkListener<Maps> callback) {
                runTimeoutCallback(callback, requestId);
            }
        });
        // The handler is set up at construction, and request() is invoked only after that.
        retryRequest.request();
    }

}
