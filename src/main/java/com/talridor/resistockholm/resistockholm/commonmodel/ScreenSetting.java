/*
 * Pairs a screen name with one keyed setting held in a SaveState and exposes that setting's key,
 * value forms and id so it can be stored as a database entity; id reads and writes go straight to
 * the SaveState.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

public class ScreenSetting implements DatabaseEntity
{
	private final String screenName;
	private final SaveState setting;

	public ScreenSetting(String screenName, int key, String value) {
		this.screenName = screenName;
		setting = new SaveState(key, value);
	}

	public String getScreenName() {
		return screenName;
	}

	public int getKey() {
		return setting.getKey();
	}

	public String getValue() {
		return setting.getValue();
	}

	public int getIntValue() {
		return setting.getIntValue();
	}

	public long getLongValue() {
		return setting.getLongValue();
	}

	@Override
	public long getId() {
		return setting.getId();
	}

	@Override
	public void setId(long id) {
		setting.setId(id);
	}
}
