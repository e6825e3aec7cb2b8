/*
 * Robolectric test of how the main screen reacts to connectivity broadcasts. network() sets the
 * shadow ConnectivityManager's active network and sends the connectivity broadcast. snackbars()
 * walks the view tree under the coordinator layout and collects snackbar texts. The test goes from
 * connected to lost to recovered, and reads the last text found after each step.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.receivers.BackgroundHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Before
    public void newProcess() {
        BackgroundHost.newProcess();
    }

    /** The system's connectivity broadcast after the network has changed. */
    static void network(MainActivity activity, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the shadow reports as no connection; otherwise a connected
        // Wi-Fi network is set.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver and posts
        // any snackbar before the caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** The snackbar texts shown in the main screen. */
    static List<String> snackbars(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.coordinatorLayout), texts);
        return texts;
    }

    /**
     * Walks depth-first, parent before children, so texts come in view-tree order; any view with
     * the snackbar text id counts, whatever its parent.
     */
    static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void lostAndRecoveredConnectionShowSnackbars() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work posted to the main looper finish before the first broadcast.
        ShadowLooper.idleMainLooper();
        network(activity, true);
        // Connected from the start: nothing to tell
        assertEquals(new ArrayList<String>(), snackbars(activity));

        network(activity, false);
        assertEquals("No network connection", snackbars(activity).get(snackbars(activity).size() - 1));

        network(activity, true);
        assertEquals("Connected to the network again", snackbars(activity).get(snackbars(activity).size() - 1));
    }
}
