/*
 * Stores a pinned screen as a screen name plus a map from integer setting keys to string values,
 * with an id for database storage. isPinned compares it against a configurable UI by that UI's
 * name and settings.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import com.talridor.resistockholm.resistockholm.commonmodel.ScreenSetting;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUI;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinnedScreen implements DatabaseEntity {
	/**
	 * Shared markers, each with its own empty settings map.
	 */
	public static final PinnedScreen UNKNOWN = new PinnedScreen("Unknown");
	public static final PinnedScreen NONE = new PinnedScreen("None");

	private long id;
	private String screenName;
	private Map<Integer, String> screenSettings;

    public PinnedScreen(final String name) {
        this(name, new HashMap<>());
    }

    /**
     * The map is stored as given, so later changes made through either reference are seen by both.
     */
    public PinnedScreen(final String name, final Map<Integer, String> settings) {
        this.screenName = name;
        this.screenSettings = settings;
    }

    public PinnedScreen(final String screenName, final List<ScreenSetting> screenSettings) {
        this.screenName = screenName;
        this.screenSettings = new HashMap<>();

        // If two settings share a key, the later one wins.
        for (ScreenSetting screenSetting : screenSettings) {
            this.screenSettings.put(screenSetting.getKey(), screenSetting.getValue());
        }

    }

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(final long id) {
		this.id = id;
	}

    public String getScreenName() {
        // A null name is reported as an empty string.
        return screenName != null ? screenName : "";
    }

	public void setScreenName(final String uiName) {
		this.screenName = uiName;
	}

    public void addSetting(final Integer key, final String value) {
        screenSettings.put(key, value);
    }

	public String getSetting(final Integer key) {
		return screenSettings.get(key);
	}

	public boolean matchesSetting(final int key, final String value) {
		String checkValue = screenSettings.get(key);
		// A missing key never matches, even when the value asked for is null.
		return checkValue != null && checkValue.equals(value);
	}

	/**
	 * True when the names are equal and every UI setting has the same value stored here; extra
	 * stored settings are ignored. For example, stored {1:"A", 2:"B"} pins a UI with {1:"A"}, but
	 * not one with {1:"C"}.
	 */
	public boolean isPinned(final ConfigurableUI ui) {
		if (!ui.getName().equals(screenName)) {
			return false;
		}

		for (Map.Entry<Integer, String> uiSettingsEntry : ui.getSettings().entrySet()) {
			if (!matchesSetting(uiSettingsEntry.getKey(), uiSettingsEntry.getValue())) {
				return false;
			}
		}

		return true;
	}

	public Map<Integer, String> getSettings() {
		// Returns the live map, so callers can change this screen's settings.
		return screenSettings;
	}

}
