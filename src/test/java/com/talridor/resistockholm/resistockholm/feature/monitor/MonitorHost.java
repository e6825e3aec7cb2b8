/*
 * Test helpers for the monitor tests, built on Robolectric and the backend stub. start and
 * tripDetails drive the real screens: tripDetails fills the search's from and to fields by
 * answering the stop pickers' results, runs the search, lays out the trip list and opens the last
 * trip's details, and choose then works the monitor popup. localMonitors and store go through the
 * app's database thread and block with Host.waitFor until its listener answers. serverSubscribe
 * and serverMonitors call the stub's monitor endpoints directly over OkHttp, so tests can seed or
 * inspect the server side without going through the app.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripInfoActivity;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the device and the backend stand-in give the monitor jobs in these tests: the messaging token that
 * Google Play services hands Firebase Messaging, the trips a search finds, and a look at what the stand-in
 * keeps.
 */
final class MonitorHost {

    /**
     * The same ids and coordinates appear in the Sites built in monitor(), with the two
     * coordinates in the opposite order.
     */
    static final Stop T_CENTRALEN = new Stop("59.331340", "18.059720", "T-Centralen", "Stockholm", "300109001");
    static final Stop RADIOHUSET = new Stop("59.334200", "18.112400", "Radiohuset", "Stockholm", "300101176");

    private MonitorHost() {
    }

    /** Opens the app. */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work the activity posts during start-up run before callers touch it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Searches from the search tab and opens the details of the last trip shown, as the list starts them. */
    static TripInfoActivity tripDetails(MainActivity main, Stop from, Stop to) {
        ShadowActivity shadowMain = shadowOf(main);
        main.findViewById(R.id.search_journey_from).performClick();
        // Clicking the field starts a stop picker for a result. receiveResult answers that request
        // with RESULT_OK and the stop in the "stop" extra, as a real picker's return would.
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stop", from));
        main.findViewById(R.id.search_journey_to).performClick();
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("stop", to));
        main.findViewById(R.id.search_journey_search_button).performClick();
        // The search starts the list asynchronously; peek polls without consuming, and the
        // following get takes the intent.
        Host.waitFor(() -> shadowMain.peekNextStartedActivityForResult() != null);
        Intent listIntent = shadowMain.getNextStartedActivityForResult().intent;

        TripListActivity list = Robolectric.buildActivity(TripListActivity.class, listIntent).setup().get();
        RecyclerView trips = list.findViewById(R.id.trip_list);
        // Waits for more than two trips, so the last trip shown is not the first.
        Host.waitFor(() -> trips.getAdapter().getItemCount() > 2);
        // A RecyclerView creates child views only during layout, so it is measured and laid out by
        // hand at a fixed 1080 by 4000 size before the rows are searched.
        trips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        trips.layout(0, 0, 1080, 4000);
        // The last trip shown: the first may leave within this minute, which counts as started
        View last = null;
        // Keeps the last child that has a trip_info view; children without one are skipped.
        for (int i = 0; i < trips.getChildCount(); i++) {
            View trip = trips.getChildAt(i).findViewById(R.id.trip_info);
            if (trip != null) {
                last = trip;
            }
        }
        last.performClick();
        // The list starts the details screen, so the intent is taken from the list's shadow, not
        // from the main activity's.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TripInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TripInfoActivity.class, started).setup().get();
    }

    /** Taps the monitor button, picks the choice with this text and confirms. */
    static void choose(TripInfoActivity info, int choice) {
        info.findViewById(R.id.tripMonitorButton).performClick();
        View popup = info.findViewById(R.id.monitorPopupView);
        // Asserts that a view starting with the choice's text was found and that its click was
        // handled.
        assertTrue(clickText(popup, info.getString(choice)));
        popup.findViewById(R.id.confirmButton).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text starts with the given text, so labels
     * with trailing detail still match. The search stops there and returns that view's
     * performClick result, which is true when a click listener ran.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The monitors stored on the device, read through the app's database thread. */
    static List<Monitor> localMonitors() {
        AtomicReference<List<Monitor>> read = new AtomicReference<>();
        ((ResApplication) RuntimeEnvironment.getApplication()).database().getMonitors().read(null, null,
                new DatabaseThread.ReadListener<List<Monitor>>() {
                    @Override
                    public void dataRead(List<Monitor> data) {
                        read.set(data);
                    }
                });
        // Polls until the database thread's listener hands back the list.
        Host.waitFor(() -> read.get() != null);
        return read.get();
    }

    /** A monitor as the app keeps it once the server took it (departure tomorrow at 08:00). */
    static Monitor monitor(Monitor.Type type, Monitor.Recurrence recurrence, String serverId, String token) {
        Monitor monitor = new Monitor(type, Monitor.Kind.ANY, recurrence, serverId,
                new Site("300109001", "T-Centralen", "18.059720", "59.331340"),
                new Site("300101176", "Radiohuset", "18.112400", "59.334200"), "14", 1);
        monitor.setSeason(Monitor.Season.SUMMER);
        monitor.setToken(token);
        // Tomorrow: 86400000 ms is 24 hours after now, formatted as yyyy-MM-dd in the default time
        // zone, which tests may have changed.
        monitor.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
        monitor.setTime("08:00");
        if (type == Monitor.Type.TRIP) {
            // Only trip monitors get a suggestion specification, here with an empty list.
            monitor.setSuggestionSpecification(new TripSpecification(new ArrayList<>()));
        }
        return monitor;
    }

    /** Stores a monitor on the device through the app's database thread. */
    static Monitor store(Monitor monitor) {
        AtomicReference<Monitor> written = new AtomicReference<>();
        ((ResApplication) RuntimeEnvironment.getApplication()).database().getMonitors().write(monitor,
                new DatabaseThread.WriteListener<Monitor>() {
                    @Override
                    public void dataWritten(Monitor data) {
                        written.set(data);
                    }
                });
        // Returns what the listener got back rather than the argument, so callers see the monitor
        // as written.
        Host.waitFor(() -> written.get() != null);
        return written.get();
    }

    /** Has the stand-in take these queries (a JSON array) for a token, as a subscribe does; returns its answer. */
    static String serverSubscribe(String token, String queries) {
        // The queries text is spliced into the body as-is, so it must already be a JSON array; the
        // token goes in as a quoted string.
        Request request = new Request.Builder()
                .url("https://api.transit-service.example/api/monitor/subscribe")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"),
                        "{\"token\":\"" + token + "\",\"queries\":" + queries + "}"))
                .build();
        // A synchronous call. Try-with-resources closes the response, and any failure, including a
        // network error, fails the test as an AssertionError.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The monitors the stand-in keeps for a token, as it lists them. */
    static String serverMonitors(String token) {
        Request request = new Request.Builder()
                .url("https://api.transit-service.example/api/monitor?token=" + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
