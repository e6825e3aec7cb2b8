/*
 * Turns connectivity broadcasts into connection lost and recovered events for registered listeners
 * and for the hosting activity. It remembers the last status and whether it last saw a connection,
 * so repeated broadcasts do not announce the same state again.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talridor.resistockholm.resistockholm.backend.network.NetworkUtil;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Status from the previous broadcast; -1 before any broadcast has arrived.
     */
    int oldStatus = -1;
    boolean wasConnected = false;
    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    List<OnNetworkChangeListener> mListeners = new ArrayList<>();

    /**
     * Only BaseActivity and BaseActivityNew contexts are updated; any other context, such as the
     * application context, is ignored.
     */
    private void setConnectedOnActivity(Context context, boolean connected) {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).setConnected(connected);
        } else if (context instanceof BaseActivityNew) {
            ((BaseActivityNew)context).setConnected(connected);
        }
    }

    public void registerListener(OnNetworkChangeListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(OnNetworkChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = NetworkUtil.getConnectivityStatusString(context);
        // Status 0 or -1 counts as no network. Loss is announced unless the previous status was
        // already 0, so a first broadcast without a network (oldStatus -1) does announce it.
        if (status == 0 || status == -1) {
            //Only notify listeners when the new status is different so as not to spam listeners
            if (oldStatus != 0 || oldStatus == -1) {
                setConnectedOnActivity(context, false);
                for (OnNetworkChangeListener listener : mListeners) {
                    listener.onConnectionLost();
                }
            }
            wasConnected = false;
        } else {
            if (NetworkUtil.isConnected(context)) {
                // This reduces to !wasConnected, so recovery is announced only on the change from
                // not connected to connected.
                if ((!wasConnected || oldStatus == status) && !wasConnected) {
                    setConnectedOnActivity(context, true);
                    for (OnNetworkChangeListener listener : mListeners) {
                        listener.onConnectionRecovered();
                    }
                }
                wasConnected = true;
            } else {
                // A network type is reported but not connected, and loss is announced only if the
                // last broadcast saw a connection.
                if (wasConnected) {
                    setConnectedOnActivity(context, false);
                    for (OnNetworkChangeListener listener : mListeners) {
                        listener.onConnectionLost();
                    }
                }
                wasConnected = false;
            }
        }
        oldStatus = status;
    }

    public interface OnNetworkChangeListener {
        public void onConnectionRecovered();
        public void onConnectionLost();
    }
}
