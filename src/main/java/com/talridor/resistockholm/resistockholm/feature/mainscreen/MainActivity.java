/*
 * Hosts the app's main tabbed screen: a ViewPager whose fragments come from a factory that reads
 * this activity's pinned-screen state, a toolbar menu for settings, maps and pinning, and a
 * snackbar for network changes. At creation it reads the pinned screen from the settings table,
 * opens that screen's tab and answers fragments that asked for their saved settings through
 * getSettings; requests that arrive before the read finishes wait in a queue. Pinning from the
 * menu stores the current fragment's name and, for configurable fragments, its settings, and
 * unpinning deletes them. It also keeps a launch count and a first-launch date in shared
 * preferences, each seeded once from database records.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.backend.network.ServerRequest;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.ScreenSetting;
import com.talridor.resistockholm.resistockholm.commonservice.FirebaseRemoteConfigManager;
import com.talridor.resistockholm.resistockholm.commonservice.NetworkChangeReceiver;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUI;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUIListener;
import com.talridor.resistockholm.resistockholm.commonui.NamedUI;
import com.talridor.resistockholm.resistockholm.commonui.UIConfigurationProvider;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.tables.ScreenSettings;
import com.talridor.resistockholm.resistockholm.feature.map.MapListActivity;
import com.talridor.resistockholm.resistockholm.feature.monitor.MonitorFragment;
import com.talridor.resistockholm.resistockholm.feature.nextdeparture.DeparturesFragment;
import com.talridor.resistockholm.resistockholm.feature.searchtrip.TripSearchFragment;
import com.talridor.resistockholm.resistockholm.feature.tickets.SLFragment;
import com.talridor.resistockholm.resistockholm.feature.trafficstatus.TrafficStatusFragment;
import com.talridor.resistockholm.resistockholm.preference.SettingsPrefActivity;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;
import com.talridor.resistockholm.resistockholm.util.TicketUtil;
import com.talridor.resistockholm.resistockholm.util.TravisLinkUtilKt;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pager owner, the settings provider for configurable fragments, the listener for
 * their setting changes and a network listener; all of these roles share pinnedScreen,
 * pinnedTabIndex and the menu field.
 */
public class MainActivity extends BaseActivityNew implements ViewPagerOwner, UIConfigurationProvider, ConfigurableUIListener, NetworkChangeReceiver.OnNetworkChangeListener {

    /**
     * True from onCreate until the pinned screen reports its settings initialized, and cleared at
     * once when the launch intent names DeparturesFragment; the fragment factory passes it into
     * the trip search, departures and traffic status fragments it creates.
     */
    private boolean appIsStarting;
    private MainPagesAdapter mainPagesAdapter;
    private ViewPager viewPager;
    /**
     * Toolbar menu stored by updatePinIfAny; the tab listener and onSettingUpdate check it for
     * null before touching the pin item.
     */
    private Menu menu;

    /**
     * Starts as UNKNOWN and is replaced when loadPinnedScreen or the pin toggle finishes;
     * getSettings answers directly only for NONE or a matching name, and queues every other
     * request.
     */
    private PinnedScreen pinnedScreen = PinnedScreen.UNKNOWN;

    /**
     * Tab of the pinned screen, or -1 when nothing is pinned or the pinned screen has no tab;
     * comparing it with the current tab decides whether the pin item shows as checked.
     */
    private int pinnedTabIndex;

    /**
     * Requests from getSettings waiting for the pinned-screen read, keyed by screen name, so a
     * second request for the same name replaces the first.
     */
    private Map<String, SettingsCallback> uiSettingsCallbacks = new HashMap<>();

    /**
     * Name read from settings record 14; settingsInitialized compares senders against it to end
     * the starting phase, and it stays null when nothing is pinned.
     */
    private String pinnedScreenName;

    public static final String KEY_FRAGMENT_NAME = "key_fragment_name";

    private static final String KEY_SHOW_SETTINGS_DIALOG = "key_show_settings_dialog";

    public static final String KEY_RATING_CRITERION = "rating_criterion";

    private static final int NO_FRAGMENT = -1;

    /**
     * Whether the one-time pinned-screen popup has been shown; read from preferences, with a
     * fallback to database record 14000 holding the string "true".
     */
    private boolean didInformAboutPinnedScreen;

    /**
     * Connectivity snackbar currently shown; onConnectionRecovered reacts only if a
     * lost-connection snackbar was created earlier.
     */
    private Snackbar mSnackbar;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PinnedScreen", "Setting app is starting == true");
        appIsStarting = true;

        // Applies the app language before the layout is inflated and passes the same locale's name
        // to ServerRequest for later requests.
        LanguageUtil.refresh(getBaseContext(), this);
        ServerRequest.setLanguage(LanguageUtil.languageToName(getApplicationContext(), LanguageUtil.getLocale(getApplicationContext())));

        setContentView(R.layout.activity_main);

        mainPagesAdapter = new MainPagesAdapter(this, fragmentFactory, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to five pages on each side alive, so switching tabs does not destroy and
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(mainPagesAdapter);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A stored preference flag opens the settings screen immediately at launch.
        if (sp.getBoolean(KEY_SHOW_SETTINGS_DIALOG, false)) {
            showSettingsDialog();
        }

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Syncs the pin item with the new tab: it is visible only on pinnable tabs and
                // checked only on the pinned tab.
                final int index = tab.getPosition();
                if(menu != null) {
                    MenuItem pinMenuItem = menu.findItem(R.id.action_toggle_pin);
                    pinMenuItem.setVisible(hasPinForPageIndex(index));
                    pinMenuItem.setChecked(index == pinnedTabIndex);
                    updatePinIcon(pinMenuItem);
                }

                // Selecting the tab at position 4 also opens the Travis app when it is installed.
                if(index == 4 && TravisLinkUtilKt.isTravisInstalled(MainActivity.this)) {
                    TicketUtil.openTravisApp(MainActivity.this);
                }

                logPageViewToAnalytics(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        // Both menus are inflated into the toolbar itself; this toolbar menu is the one kept in
        // the menu field, and its clicks go to doReactToToMenuClick.
        actionBar.inflateMenu(R.menu.menu_options);
        actionBar.inflateMenu(R.menu.menu_main);

        // Tints the overflow icon opaque white.
        setOverflowButtonColor(actionBar, 0xFFFFFFFF);

        // Stores the toolbar menu in the menu field and sets the pin item's checked state, icon
        // and visibility for whichever tab is current.
        updatePinIfAny(actionBar.getMenu());

        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return doReactToToMenuClick(item);
            }
        });

        // A launch intent naming DeparturesFragment opens tab 1 and clears appIsStarting, so the
        // pinned screen is not loaded and cannot switch away from that tab.
        if (this.getIntent().getExtras() != null) {
            String name = this.getIntent().getExtras().getString(KEY_FRAGMENT_NAME);
            if (name != null && name.equals("DeparturesFragment")) {
                appIsStarting = false;
                viewPager.setCurrentItem(1);
            }
        }

        // Set to none before the asynchronous load, which fills it in once the pinned name and
        // settings have been read.
        pinnedTabIndex = -1;
        if(appIsStarting) {
            loadPinnedScreen();
        }

        didInformAboutPinnedScreen = sp.getBoolean("tag_pinned_screen_introduction_shown", false);
        if(!didInformAboutPinnedScreen) {
            // The preference lacks the flag, so database record 14000 is consulted; only the exact
            // value "true" counts, and the result is not copied into preferences here.
            getDatabase().settings().read(14000, new DatabaseThread.ReadSingleListener<SaveState>() {
                @Override
                public void dataRead(SaveState data) {
                    didInformAboutPinnedScreen = data != null && data.getValue() != null && data.getValue().equals("true");
                }
            });
        }

        // Seeds the first-launch date once: it is copied from database record 20 when present,
        // otherwise set to the current time; later launches find the preference and skip this
        // block.
        if(sp.getLong("tag_first_recorded_app_launch_date", -1) == -1) {
            // Check if it is in database
            getDatabase().settings().read(20, new DatabaseThread.ReadSingleListener<SaveState>() {
                @Override
                public void dataRead(SaveState data) {
                    SharedPreferences.Editor editor = sp.edit();
                    if(data == null) {
                        editor.putLong("tag_first_recorded_app_launch_date", Calendar.getInstance().getTimeInMillis());
                    } else {
                        editor.putLong("tag_first_recorded_app_launch_date", data.getLongValue());
                    }
                    editor.apply();
                }
            });
        }

        // A count of zero means the preference was never written, so it is seeded from database
        // record 19 plus one, or 1 when that record is absent; otherwise the count is incremented,
        // e.g. 7 becomes 8.
        int numOfLaunches = sp.getInt("tag_num_of_app_launches",0);
        if(numOfLaunches == 0){
            getDatabase().settings().read(19, new DatabaseThread.ReadSingleListener<SaveState>() {
                @Override
                public void dataRead(SaveState data) {
                    SharedPreferences.Editor editor = sp.edit();
                    if(data == null){
                        editor.putInt("tag_num_of_app_launches", 1);
                    } else {
                        editor.putInt("tag_num_of_app_launches", data.getIntValue() + 1);
                    }
                    editor.apply();
                }
            });
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("tag_num_of_app_launches", numOfLaunches + 1);
            editor.apply();
        }

        // Registered here and unregistered in onDestroy, so the application-wide receiver stops
        // calling this activity after it is destroyed.
        ResApplication.getNetChangeReceiver().registerListener(this);
        FirebaseRemoteConfigManager.getInstance().fetchRemoteConfigs(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResApplication.getNetChangeReceiver().unregisterListener(this);
    }

    /**
     * Wraps and mutates the icon before tinting, so the tint applies to this toolbar's copy rather
     * than to drawable state shared with other users of the same resource; a toolbar without an
     * overflow icon is left unchanged.
     */
    public static void setOverflowButtonColor(Toolbar actionBar, final int color) {
        Drawable overflowIcon = actionBar.getOverflowIcon();
        if (overflowIcon != null) {
            Drawable tintedIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(tintedIcon.mutate(), color);
            actionBar.setOverflowIcon(tintedIcon);
        }
    }

    /**
     * Keeps the menu for later updates and syncs the pin item: checked when the current tab is the
     * pinned one, icon chosen from that checked state, and visible only on pinnable tabs.
     */
    private void updatePinIfAny(Menu menu) {
        this.menu = menu;
        MenuItem menuItem = menu.findItem(R.id.action_toggle_pin);
        final int tabIndex = viewPager.getCurrentItem();
        menuItem.setChecked(tabIndex == pinnedTabIndex);
        updatePinIcon(menuItem);
        menuItem.setVisible(hasPinForPageIndex(tabIndex));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the settings screen instead of the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSettingsDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return doReactToToMenuClick(item);
    }

    /**
     * Shared by toolbar clicks and onOptionsItemSelected. Settings and maps start activities, and
     * the pin toggle pins or unpins the current tab; every path returns the superclass result.
     */
    private boolean doReactToToMenuClick(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();

        if (id == R.id.action_settings) {
            showSettingsDialog();
        } else if (id == R.id.action_maps) {
            startActivity(new Intent(getApplicationContext(), MapListActivity.class));
        } else if (id == R.id.action_toggle_pin) {

            final int index = viewPager.getCurrentItem();
            // Gets the current page's fragment from the adapter; a fragment that is not a NamedUI
            // is handled under an empty name.
            Fragment fragment = (Fragment) mainPagesAdapter.instantiateItem(viewPager, index);

            final String fragmentName = fragment instanceof NamedUI ? ((NamedUI) fragment).getName() : "";
            final Fragment currentFragment = fragment;
            // The item's checked state before the click shows whether the tab was pinned, so the
            // new state is its negation.
            final boolean isPinned = !item.isChecked();
            
            item.setChecked(isPinned);
            if (isPinned) {
                // Pinning stores the name in settings record 14. Only after that write completes
                // are a configurable fragment's current settings saved under its name and
                // pinnedScreen replaced, so pinnedScreen changes asynchronously.
                getDatabase().settings().write(new SaveState(14, fragmentName), new DatabaseThread.WriteListener<SaveState>() {
                    @Override
                    public void dataWritten(SaveState data) {
                        if (currentFragment instanceof ConfigurableUI) {
                            ConfigurableUI configurableUI = (ConfigurableUI) currentFragment;
                            for (Map.Entry<Integer, String> entry : configurableUI.getSettings().entrySet()) {
                                getDatabase().screenSettings().write(fragmentName, entry.getKey(), entry.getValue(), null);
                            }
                            pinnedScreen = new PinnedScreen(fragmentName, configurableUI.getSettings());
                        } else {
                            pinnedScreen = new PinnedScreen(fragmentName);
                        }
                    }
                });
            } else {
                // Unpinning deletes record 14 and all screen settings saved under this fragment's
                // name, and sets pinnedScreen to NONE immediately.
                getDatabase().settings().delete(14, null);
                getDatabase().screenSettings().delete(fragmentName, ScreenSettings.Connection.DELETE_LISTENER_NONE);
                pinnedScreen = PinnedScreen.NONE;
            }

            updatePinIcon(item);

            // Records the current tab as pinned, so later tab changes compare against this index.
            pinnedTabIndex = isPinned ? viewPager.getCurrentItem() : -1;

            // The first pin shows an explanatory popup; pressing OK records in preferences that it
            // was shown. Touches outside the popup do not close it.
            if(isPinned && !didInformAboutPinnedScreen) {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final Dialog pinnedPopup = new Dialog(this, R.style.Theme_Dialog);
                pinnedPopup.setTitle(getString(R.string.SCREEN_PINNED));
                pinnedPopup.setContentView(R.layout.popup_did_pin_screen);
                pinnedPopup.findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        didInformAboutPinnedScreen = true;

                        pinnedPopup.dismiss();

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("tag_pinned_screen_introduction_shown", true);
                        editor.apply();
                    }
                });

                Window pinnedPopupWindow = pinnedPopup.getWindow();
                if(pinnedPopupWindow != null) {
                    // Sets the popup width from a dimension resource and lets its height wrap the
                    // content.
                    pinnedPopupWindow.setLayout(getResources().getDimensionPixelSize(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                pinnedPopup.setCanceledOnTouchOutside(false);
                pinnedPopup.show();
            }

            HashMap<String,String> data = new HashMap<>(1);
            data.put("screen", fragmentName);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettingsDialog() {
        Intent settingsDialogIntent = new Intent(this, SettingsPrefActivity.class);
        startActivity(settingsDialogIntent);
    }

    /**
     * A checked item means the tab is pinned, so it shows the unpin icon; an unchecked item shows
     * the pin icon.
     */
    private void updatePinIcon(MenuItem pinMenuItem) {
        Drawable pinActionIcon = getResources().getDrawable(R.drawable.ic_action_pin);
        Drawable unpinActionIcon = getResources().getDrawable(R.drawable.ic_action_unpin);

        pinMenuItem.setIcon(pinMenuItem.isChecked() ? unpinActionIcon : pinActionIcon);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A trip-search extra on a new intent is only shown as a long toast.
        String tripQuery = intent.getStringExtra("trip-search");
        if (null != tripQuery) {
            Toast.makeText(this, tripQuery, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a pinnable screen name to its tab index, or -1 if the screen has no tab.
     */
    private int getTabIndexForScreenName(String screenName) {
        // TripSearchFragment maps to tab 0, which hasPinForPageIndex excludes, so a trip search
        // pin can be restored here but offers no pin item in the menu.
        switch (screenName) {
            case "DeparturesFragment":
                return 1;
            case "TrafficStatusFragment":
                return 2;
            case "TripSearchFragment":
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Reads in two asynchronous steps: record 14 gives the pinned name, then the screen settings
     * stored under that name. Once both are read it opens the pinned tab and answers each queued
     * getSettings request. When no record exists it sets NONE and tells each queued request there
     * are no settings.
     */
    private void loadPinnedScreen() {

        Log.d("PinnedScreen", "Loading pinned screen name");

        getDatabase().settings().read(14, new DatabaseThread.ReadSingleListener<SaveState>() {

            @Override
            public void dataRead(SaveState data) {

                if (data != null) {

                    Log.d("PinnedScreen", "Loaded pinned screen name data " + data);
                    Log.d("PinnedScreen", "Pinned screen name loaded " + data.getValue());

                    pinnedScreenName = data.getValue();

                    getDatabase().screenSettings().read(pinnedScreenName, new DatabaseThread.ReadListener<List<ScreenSetting>>() {

                        @Override
                        public void dataRead(List<ScreenSetting> data) {

                            Log.d("PinnedScreen", "Pinned screen loaded " + pinnedScreenName + " num of settings: " + data.size());

                            pinnedScreen = new PinnedScreen(pinnedScreenName, data);

                            // A name without a tab gives -1, so the page is not switched and no
                            // page view is logged.
                            pinnedTabIndex = getTabIndexForScreenName(pinnedScreen.getScreenName());
                            if (pinnedTabIndex != -1) {
                                // BadParcelableException from switching pages is reported to
                                // Crashlytics instead of ending the start.
                                try {
                                    viewPager.setCurrentItem(pinnedTabIndex);
                                } catch (BadParcelableException bpe) {
                                    FirebaseCrashlytics.getInstance().recordException(bpe);
                                }

                                logPageViewToAnalytics(pinnedTabIndex);
                            }

                            Log.d("PinnedScreen", "Getting ready to call " + uiSettingsCallbacks.entrySet().size() + " callbacks");

                            // Deliver any settings provider that are waiting for their callback
                            for (Map.Entry<String, SettingsCallback> entry : uiSettingsCallbacks.entrySet()) {
                                final String screenName = entry.getKey();
                                final SettingsCallback settingsCallback = entry.getValue();
                                // Null entries are skipped; the matching screen receives the
                                // stored settings and each other queued screen is told there are
                                // none.
                                if (null != settingsCallback) {
                                    if (screenName != null && screenName.equals(pinnedScreen.getScreenName())) {
                                        Log.d("PinnedScreen", "Calling " + pinnedScreenName + " num of settings: " + pinnedScreen.getSettings().size());
                                        settingsCallback.onSettingsFetched(pinnedScreen.getSettings());
                                    } else {
                                        Log.d("PinnedScreen", "Calling " + pinnedScreenName + " no settings found");
                                        settingsCallback.onNoSettingsFound();
                                    }
                                }
                            }

                            // Cleared so each queued request is answered once; later requests are
                            // answered directly by getSettings because pinnedScreen is now set.
                            uiSettingsCallbacks.clear();
                        }
                    });

                } else {
                    // There is no saved pinned screen
                    Log.d("PinnedScreen", "No pinned screen name found");
                    pinnedScreen = PinnedScreen.NONE;

                    // No screen to pin found
                    for (SettingsCallback settingsCallback : uiSettingsCallbacks.values()) {
                        if (null != settingsCallback) {
                            Log.d("PinnedScreen", "Calling no settings found");
                            settingsCallback.onNoSettingsFound();
                        }
                    }
                }
            }
        });
    }

    /**
     * Answers immediately with no settings when pinnedScreen is NONE, or with the stored settings
     * when the name matches the pinned screen; any other request is queued by name until
     * loadPinnedScreen delivers it.
     */
    @Override
    public void getSettings(String screenName, SettingsCallback settingsCallback) {

        if (pinnedScreen == PinnedScreen.NONE) {
            Log.d("PinnedScreen", "There is no pinned screen");
            settingsCallback.onNoSettingsFound();
        } else if (screenName.equals(pinnedScreen.getScreenName())) {
            Log.d("PinnedScreen", "Already has the pinned screen settings for " + screenName + ", calling the callback immediately");
            settingsCallback.onSettingsFetched(pinnedScreen.getSettings());
        } else {
            Log.d("PinnedScreen", "Queuing up the callback for " + screenName);
            // Wait for the pinned screen to be read from disk
            uiSettingsCallbacks.put(screenName, settingsCallback);
        }
    }

    /**
     * Handled like a setting change so the pin item is resynced; when the pinned screen itself
     * reports in, the starting phase ends and fragments created afterwards get appIsStarting
     * false.
     */
    @Override
    public void settingsInitialized(ConfigurableUI sender) {
        Log.d("PinnedScreen", "Settings initialized for " + sender.getName());
        onSettingUpdate(sender);

        if (sender.getName() != null && sender.getName().equals(pinnedScreenName)) {
            Log.d("PinnedScreen", "Settings initialized for pinned screen, setting appIsStarting == false");
            appIsStarting = false;
        }
    }

    @Override
    public void settingChanged(ConfigurableUI sender, int key, String newValue) {
        onSettingUpdate(sender);
    }

    /**
     * Recomputes pinnedTabIndex from the sender and refreshes the pin item. If
     * pinnedScreen.isPinned is false for the departures fragment while pinnedTabIndex is 1, the
     * index becomes -1 and the item shows unchecked on that tab.
     */
    private void onSettingUpdate(ConfigurableUI sender) {
        // Returns early when called before onCreate has created the adapter and pager.
        if (mainPagesAdapter == null || viewPager == null) {
            return;
        }

        if (pinnedScreen.isPinned(sender)) {
            pinnedTabIndex = getTabIndexForScreenName(sender.getName());
        } else {
            if (pinnedTabIndex == getTabIndexForScreenName(sender.getName())) {
                pinnedTabIndex = -1;
            }
        }

        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.action_toggle_pin);
            menuItem.setChecked(viewPager.getCurrentItem() == pinnedTabIndex);
            updatePinIcon(menuItem);
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page when no activity
     * handles it.
     */
    public void gotoGooglePlayPage() {
        String applicationPackageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName));
            startActivity(intent);
        }
    }

    @Override
    public void gotoPageIndex(int pageIndex) {
        if(viewPager != null) {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Shows an indefinite snackbar whose dismiss action text is orange; it stays until dismissed
     * or replaced by onConnectionRecovered.
     */
    @Override
    public void onConnectionLost() {
        mSnackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.NETWORK_NOT_CONNECTED), Snackbar.LENGTH_INDEFINITE);
        TextView mSnackbarText = mSnackbar.getView().findViewById(R.id.snackbar_action);
        mSnackbarText.setTextColor(getResources().getColor(R.color.orange));
        mSnackbar.setAction(R.string.DISMISS, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
            }
        });
        mSnackbar.show();
    }

    @Override
    public void onConnectionRecovered() {
        // Runs only after a lost-connection snackbar exists: it dismisses that snackbar and shows
        // a long one with green text.
        if(mSnackbar != null) {
            mSnackbar.dismiss();
            int onConnectionRecoveredMsg = R.string.NETWORK_CONNECTED;
            mSnackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), onConnectionRecoveredMsg, Snackbar.LENGTH_LONG);
            TextView mSnackbarText = mSnackbar.getView().findViewById(R.id.snackbar_text);
            mSnackbarText.setTextColor(getResources().getColor(R.color.green_metro));
            mSnackbar.show();
        }
    }

    /**
     * Only tabs 1 and 2, which getTabIndexForScreenName assigns to departures and traffic status,
     * show the pin item.
     */
    private boolean hasPinForPageIndex(int index) {
        return index == 1 || index == 2;
    }

    /**
     * Supplies the adapter with fragments whose start flags come from the current pinned state; an
     * unknown class yields null.
     */
    private FragmentFactory fragmentFactory = new FragmentFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T extends Fragment> T createFragment(Class<T> fragmentClass) {
            // Read when each fragment is created, so a trip search page created before loading
            // finishes sees the initial UNKNOWN state.
            final boolean tripSearchPinned = pinnedScreen.getScreenName().equals("TripSearchFragment");
            Fragment fragment = null;

            if (fragmentClass == TripSearchFragment.class) {
                // Only treat the start as a pinned start when trip search is the pinned screen
                fragment = TripSearchFragment.newInstance(appIsStarting && tripSearchPinned);
            } else if (fragmentClass == DeparturesFragment.class) {
                // Departures also receives the launch intent's extras and the database.
                fragment = DeparturesFragment.newInstance(appIsStarting, getIntent().getExtras(), getDatabase());
            } else if (fragmentClass == TrafficStatusFragment.class) {
                fragment = TrafficStatusFragment.newInstance(appIsStarting);
            } else if (fragmentClass == MonitorFragment.class) {
                fragment = new MonitorFragment();
            } else if (fragmentClass == SLFragment.class) {
                fragment = SLFragment.newInstance();
            }

            if (fragment != null) {
                return fragmentClass.cast(fragment);
            }

            return null;
        }
    };

    //Analytics
    private void logPageViewToAnalytics(int position) {
    }
}
