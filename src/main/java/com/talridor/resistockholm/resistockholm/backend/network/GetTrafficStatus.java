/*
 * Fetches the traffic status list over HTTPS and hands it to a NetworkListener, with RetryRequest
 * doing the sending. request builds the handler and starts it. onRequest builds the GET and passes
 * it to RetryRequest.call. Network failures are retried there and end in onTimeout once retries
 * run out, while any HTTP response lands in onSuccess. onSuccess parses the body into
 * ResponseStructure and reports either the TrafficTypes list or a failure.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.TrafficTypes;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetTrafficStatus extends ServerRequest {

    public static void request(final int reqId, Context ctx, final NetworkListener<List<TrafficTypes>> listener) {
        RetryRequest<List<TrafficTypes>> r = new RetryRequest<>(reqId, ctx, listener, new RetryRequest.RetryRequestHandler<List<TrafficTypes>>() {
            @Override
            public void onRequest(int reqId, NetworkListener<List<TrafficTypes>> listener, RetryRequest retry) {
                // Any exception while building the URL or request goes to retry.onError, which
                // reports it to the listener straight away without a retry.
                try {
                    HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                            .scheme("https")
                            .host(HOST)
                            .addPathSegment("api")
                            .addPathSegment("GetTrafficStatus");

                    HttpUrl url = urlBuilder.build();

                    Request.Builder builder = new Request.Builder().url(url);
                    builder = addRequestHeaders(builder);
                    Request request = builder.build();
                    retry.call(request);
                } catch (Exception e) {
                    retry.onError(e);
                }
            }

            @Override
            public void onSuccess(int reqId, NetworkListener<List<TrafficTypes>> listener, Response response) {
                try {
                    // Only fields marked @Expose are read, here and in the nested model classes. A
                    // response model field without the annotation therefore stays null after
                    // parsing.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                    ResponseStructure responseStructure = gson.fromJson
                            (loadStream(response.body().byteStream()), ResponseStructure.class);
                    // A missing ResponseData object throws here and is reported through the catch
                    // below. A present object with a missing list becomes a failure with its own
                    // message.
                    if (responseStructure.ResponseData.TrafficTypes == null) {
                        runFailureCallback(listener, reqId, new Exception("Response data was null."));
                        return;
                    }
                    runSuccessCallback(listener, reqId, responseStructure.ResponseData.TrafficTypes);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<List<TrafficTypes>> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<List<TrafficTypes>> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int retryCount) {

            }
        });

        r.request();
    }

    private class ResponseStructure {
        @Expose
        public com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.ResponseData ResponseData;
        @Expose
        public Integer StatusCode;
        @Expose
        public Integer ExecutionTime;
        @Expose
        public String Message;
    }
}
