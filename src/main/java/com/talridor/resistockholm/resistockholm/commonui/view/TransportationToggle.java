/*
 * Turns TransportIcon into an on/off button: a click flips the view's activated state, and
 * setActivated repaints the circle with onColor or offColor. The listener learns the new state
 * after each click. setOnColor and setOffColor repaint at once only when the colour belongs to the
 * current state.
 */
package com.talridor.resistockholm.resistockholm.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TransportationToggle extends TransportIcon implements View.OnClickListener {

    public interface TransportationToggleListener{
        void onToggleStateChanged(TransportationToggle source, boolean toggleState);
    }

    private TransportationToggleListener toggleListener;
    /**
     * Both are 0 until set, so a call to setActivated before the colours are given paints the
     * circle with colour 0.
     */
    private int onColor;
    private int offColor;

    public TransportationToggle(Context context) {
        super(context);
        init(context);
    }

    public TransportationToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransportationToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The view listens to its own clicks, so a later setOnClickListener from a caller would
        // replace this and stop the toggling.
        setOnClickListener(this);
    }

    public void setToggleListener(TransportationToggleListener listener){
        toggleListener = listener;
    }

    public void setOnColor(int color){
        onColor = color;
        if (isActivated()){
            setColor(color);
        }
    }

    public void setOffColor(int color){
        offColor = color;
        if (!isActivated()){
            setColor(color);
        }
    }


    @Override
    public void setActivated(boolean activate) {
        super.setActivated(activate);
        // Every call repaints, whether it comes from a click or directly from a caller, so the
        // colour follows the state.
        setColor(activate ? onColor : offColor);
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView == this){
            setActivated(!isActivated());
            if (toggleListener != null){
                // isActivated is read after the flip, so the listener receives the new state.
                toggleListener.onToggleStateChanged(this, isActivated());
            }
        }
    }
}
