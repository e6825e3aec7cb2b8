package com.talridor.resistockholm.resistockholm.commonui.view.popup;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles popping up a view and collapsing it again.
 *
 * Collapses the popup when a touch starts and ends outside of it.
 */
public class Popup implements Popupable {
    /**
     * Two-step gesture state: an ACTION_DOWN outside arms it, and the next ACTION_UP outside
     * collapses the popup and disarms it.
     */
    private static final int COLLAPSE_STATE_BASE = 0;
    private static final int COLLAPSE_STATE_TOUCH_DOWN_OUTSIDE = 1;

    private PopupAnimator animator;
    private int collapseConditionState = COLLAPSE_STATE_BASE;

    /**
     * Offsets from the last popup call, reused by collapseNow and by outside-tap collapses so the
     * view shrinks back towards the point it grew from.
     */
    private float xOffset;
    private float yOffset;

    /**
     * @param view            View controlled by this popup entity
     */
    public Popup(View view) {
        this.animator = new PopupAnimator(view);
    }

    /**
     * @param action Runnable that is run after popping up
     */
    public void setOnPoppedUpAction(Runnable action) {
        animator.setPopupEndAction(action);
    }

    /**
     * @param action Runnable that is run after collapsing
     */
    public void setOnCollapsedAction(Runnable action) {
        animator.setCollapseAction(action);
    }

    /**
     * @param useCollapseEndingFunction see PopupAnimator.setUseCollapseEndingFunction
     */
    public void setUseCollapseEndingFunction(boolean useCollapseEndingFunction) {
        animator.setUseCollapseEndingFunction(useCollapseEndingFunction);
    }

    /**
     * Returns the view controlled by this popup
     *
     * @return View controlled by this popup
     */
    @Override
    public View getView() {
        return animator.getView();
    }

    /**
     * see Popupable::popup
     */
    @Override
    public void popup(float popupLocationXOffset, float popupLocationYOffset, int duration) {
        animator.popup(popupLocationXOffset, popupLocationYOffset, duration);
        xOffset = popupLocationXOffset;
        yOffset = popupLocationYOffset;
    }

    /**
     * see Popupable::collapse
     */
    @Override
    public void collapse(float popupLocationXOffset, float popupLocationYOffset,
            int collapseDuration) {
        animator.collapse(popupLocationXOffset, popupLocationYOffset, collapseDuration);
    }

    /**
     * Collapses the Popup immediately.
     */
    public void collapseNow() {
        // Uses the collapse duration constant, not the duration passed to popup.
        animator.collapse(xOffset, yOffset, DURATION_COLLAPSE_MS);
    }

    /*
    * Consumes a motion event and handles it. Motion events outside the view will
    * collapse the popup given that the action starts and ends outside the popup.
    *
    * note: motion events outside the view are not forwarded to the view
    *
    * @return false if event should not be consumed (the popup is not visible or the
    *         event occurs inside the popup)
    *         true otherwise
    */
    public boolean feedMotionEvent(MotionEvent event) {
        // A popup that is not visible consumes nothing, so the rest of the screen receives its
        // touches as usual.
        if (animator.getView().getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect viewRect = new Rect();
        animator.getView().getGlobalVisibleRect(viewRect);
        // Raw event coordinates are compared with the view's global visible rect, so scrolling or
        // nesting of the popup does not matter.
        if (viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            // let the touch event through
            return false;
        }

        // Inside events return early and never touch the state, so after an outside down the state
        // stays armed until an ACTION_UP lands outside.
        switch (collapseConditionState) {
            case COLLAPSE_STATE_BASE:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    collapseConditionState = COLLAPSE_STATE_TOUCH_DOWN_OUTSIDE;
                }
                // outside touch, but don't collapse now, just await more info
                return true;
            case COLLAPSE_STATE_TOUCH_DOWN_OUTSIDE:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animator.collapse(xOffset, yOffset, DURATION_COLLAPSE_MS);
                    collapseConditionState = COLLAPSE_STATE_BASE;
                }
                return true;
            default:
                // reset state and try again
                collapseConditionState = COLLAPSE_STATE_BASE;
                break;
        }
        return false;
    }

}
