/*
 * Removes monitor queries by id. The token and the list of query ids go into an
 * UnsubscribeRequest, which Gson turns into a JSON body that is POSTed to the unsubscribe path.
 * RetryRequest drives the call and calls back onSuccess, onTimeout or onError. The parsed
 * UnsubscribeResponse, a timeout or an exception each reach the listener through the ServerRequest
 * helpers. All of them are posted to its handler, or dropped if it has none.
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

public class Unsubscribe extends ServerRequest {
    public static void request(final int reqId, final Context context, final String token, final List<String> queryIds, final NetworkListener<UnsubscribeResponse> listener) {
        new RetryRequest<>(reqId, context, listener, new RetryRequest.RetryRequestHandler<UnsubscribeResponse>() {
            @Override
            public void onRequest(int reqId, NetworkListener<UnsubscribeResponse> listener, RetryRequest requestHelper) {
                try {
                    // queryIds are written under the JSON key query_ids.
                    UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest(token, queryIds);
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String requestjson = gson.toJson(unsubscribeRequest);

                    HttpUrl url = new HttpUrl.Builder()
                            .scheme("https")
                            .host("api.transit-service.example")
                            .addPathSegment("api")
                            .addPathSegment("monitor")
                            .addPathSegment("unsubscribe")
                            .build();
                    RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestjson);

                    // Here the body is attached before the headers are added. Both end up on the
                    // same builder, so the resulting request matches Subscribe's.
                    final Request.Builder builder = addRequestHeaders(new Request.Builder()
                            .url(url)
                            .post(body));

                    final Request request = builder.build();

                    requestHelper.call(request);
                } catch (Exception e) {
                    // Errors while building go to requestHelper.onError rather than out of
                    // onRequest.
                    requestHelper.onError(e);
                }
            }


            @Override
            public void onSuccess(int reqId, NetworkListener<UnsubscribeResponse> listener, Response response) {
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // A missing body or unparsable JSON goes to the catch, which prints a stack
                    // trace and sends a failure callback.
                    UnsubscribeResponse r = gson.fromJson(loadStream(response.body().byteStream()), UnsubscribeResponse.class);
                    runSuccessCallback(listener, reqId, r);
                } catch (Exception e) {
                    e.printStackTrace();
                    runFailureCallback(listener, reqId, e);
                }
            }

            @Override
            public void onTimeout(int reqId, NetworkListener<UnsubscribeResponse> listener) {
                runTimeoutCallback(listener, reqId);
            }

            @Override
            public void onError(int reqId, NetworkListener<UnsubscribeResponse> listener, Exception e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onRetry(int reqId, int count) {

            }
        }).request();
    }
}
