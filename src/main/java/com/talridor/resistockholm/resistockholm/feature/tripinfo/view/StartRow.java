/*
 * Draws the departure row of a trip, with the start time, an optional struck-through time, the
 * stop name, a coloured dot and line, and a warning line. Setters return this so that calls can be
 * chained. The warning line is shared by the cancelled and unreachable states, and tapping the
 * stop name forwards to a realtime listener when enabled.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

public class StartRow extends ConstraintLayout implements View.OnClickListener {
    private TextView startTime;
    private TextView startTimeInvalid;
    private ImageView startTimeInvalidStrike;
    private TextView startName;
    private ImageView stopDot;
    private TextView warningText;
    private View line;
    private LegView.RealtimeButtonListener realtimeButtonListener;
    /**
     * Defaults to true, so a click on the name reaches the listener unless
     * showRealtimeButton(false) is called.
     */
    private boolean mUseRealtimeLink = true;

    public StartRow(Context context) {
        super(context);
        init(context);
    }

    public StartRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.start_row, this);

        startTime = findViewById(R.id.startTime);
        startTimeInvalid = findViewById(R.id.startTimeInvalid);
        startTimeInvalidStrike = findViewById(R.id.startTimeInvalidStrike);
        startName = findViewById(R.id.startName);
        // Only the stop name is clickable; the rest of the row does not trigger the realtime
        // callback.
        startName.setOnClickListener(this);
        stopDot = findViewById(R.id.stopDot);
        warningText = findViewById(R.id.cancelledText);
        line = findViewById(R.id.line);
    }

    public StartRow setRealtimeButtonListener(LegView.RealtimeButtonListener listener) {
        realtimeButtonListener = listener;

        return this;
    }

    /**
     * Both strings go through the clock formatter first; the second time and its strike are shown
     * only when it is non-empty and differs from time, e.g. "12:05" with "12:00" shows both, while
     * "12:05" with "12:05" hides the second.
     */
    public StartRow setTime(String time, String timeInvalid) {
        startTime.setText(DateUtil.formatClockToLocalSetting(time, getContext()));
        startTimeInvalid.setText(DateUtil.formatClockToLocalSetting(timeInvalid, getContext()));
        if (timeInvalid != null && ! timeInvalid.isEmpty()
                && ! timeInvalid.equals(time)) {

            startTimeInvalid.setVisibility(VISIBLE);
            startTimeInvalidStrike.setVisibility(VISIBLE);

        } else {
            startTimeInvalid.setVisibility(GONE);
            startTimeInvalidStrike.setVisibility(GONE);
        }
        return this;
    }

    public StartRow setName(String name) {
        startName.setText(name);
        return this;
    }

    public StartRow setColor(int color) {
        stopDot.setColorFilter(color);
        line.setBackgroundColor(color);
        return this;
    }

    public StartRow showRealtimeButton(boolean show) {
        mUseRealtimeLink = show;

        return this;
    }

    /**
     * Passing false clears the warning and restores the normal text styles.
     */
    public StartRow setCancelled(boolean cancelled) {
        setWarningText(cancelled ? getResources().getText(R.string.DEPARTURE_CANCELLED) : null);

        return this;
    }

    /**
     * Writes only when no warning text is present, so calling this after setCancelled(true) keeps
     * the cancellation message.
     */
    public StartRow setReachable(boolean reachable) {
        if (warningText.getText() == null || warningText.getText().length() == 0) {
            setWarningText(reachable ? null :  getResources().getText(R.string.TRIP_INVALID));
        }

        return this;
    }

    /**
     * With a warning, the time and name are greyed out; without one, their styles are reapplied,
     * because setTextColor in the earlier call would otherwise persist. The text itself is left in
     * place when hiding.
     */
    private void setWarningText(CharSequence text) {
        int color = getResources().getColor(R.color.grey_disabled);
        boolean showWarning = text != null && text.length() != 0;

        if (showWarning) {
            startTime.setTextColor(color);
            startTimeInvalid.setTextColor(color);
            startName.setTextColor(color);
            warningText.setText(text);
        } else {
            startTime.setTextAppearance(getContext(), R.style.TextHeading2);
            startTimeInvalid.setTextAppearance(getContext(), R.style.TextBodyGrey);
            startName.setTextAppearance(getContext(), R.style.TextHeading2);
        }

        warningText.setVisibility(! showWarning ? GONE: VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mUseRealtimeLink && realtimeButtonListener != null) {
            realtimeButtonListener.realtimeButtonClicked();
        }
    }
}
