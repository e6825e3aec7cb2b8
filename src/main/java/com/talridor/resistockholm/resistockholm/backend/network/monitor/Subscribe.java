/*
 * Registers monitor queries for a token. onRequest wraps the token and queries in a
 * SubscribeRequest, serializes it with Gson and POSTs it as a JSON body. RetryRequest then reports
 * back through onSuccess, onTimeout or onError. Each outcome, whether a parsed result, a timeout
 * or an error, is posted to the listener's handler through the ServerRequest helpers. Retries are
 * not reported.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.RetryRequest;
import com.talridor.resistockholm.resistockholm.backend.network.ServerRequest;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Subscribe extends ServerRequest {
    public static void request(final int reqId, final Context context, final String token, final List<Query> queries, final NetworkListener<SubscribeResponse> listener) {
        new RetryRequest<>(reqId, context, listener, new RetryRequest.RetryRequestHandler<SubscribeResponse>() {
            @Override
            public void onRequest(int reqId, NetworkListener<SubscribeResponse> listener, RetryRequest requestHelper) {
                try {
                    SubscribeRequest subscribeRequest = new SubscribeRequest(token, queries);
                    // Excluding unexposed fields limits the body to the token, the queries and
                    // their annotated members.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String requestjson = gson.toJson(subscribeRequest);
                    HttpUrl url = new HttpUrl.Builder()
                            .scheme("https")
                            .host("api.transit-service.example")
                            .addPathSegment("api")
                            .addPathSegment("monitor")
                            .addPathSegment("subscribe")
                            .build();
                    // MEDIA_TYPE_JSON sets the Content-Type to JSON in UTF-8.
                    RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestjson);
                    final Request.Builder builder = addRequestHeaders(new Request.Builder()
                            .url(url));

                    // The headers are added before post(); the builder keeps both either way.
                    final Request request = builder.post(body)
                            .build();

                    requestHelper.call(request);
                } catch (Exception e) {
                    // Build or serialization failures go to requestHelper.onError instead of
                    // escaping onRequest.
                    requestHelper.onError(e);
                }
            }

            @Override
            public void onSuccess(int reqId, NetworkListener<SubscribeResponse> listener, Response response) {
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // A missing body, or a reply that doesn't parse as a SubscribeResponse, lands
                    // in the catch. Its stack trace is printed and it is reported as a failure.
                    SubscribeResponse r = gson.fromJson(loadStream(response.body().byteStream()), SubscribeResponse.class);
                    runSuccessCallback(listener, reqId, r);
                } catch (Exception e) {
                    e.printStackTrace();
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<SubscribeResponse> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<SubscribeResponse> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int count) {

            }
        }).request();
    }
}
