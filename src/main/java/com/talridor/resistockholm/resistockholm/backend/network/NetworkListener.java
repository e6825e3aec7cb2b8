/*
 * Callback contract for network results: success with the parsed object, timeout or failure, each
 * tagged with reqId, plus a Handler.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.os.Handler;

public interface NetworkListener<T> {
    public void onSuccess(int reqId, T responseObject);

    public void onTimeout(int reqId);

    public void onFailure(int reqId, Exception e);

    public Handler callbackHandler();

}
