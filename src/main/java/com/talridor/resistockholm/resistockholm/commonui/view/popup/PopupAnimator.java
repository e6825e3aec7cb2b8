package com.talridor.resistockholm.resistockholm.commonui.view.popup;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Animates a view for popping up and collapsing.
 * <p>
 * PopupAnimator only starts an animation from a resting state; a call made while an
 * animation is running only records the desired end state.
 */
public class PopupAnimator implements Popupable {
    /**
     * Cycle: COLLAPSED to POPPING_UP in doPopup, POPPED_UP on a timer, COLLAPSING in doCollapse,
     * and back to COLLAPSED in doAfterCollapse.
     */
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_POPPING_UP = 1;
    private static final int STATE_POPPED_UP = 2;
    private static final int STATE_COLLAPSING = 3;

    private int state;

    /**
     * Last requested end state. It is checked only when popping up finishes, so a collapse
     * requested mid-popup runs then.
     */
    private boolean isDesiredOpen;

    private View view;

    private Runnable popupEndAction;
    private Runnable collapseEndAction;
    private boolean mUseCollapseEndingFunction = true;

    /**
     * @param view            View controlled by this popup animator
     */
    public PopupAnimator(View view) {
        this.view = view;
    }


    /**
     * @param action Runnable that is run after popping up
     */
    public PopupAnimator setPopupEndAction(Runnable action) {
        this.popupEndAction = action;
        return this;
    }

    /**
     * @param action Runnable that is run after collapsing
     */
    public PopupAnimator setCollapseAction(Runnable action) {
        this.collapseEndAction = action;
        return this;

    }

    /**
     * Returns the view controlled by this popup animator
     *
     * @return View controlled by this popup animator
     */
    public View getView() {
        return view;
    }

    /**
     * see Popupable::popup
     */
    public void popup(float popupLocationXOffset, float popupLocationYOffset, int popupDuration) {
        // without the collapse ending, reset the view here before popping up
        if(!mUseCollapseEndingFunction) {
            // Resets scale, translation and alpha and forces the state to COLLAPSED, so with the
            // ending function off a popup always starts, even mid-animation.
            doAfterCollapse(true);
        }
        isDesiredOpen = true;
        if (state == STATE_COLLAPSED) {
            doPopup(popupLocationXOffset, popupLocationYOffset, popupDuration);
        }
    }

    /**
     * see Popupable::collapse
     */
    public void collapse(float popupLocationXOffset,
                         float popupLocationYOffset,
                         int collapseDuration) {
        isDesiredOpen = false;
        if (state == STATE_POPPED_UP) {
            doCollapse(popupLocationXOffset, popupLocationYOffset, collapseDuration);
        }
    }

    private void doPopup(final float popupLocationXOffset, final float popupLocationYOffset,
                         final int popupDuration) {
        state = STATE_POPPING_UP;
        // These are layout param sizes, not measured ones, so the view needs a fixed width and
        // height. MATCH_PARENT and WRAP_CONTENT are negative constants here.
        float w = view.getLayoutParams().width;
        float h = view.getLayoutParams().height;

        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.INVISIBLE);
        }
        view.setScaleX(0.01f);
        view.setScaleY(0.01f);
        view.setVisibility(View.VISIBLE);
        // Moves by offset minus half the width. For example, width 200 and offset 40 give -60 px,
        // and doCollapse then moves +60 px, so a full cycle leaves the translation unchanged.
        final ViewPropertyAnimator ax = view.animate().scaleX(1).translationXBy(
                -w / 2.0f + popupLocationXOffset).setDuration(popupDuration)
                .setInterpolator(new FastOutSlowInInterpolator());
        final ViewPropertyAnimator ay = view.animate().scaleY(1).translationYBy(
                -h / 2.0f + popupLocationYOffset).setDuration(popupDuration)
                .setInterpolator(new AccelerateInterpolator());
        ax.withLayer();
        ay.withLayer();
        if (popupEndAction != null) {
            ax.withEndAction(popupEndAction);
        } else if (popupEndAction != null) {
            view.getHandler().postDelayed(popupEndAction, popupDuration);
        }
        // POPPED_UP is set by this timer rather than by the animation end. A collapse requested
        // meanwhile runs here with the popup's own offsets and duration.
        view.postDelayed(new Runnable() {
            public void run() {
                state = STATE_POPPED_UP;
                if (!isDesiredOpen) {
                    doCollapse(popupLocationXOffset, popupLocationYOffset, popupDuration);
                }
            }
        }, popupDuration);
    }

    private void doCollapse(final float popupLocationXOffset, final float popupLocationYOffset,
                            final int popupDuration) {
        state = STATE_COLLAPSING;
        float w = view.getLayoutParams().width;
        float h = view.getLayoutParams().height;

        // Collapse runs for 80% of the given duration, so 185 ms becomes 148 ms.
        long topTime = (long) (popupDuration * .8);
        final ViewPropertyAnimator ax = view.animate().scaleX(0.01f).translationXBy(
                w / 2.0f - popupLocationXOffset)
                .setDuration(topTime);
        final ViewPropertyAnimator ay = view.animate().scaleY(0.01f).translationYBy(h / 2.0f -
                popupLocationYOffset)
                .setDuration(topTime);
        final ViewPropertyAnimator af = view.animate().alpha(0).setDuration(topTime);

        ax.withLayer();
        ay.withLayer();
        af.withLayer();
        if (view.getHandler() != null) {
            // Cleanup runs 200 ms after the planned end (148 ms gives 348 ms). It cancels whatever
            // animation is left before resetting.
            view.getHandler().postDelayed(new Runnable() {
                public void run() {
                    ax.cancel();
                    ay.cancel();
                    af.cancel();
                    doAfterCollapse(false);
                }
            }, topTime + 200);
        } else {
            // With no handler, the view is reset at once and the collapse animation is not waited
            // for.
            doAfterCollapse(false);
        }
    }

    /**
     * When false, a collapsed view is hidden but keeps its shrunken, shifted, transparent look until
     * the next popup forces a reset.
     */
    public void setUseCollapseEndingFunction(boolean mUseCollapseEndingFunction) {
        this.mUseCollapseEndingFunction = mUseCollapseEndingFunction;
    }

    /**
     * force applies the reset even when the ending function is off. The state returns to COLLAPSED
     * either way.
     */
    private void doAfterCollapse(boolean force){
        state = STATE_COLLAPSED;
        view.setVisibility(View.INVISIBLE);
        if (mUseCollapseEndingFunction || force) {
            view.setScaleY(1);
            view.setScaleX(1);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1);
        }
    }
}
