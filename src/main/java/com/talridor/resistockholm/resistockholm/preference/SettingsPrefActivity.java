/*
 * Shows the settings screen as one preference fragment. The activity keeps the app's
 * network-change receiver registered only while the screen is in the foreground, tracked through a
 * flag kept on ResApplication. The fragment fills the version and language titles, wires the
 * table-time switch and the privacy policy and feedback entries, and listens to shared-preference
 * changes while resumed. Toggling the table time writes the value and sends SETTING_CHANGED as a
 * local broadcast. Changing the language stores the new locale, sets a preference flag and
 * restarts the app in a new process.
 */
package com.talridor.resistockholm.resistockholm.preference;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Manages the settings screen.
 *
 */
public class SettingsPrefActivity extends AppCompatPreferenceActivity {

  /**
   * SETTING_CHANGED is the action and SETTING the extra key of the local broadcast sent when the
   * table-time switch changes; the extra holds a SaveState.
   */
  public static final String SETTING_CHANGED = "setting_changed";
  public static final String SETTING = "setting";
  /**
   * This preference flag is set to false whenever the settings fragment is created and to true
   * just before a language change restarts the app.
   */
  private static final String KEY_SHOW_SETTINGS_DIALOG = "key_show_settings_dialog";

  /**
   * A preference value change listener that accepts every new value.
   */
  private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
    // Returning true accepts the value; the listener does nothing else.
    @Override public boolean onPreferenceChange(Preference preference, Object value) {
      return true;
    }
  };

  private static final String FEEDBACK_URL = "https://feedback.example/org/app/";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LanguageUtil.refresh(this.getBaseContext(), this);
    setTitle(R.string.SETTINGS);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    MainPreferenceFragment mainPreferenceFragment = new MainPreferenceFragment();
    // The fragment replaces the whole content view, so the activity shows no layout of its own.
    getFragmentManager().beginTransaction().replace(android.R.id.content, mainPreferenceFragment).commit();
  }

  @Override protected void onPause() {
    super.onPause();
    // The registered flag lives in ResApplication and is shared beyond this screen, so the
    // receiver is registered only while the flag is false and unregistered only while it is true.
    if (ResApplication.isRegisteredNetChange()) {
      try {
        this.unregisterReceiver(ResApplication.getNetChangeReceiver());
      } catch (Exception e) {
        Log.d("RIS", e.getMessage());
      }
      // The flag is cleared even when unregistering threw, so the next onResume registers again.
      ResApplication.setRegisteredNetChange(false);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (!ResApplication.isRegisteredNetChange()) {
      this.registerReceiver(ResApplication.getNetChangeReceiver(), ResApplication.getNetChangeIntent());
      ResApplication.setRegisteredNetChange(true);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Control still falls through to super for the home item.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private static void bindPreferenceSummaryToValue(Preference preference) {
    preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
    // The stored string is read with "" as default; since the listener accepts every value, this
    // call only runs it once with the current value.
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
        PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
  }

  public static class MainPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences mSharedPreferences;

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_main);

      // This field is reused by the switch listener and by onLanguageSet.
      mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putBoolean(KEY_SHOW_SETTINGS_DIALOG, false);
      editor.apply();

      try {
        String version = getActivity().getPackageManager()
            .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        // If the package lookup fails, the version summary stays unset.
        findPreference("key_app_version").setSummary(version);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      String languageCode = LanguageUtil.getLocale(getActivity());

      findPreference("key_language").setTitle(LanguageUtil.languageToName(getActivity(), languageCode));

      // setChecked below does not go through the change listener, so only user toggles write and
      // broadcast.
      final boolean showTableTime = mSharedPreferences.getBoolean("key_show_table_time", false);
      SwitchPreference preference = (SwitchPreference) findPreference("key_show_table_time");
      preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        @Override public boolean onPreferenceChange(final Preference preference, Object newValue) {
          // The listener writes the new value itself and broadcasts it; returning true also lets
          // the preference store the same value.
          final SharedPreferences.Editor editor = mSharedPreferences.edit();
          final Boolean switchValue = (Boolean) newValue;

          editor.putBoolean("key_show_table_time", switchValue);
          editor.apply();

          Activity activity = getActivity();
          // When the fragment is detached, getActivity() returns null and no broadcast is sent.
          if (activity != null) {
            Intent intent = new Intent(SETTING_CHANGED);
            intent.putExtra(SETTING, new SaveState(13, switchValue));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
          }

          return true;
        }
      });
      preference.setChecked(showTableTime);

      bindPreferenceSummaryToValue(findPreference("key_language"));

      findPreference("key_privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
          startActivity(privacyPolicyIntent);
          return true;
        }
      });

      findPreference("key_leave_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          Intent leaveFeedbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FEEDBACK_URL));
          startActivity(leaveFeedbackIntent);
          return true;
        }
      });
    }

    @Override public void onResume() {
      super.onResume();
      // The listener is registered only between onResume and onPause, so changes made while the
      // screen is paused never reach onSharedPreferenceChanged.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override public void onPause() {
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onPause();
    }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Toggling the switch also lands here, because the switch listener writes
      // key_show_table_time while this listener is registered.
      switch (key) {
        case "key_language":
          // If nothing is stored, the device's current language code is used.
          String languageCode = sharedPreferences.getString(key, Locale.getDefault().getLanguage());

          // "default" is kept as the choice: it means follow the device language.
          onLanguageSet(languageCode);
          break;
        case "key_show_table_time":
          onShowTableTimeSwitch(sharedPreferences.getBoolean(key, false));
          break;
      }
    }

    private void onShowTableTimeSwitch(boolean switchValue) {
      Map<String, String> analyticsParams = new HashMap<>(1);
      analyticsParams.put("table_time", switchValue ? "true" : "false");
    }

    private void onLanguageSet(String languageCode) {
      // The title is refreshed from LanguageUtil.getLocale before setLocale applies the new code.
      findPreference("key_language").setTitle(LanguageUtil.languageToName(getActivity(), LanguageUtil.getLocale(getActivity())));
      LanguageUtil.setLocale(getActivity(), languageCode);

      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putBoolean(KEY_SHOW_SETTINGS_DIALOG, true);
      // commit writes synchronously, unlike apply, so the flag reaches storage before the process
      // exits below.
      editor.commit();

      // makeRestartActivityTask builds an intent that clears the task and starts the app's launch
      // activity as its root; getLaunchIntentForPackage must return non-null here.
      Intent launchIntent = Intent.makeRestartActivityTask(getActivity().getPackageManager()
          .getLaunchIntentForPackage(getActivity().getPackageName()).getComponent());
      getActivity().startActivity(launchIntent);
      // The process ends right after the restart is requested, so the app comes back in a fresh
      // process and nothing after this line runs.
      Runtime.getRuntime().exit(0);
    }
  }
}
