/*
 * Pins the departures tab for a chosen stop and metro type, then checks what the database keeps.
 * It then builds a fresh MainActivity and waits until it reopens that tab with the same stop, the
 * same type and the pin checked. Unpinning on the new activity must clear the pinned row, and the
 * pin must stay unchecked after paging away and back. pinnedName reads the pinned screen through
 * the database's callback API and blocks until it answers.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.ScreenSetting;
import com.talridor.resistockholm.resistockholm.feature.nextdeparture.DeparturesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {

    private TimeZone zone;

    @Before
    public void startBackend() {
        BackendStub.start();
        // The zone Host.lateMorning returns is kept so restoreClock can set it back as the default
        // after each test.
        zone = Host.lateMorning();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    private static MenuItem pin(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_toggle_pin);
    }

    /**
     * Reads settings row 14 asynchronously. The separate done flag is needed because the answer
     * may be null when nothing is pinned, and a null reference alone can't tell a finished read
     * from one not yet called back.
     */
    private static SaveState pinnedName(MainActivity activity) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<SaveState> name = new AtomicReference<>();
        activity.getDatabase().settings().read(14, data -> {
            name.set(data);
            done.set(true);
        });
        Host.waitFor(done::get);
        return name.get();
    }

    @Test
    public void pinnedDeparturesScreenComesBackWithItsSettings() {
        MainActivity activity = DeparturesTest.open(new Intent()).get();
        DeparturesTest.chooseStop(activity, "T-Centralen");
        activity.findViewById(R.id.realtime_metro).performClick();
        assertTrue(pin(activity).isVisible());
        assertFalse(pin(activity).isChecked());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_toggle_pin, 0);
        // Tapping the pin item checks it at once; the save to the database happens later, hence
        // the waits below.
        assertTrue(pin(activity).isChecked());
        // The first pin shows an introduction popup; confirming it must close it and record it as
        // shown in the default preferences.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.popup_ok).performClick();
        assertFalse(popup.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("tag_pinned_screen_introduction_shown", false));
        Host.waitFor(() -> pinnedName(activity) != null);
        assertEquals("DeparturesFragment", pinnedName(activity).getValue());
        AtomicReference<List<ScreenSetting>> settings = new AtomicReference<>();
        activity.getDatabase().screenSettings().read("DeparturesFragment", settings::set);
        // Polls until the stored settings for the departures screen number four.
        Host.waitFor(() -> settings.get() != null && settings.get().size() == 4);

        // The next start opens on the pinned tab with its stop and type.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = next.findViewById(R.id.pager);
        // Page index 1 is the departures tab; the stop text is trimmed before it is compared.
        Host.waitFor(() -> pager.getCurrentItem() == 1
                && "T-Centralen".equals(((TextView) next.findViewById(R.id.realtime_stop_text)).getText().toString().trim()));
        Host.waitFor(() -> next.findViewById(R.id.realtime_metro).isSelected());
        assertEquals(next.getString(R.string.METRO),
                ((TextView) next.findViewById(R.id.realtime_stop_transportation)).getText().toString());
        Host.waitFor(() -> pin(next).isChecked());

        // Unpinning forgets the screen.
        ((Toolbar) next.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_toggle_pin, 0);
        assertFalse(pin(next).isChecked());
        Host.waitFor(() -> pinnedName(next) == null);
        // Back on the tab after another, it still shows as not pinned.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // Idles the looper so page-change callbacks run before the pin state is read again.
        ShadowLooper.idleMainLooper();
        assertFalse(pin(next).isChecked());
    }
}
