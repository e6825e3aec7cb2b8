package com.talridor.resistockholm.resistockholm.commonui;

/**
 * What a SwipeController does with a row. Both do nothing unless overridden.
 */
public abstract class SwipeControllerActions {

    /**
     * The row at position was tapped.
     */
    public void onClick(int position) {}

    /**
     * The button shown to the right of the swiped row at position was tapped.
     */
    public void onRightClicked(int position) {}
}
