/*
 * Tests the settings screen under Robolectric, opened from MainActivity's toolbar menu or the menu
 * key. show() builds each SettingsPrefActivity and records its controller, so the @After method
 * can tear them all down and restore the default locale. Preferences are found by key in the
 * fragment's ListView and clicked as a user would. Results are read back from the default
 * SharedPreferences, from started intents and from a local broadcast. The language tests catch the
 * process exit the app asks for after restarting itself.
 */
package com.talridor.resistockholm.resistockholm.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Captured when the test instance is made, before any test changes the default locale, so it
     * can be restored afterwards.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Every settings controller built by show(), so each one is torn down after the test.
     */
    private final List<ActivityController<SettingsPrefActivity>> opened = new ArrayList<>();

    /** Closes the settings screens, whose preference listener would otherwise outlive the test. */
    @After
    public void closeSettingsAndRestoreLocale() {
        for (ActivityController<SettingsPrefActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        Locale.setDefault(locale);
    }

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens Settings from MainActivity's menu, as the menu starts it. */
    private SettingsPrefActivity openSettings() {
        // The intent is taken from the shadow and checked to target SettingsPrefActivity before
        // the screen is built from it.
        MainActivity main = startMain();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsPrefActivity.class.getName(), started.getComponent().getClassName());
        return show(started);
    }

    private SettingsPrefActivity show(Intent intent) {
        // setup() carries the screen through create to resume; the idle lets posted work, such as
        // the fragment being shown, finish.
        ActivityController<SettingsPrefActivity> controller = Robolectric.buildActivity(SettingsPrefActivity.class, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static SettingsPrefActivity.MainPreferenceFragment fragment(SettingsPrefActivity settings) {
        // The fragment sits in android.R.id.content and is looked up through the platform fragment
        // manager returned by getFragmentManager.
        return (SettingsPrefActivity.MainPreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference with this key in the settings list. */
    private static void tap(SettingsPrefActivity settings, String key) {
        // Walks the adapter's items and clicks the row whose preference key matches, with a
        // freshly made row view. A key not found fails the test.
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the application context so every activity here reads one default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Test
    public void menuKeyOpensSettings() {
        MainActivity main = startMain();

        // A menu key press alone, without opening the toolbar menu, must start Settings.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        assertEquals(SettingsPrefActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Chooses the language dialog's item; returns the exit statuses the app asked for. */
    private static List<Integer> chooseLanguage(SettingsPrefActivity settings, int item) {
        tap(settings, "key_language");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // After starting the restart the app ends its process; the test stops that exit and records it (a security
        // manager may be set on Java 17; later Java needs -Djava.security.manager=allow).
        SecurityManager host = System.getSecurityManager();
        // Each status the app passes to exit is recorded here in order.
        List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission so the rest of the code runs unhindered.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops the exit and unwinds out of the code that asked for it; the catch
                // below swallows it.
                throw new SecurityException("exit");
            }
        });
        try {
            shadowOf(dialog).clickOnItem(item);
            // The list preference stores the choice when its dialog closes, which it posts to the dialog's window;
            // Robolectric never attaches that window, so the test closes the dialog in its place.
            dialog.dismiss();
            ShadowLooper.idleMainLooper();
        } catch (SecurityException expected) {
        } finally {
            // Put back in finally, so the replaced manager never outlives this choice.
            System.setSecurityManager(host);
        }
        return exits;
    }

    @Test
    public void choosingALanguageSetsItAndRestartsIntoSettings() {
        SettingsPrefActivity settings = openSettings();
        // Item 1 is Swedish: the app asks for one exit, with status 0.
        assertEquals(List.of(0), chooseLanguage(settings, 1));
        assertEquals("sv", preferences(settings).getString("key_language", null));
        assertEquals("sv", Locale.getDefault().getLanguage());
        // The flag marks that the restarted app should reopen Settings.
        assertTrue(preferences(settings).getBoolean("key_show_settings_dialog", false));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent targets MainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The restarted app opens Settings again, which clears the flag.
        MainActivity main = startMain();
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsPrefActivity.class.getName(), reopened.getComponent().getClassName());
        SettingsPrefActivity again = show(reopened);
        assertFalse(preferences(again).getBoolean("key_show_settings_dialog", true));
        // The language preference's title shows the chosen language's own name.
        assertEquals("Svenska", fragment(again).findPreference("key_language").getTitle().toString());
    }

    /**
     * The device language is Swedish. Choosing English (item 0) and then "Device language" (item
     * 2) must bring Swedish back.
     */
    @Test
    @Config(qualifiers = "sv")
    public void deviceLanguageFollowsTheDeviceAfterAnotherChoice() {
        chooseLanguage(openSettings(), 0);
        assertEquals("en", Locale.getDefault().getLanguage());

        // The restarted app reopens Settings, where the user chooses "Device language".
        assertEquals(List.of(0), chooseLanguage(show(shadowOf(startMain()).getNextStartedActivity()), 2));
        // The device-language choice is stored as "default".
        assertEquals("default", preferences(RuntimeEnvironment.getApplication()).getString("key_language", null));

        MainActivity main = startMain();
        // The restarted activity's configuration follows the device's Swedish again.
        assertEquals("sv", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("default", preferences(main).getString("key_language", null));
        assertEquals("Svenska", fragment(show(shadowOf(main).getNextStartedActivity())).findPreference("key_language").getTitle().toString());
    }

    @Test
    public void tableTimeSwitchIsStoredAndBroadcast() {
        SettingsPrefActivity settings = openSettings();
        List<SaveState> received = new ArrayList<>();
        // The receiver is registered before the tap so the broadcast sent on the change is caught.
        LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra(SettingsPrefActivity.SETTING));
            }
        }, new IntentFilter(SettingsPrefActivity.SETTING_CHANGED));

        tap(settings, "key_show_table_time");
        // Lets posted work, such as sending the broadcast, run before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(preferences(settings).getBoolean("key_show_table_time", false));
        // One change gives exactly one broadcast, whose SaveState holds a fixed key and the new
        // switch value as text.
        assertEquals(1, received.size());
        assertEquals(13, received.get(0).getKey());
        assertEquals("true", received.get(0).getValue());
    }

    @Test
    public void showsTheVersionAndOpensPrivacyPolicyAndFeedback() {
        SettingsPrefActivity settings = openSettings();
        Preference version = fragment(settings).findPreference("key_app_version");
        // The version preference shows the version as its summary.
        assertEquals("2.5.0", version.getSummary().toString());

        tap(settings, "key_privacy_policy");
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy link is the privacy_policy_url string resource, opened with ACTION_VIEW.
        assertEquals(Uri.parse(settings.getString(R.string.privacy_policy_url)), privacy.getData());

        tap(settings, "key_leave_feedback");
        // The feedback row opens a fixed web address rather than a string resource.
        assertEquals(Uri.parse("https://feedback.example/org/app/"), shadowOf(settings).getNextStartedActivity().getData());
    }
}
