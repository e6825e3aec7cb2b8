package com.talridor.resistockholm.resistockholm.commonui.view.util;

import android.view.View;
import android.widget.ScrollView;

/**
 * Utility for scroll views.
 */
public class ScrollViews {

    /**
     * Forces a scroll view to scroll according to desired ceiling and
     * floor spaces.
     */
    public static void adjustScrollToView(ScrollView scrollView,
                                          View toAdjustTo,
                                          float ceilingSpace,
                                          float floorSpace) {
        // getY is relative to the view's parent, so the numbers only agree with scrollY when that
        // parent is the scroll view's content. The ceiling check wins over the floor check, so a
        // view too tall for both gaps is aligned to the top.
        float scrollViewLength = (float) scrollView.getHeight();

        float visibleTop = (float) scrollView.getScrollY();

        float yPositionOfView = toAdjustTo.getY();
        float startYDistanceFromVisibleTop = yPositionOfView - visibleTop;

        float viewHeight = (float) toAdjustTo.getHeight();
        float visibleBottom = visibleTop + scrollViewLength;
        float yPositionOfEndOfView = yPositionOfView + viewHeight;

        float endYDistanceFromVisibleBottom = visibleBottom - yPositionOfEndOfView;

        // if the distance is too small, scroll to a position short of the top of the screen
        if (startYDistanceFromVisibleTop < ceilingSpace) {
            // For example, scrollY 500, view at 520 and ceiling 50 give a 20 px gap, so it scrolls
            // to 470.
            scrollView.smoothScrollTo(0, (int) ((float) (yPositionOfView - ceilingSpace)));
            // else if too small gap at bottom, scroll to a position short of the bottom
        } else if (endYDistanceFromVisibleBottom < floorSpace) {
            // For example, a view ending at 1480 with floor 40 and height 1000 scrolls to 520.
            scrollView.smoothScrollTo(0, (int) (yPositionOfEndOfView +
                    floorSpace - scrollViewLength));
        }
    }
}
