package com.talridor.resistockholm.resistockholm.commonui.view.popup;

import android.view.View;

/**
 * Interface for things which can pop up into view and collapse away again.
 */
public interface Popupable {
    /**
     * Default durations in milliseconds. PopupAnimator plays a collapse over 80% of the value it
     * receives.
     */
    int DURATION_POPUP_MS = 225;
    int DURATION_COLLAPSE_MS = 185;

    /**
     * @return View owned by the Popupable object
     */
    View getView();

    /**
     * Pops up the view. Subclasses can decide how animation for showing the view works.
     *
     * @param popupLocationXOffset Location where the view was towards the corner of the screen.
     * @param popupLocationYOffset Location where the view was towards the corner of the screen.
     * @param popupDuration        Expected total time spent in animation
     */
    void popup(float popupLocationXOffset, float popupLocationYOffset, int popupDuration);

    /**
     * Collapses a view into a corner and hides it.
     *
     * @param popupLocationXOffset Location where the view should move to.
     * @param popupLocationYOffset Location where the view should move to.
     * @param collapseDuration     Expected total time spent in animation
     */
    void collapse(float popupLocationXOffset, float popupLocationYOffset,
                  int collapseDuration);
}
