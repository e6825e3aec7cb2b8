package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Connectivity checks used by the requests and by the connectivity receiver.
 */
public class NetworkUtil {

    /**
     * Statuses returned by getConnectivityStatusString. -1 and 0 both mean there is no network.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_NOT_CONNECTED = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_OTHER = 3;

    /**
     * The type of the active network: -1 when connectivity can't be read, 0 when there is no
     * active network, otherwise 1 for wifi, 2 for mobile and 3 for any other type. A network of a
     * type may exist without being connected, see isConnected.
     */
    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return TYPE_UNKNOWN;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return TYPE_NOT_CONNECTED;
        }

        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * When the device has no connection, the request's handler gets an error saying so and true is
     * returned, so the caller stops retrying. With a connection nothing is reported.
     */
    public static <T> boolean connectivityReported(Context context, RetryRequest.RetryRequestHandler<T> handler,
                                                   int reqId, NetworkListener<T> listener) {
        if (isConnected(context)) {
            return false;
        }

        handler.onError(reqId, listener, new IOException("No network connection"));
        return true;
    }
}
