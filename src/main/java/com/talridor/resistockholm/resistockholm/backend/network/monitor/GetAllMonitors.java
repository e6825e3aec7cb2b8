/*
 * Fetches every monitor tied to a token. The call is wrapped in RetryRequest: onRequest builds a
 * GET request that carries the token as a query parameter and hands it to requestHelper.call.
 * RetryRequest then calls back onSuccess, onTimeout or onError, and each of these maps to the
 * listener. onRetry does nothing.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.RetryRequest;
import com.talridor.resistockholm.resistockholm.backend.network.ServerRequest;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetAllMonitors extends ServerRequest {
    public static void getAllMonitors(final int reqId, final Context context, final String token, final NetworkListener<GetAllMonitorsResponse> listener) {
        new RetryRequest<>(reqId, context, listener, new RetryRequest.RetryRequestHandler<GetAllMonitorsResponse>() {
            @Override
            public void onRequest(int reqId, NetworkListener<GetAllMonitorsResponse> listener, RetryRequest requestHelper) {
                // Any failure while building the request goes to requestHelper.onError instead of
                // escaping onRequest.
                try {
                    HttpUrl url = new HttpUrl.Builder()
                            .scheme("https")
                            .host("api.transit-service.example")
                            .addPathSegment("api")
                            .addPathSegment("monitor")
                            .addQueryParameter("token", token)
                            .build();
                    final Request.Builder builder = addRequestHeaders(new Request.Builder()
                            .url(url));

                    final Request request = builder.get()
                            .build();

                    requestHelper.call(request);
                } catch (Exception e) {
                    requestHelper.onError(e);
                }
            }

            @Override
            public void onSuccess(int reqId, NetworkListener<GetAllMonitorsResponse> listener, Response response) {
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // The parsed response goes to listener.onSuccess directly, not through
                    // runSuccessCallback. It therefore runs on whatever thread calls this method,
                    // and even when callbackHandler() is null. Parse errors, by contrast, are
                    // posted through the handler.
                    listener.onSuccess(reqId, gson.fromJson(loadStream(response.body().byteStream()), GetAllMonitorsResponse.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<GetAllMonitorsResponse> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<GetAllMonitorsResponse> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int count) {

            }
        }).request();
    }
}
