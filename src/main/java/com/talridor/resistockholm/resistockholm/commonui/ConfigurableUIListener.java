package com.talridor.resistockholm.resistockholm.commonui;

/**
 * Told by a ConfigurableUI when its settings are in place and when one of them changes.
 */
public interface ConfigurableUIListener {
    void settingsInitialized(ConfigurableUI sender);

    void settingChanged(ConfigurableUI sender, int key, String newValue);
}
