package com.talridor.resistockholm.resistockholm.commonui;

import java.util.Map;

/**
 * Hands a screen the settings stored for it when it is the pinned screen.
 */
public interface UIConfigurationProvider {
    /**
     * The callback may run at once or later, once the pinned screen has been read.
     */
    void getSettings(String screenName, SettingsCallback settingsCallback);

    interface SettingsCallback {
        void onSettingsFetched(Map<Integer, String> settings);

        void onNoSettingsFound();
    }
}
