/*
 * Requests walking directions for several walks in one GET and delivers the parsed WalkDirections
 * to a NetworkListener. Each WalkDirectionSpec becomes one repeated walk parameter. The call is
 * enqueued once on a fresh OkHttpClient with no retry, and non-2xx responses are reported as
 * failures before any parsing.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.backend.model.walkdirections.WalkDirectionSpec;
import com.talridor.resistockholm.resistockholm.backend.model.walkdirections.WalkDirections;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetWalkingDirections extends ServerRequest {

    public static void request(
            final int reqId,
            List<WalkDirectionSpec> specs,
            final NetworkListener<WalkDirections> listener
    ) {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme("https")
                .host(HOST)
                .addPathSegment("api")
                .addPathSegment("GetWalkDirections");

        for(WalkDirectionSpec spec : specs) {
            // Each value is the spec id, a comma, then the spec's own parameter string. An empty
            // specs list sends no walk parameters at all.
            builder.addQueryParameter("walk", spec.id + "," + spec.parameterString());
        }
        HttpUrl url = builder.build();
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runFailureCallback(listener, reqId, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed before reporting so the unread response releases its
                // connection. Every non-2xx status gives the same generic failure.
                if(!response.isSuccessful()) {
                    response.body().close();
                    runFailureCallback(listener, reqId, new IOException("Response failed."));
                    return;
                }

                try {
                    WalkDirections directions = new Gson().fromJson(response.body().string(),WalkDirections.class);
                    runSuccessCallback(listener, reqId, directions);
                } catch (Exception e) {
                    runFailureCallback(listener, reqId, e);
                }
            }
        });
    }
}
