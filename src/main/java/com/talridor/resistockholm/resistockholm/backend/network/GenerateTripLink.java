/*
 * Asks the backend for a short shareable link for a trip id with an asynchronous GET. It passes
 * the returned shortLink string, or a failure, to the listener tagged with requestId.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Call to generate a trip link.
 */

public class GenerateTripLink extends ServerRequest {

    private static class ResponseStructure {
        String shortLink;
    }

    public static void request(final int requestId, final String tripId,
                               final NetworkListener<String> linkGeneratedListener) {

        // addQueryParameter percent-encodes tripId, so ids with spaces or ampersands are sent
        // intact.
        HttpUrl requestUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("backend.example")
                .addPathSegment("api")
                .addPathSegment("link")
                .addPathSegment("generate")
                .addQueryParameter("tripId", tripId)
                .build();

        Request request = addRequestHeaders(new Request.Builder()
                .url(requestUrl))
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        // Network errors arrive in onFailure; any HTTP reply, including error statuses, goes to
        // onResponse and is parsed.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(linkGeneratedListener, requestId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // string() reads the whole body into memory; an IOException here is not caught
                // below and leaves onResponse through its throws clause.
                String responseBody = response.body().string();
                // Malformed JSON and an empty body are reported as failures. A body without shortLink succeeds
                // with a null link.
                try {
                    ResponseStructure responseStructure = gson.fromJson(responseBody, ResponseStructure.class);
                    if (responseStructure == null) {
                        runFailureCallback(linkGeneratedListener, requestId, new IOException("Empty response body"));
                        return;
                    }
                    runSuccessCallback(linkGeneratedListener, requestId, responseStructure.shortLink);
                } catch (JsonSyntaxException e) {
                    runFailureCallback(linkGeneratedListener, requestId, e);
                }
            }
        });
    }

}
