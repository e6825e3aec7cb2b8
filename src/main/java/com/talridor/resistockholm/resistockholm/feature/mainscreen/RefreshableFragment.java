package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;

/**
 * Fragments that can be refreshed on demand. The hosting activity is passed in.
 */
public interface RefreshableFragment {

	/**
	 * Tells the Fragment to refresh itself manually.
	 */
	void refresh(BaseActivityNew activity);
}
