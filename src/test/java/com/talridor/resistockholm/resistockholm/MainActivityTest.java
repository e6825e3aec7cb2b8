/*
 * Starts the main activity under Robolectric and checks that its TabLayout holds exactly five
 * tabs, in order, titled from the same string resources the app uses, so the check does not depend
 * on the locale.
 */
package com.talridor.resistockholm.resistockholm;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsFiveTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One idle runs the work posted to the main looper during setup before the tabs are read.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {activity.getString(R.string.SEARCH), activity.getString(R.string.DEPARTURES),
                activity.getString(R.string.TRAFFIC_STATUS_TAB_ANDROID), activity.getString(R.string.TRIP_MONITOR),
                activity.getString(R.string.TICKET)};
        // Checking the count first makes a missing tab fail here rather than with a null from
        // getTabAt.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }
}
