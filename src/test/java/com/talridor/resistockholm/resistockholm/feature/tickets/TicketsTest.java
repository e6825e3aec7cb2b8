package com.talridor.resistockholm.resistockholm.feature.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    private static final String TRAVIS = "com.talridor.travis";
    /**
     * The launcher component is the package name with ".Launcher" appended, matching what
     * installTravis registers.
     */
    private static final ComponentName TRAVIS_LAUNCHER = new ComponentName(TRAVIS, TRAVIS + ".Launcher");

    /**
     * Registers the component with a MAIN/LAUNCHER filter so a launcher lookup for the package
     * finds it; tests call it before start() so the activity sees it from its creation.
     */
    private static void installTravis() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(TRAVIS_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(TRAVIS_LAUNCHER, filter);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so work posted during startup runs before the test clicks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void buyTicketOpensTheStorePageWhenTravisIsMissing() {
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        ShadowLooper.idleMainLooper();
        // Without the launcher registered, selecting tab 4 starts nothing; contrast
        // selectingTheTicketTabOpensTravisWhenInstalled.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.sl_fragment_button).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store intent is ACTION_VIEW on the market URI built from the TRAVIS package name.
        assertEquals(Uri.parse("market://details?id=" + TRAVIS), intent.getData());
    }

    @Test
    public void buyTicketOpensTravisWhenInstalled() {
        installTravis();
        MainActivity activity = start();

        activity.findViewById(R.id.sl_fragment_button).performClick();

        assertEquals(TRAVIS_LAUNCHER, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void selectingTheTicketTabOpensTravisWhenInstalled() {
        installTravis();
        MainActivity activity = start();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();

        // Selecting the tab alone starts the launcher, with no button click.
        assertEquals(TRAVIS_LAUNCHER, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void storePageFallsBackToTheWebWithoutAStoreApp() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        MainActivity activity = start();
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.sl_fragment_button).performClick();

        // The fallback opens the https store page for the same package id.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + TRAVIS),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
