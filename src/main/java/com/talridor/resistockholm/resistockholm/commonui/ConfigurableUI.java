package com.talridor.resistockholm.resistockholm.commonui;

import java.util.Map;

/**
 * A screen whose settings can be stored with a pinned screen and given back to it on start.
 */
public interface ConfigurableUI extends NamedUI {
    /**
     * The screen's current settings, keyed by setting number.
     */
    Map<Integer, String> getSettings();
}
