/*
 * A compound button that inflates its own layout and shows a stop-monitoring toggle made of an
 * icon, a title and a spinner. Its look follows the state field, which the shown code only ever
 * sets to off. setToOff restyles the view for that state, and setInProgress trades clicking for
 * the spinner while work runs.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

public class StopMonitorButton extends ConstraintLayout {

    /**
     * The only state value defined here, and state starts at it, so isOff is true until the field
     * is changed.
     */
    private static final int STATE_OFF = 0;

    private ImageView monitorIcon;
    private TextView stateTitle;
    private ProgressBar monitorProgress;
    private int state = STATE_OFF;

    public StopMonitorButton(Context context) {
        super(context);
        init(context);
    }

    public StopMonitorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StopMonitorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout straight into this view and caches the three children that every other
     * method uses, so each constructor must call it before any setter runs.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trip_monitor_button, this);
        monitorIcon = findViewById(R.id.monitorIcon);
        stateTitle = findViewById(R.id.stateTitle);
        monitorProgress = findViewById(R.id.monitorProgress);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    /**
     * Passing false makes the button clickable again and hides the spinner.
     */
    public void setInProgress(boolean inProgress) {
        // Disable clickable while in progress
        super.setClickable(!inProgress);

        // Show/Hide monitor progress dependant of inProgress boolean
        showProgress(inProgress);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the spinner keeps its space in the layout. The
     * spinner tint comes from the current state: blue when off, white otherwise.
     */
    private void showProgress(boolean inProgress) {
        monitorProgress.setVisibility(inProgress ? VISIBLE : INVISIBLE);
        Drawable indeterminateDrawable = monitorProgress.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.setColorFilter(getResources().getColor(state == STATE_OFF ? R.color.true_blue : R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    public boolean isOff() {
        return state == STATE_OFF;
    }

    /**
     * The state is set before restyling, so a later showProgress picks the blue tint. The
     * elevation then animates to 0 dp over one second.
     */
    public void setToOff() {
        state = STATE_OFF;
        monitorIcon.setColorFilter(getResources().getColor(R.color.true_blue), PorterDuff.Mode.MULTIPLY);
        stateTitle.setText(getResources().getString(R.string.DO_MONITOR_STOP));
        stateTitle.setTextColor(getResources().getColor(R.color.true_blue));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.trip_monitor_button_off));
        animate().z(ScreenUtil.convertDpToPx(getContext(), 0f)).setDuration(1000).start();
    }

}
