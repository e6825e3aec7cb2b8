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

/**
 * Arrival row of a leg: time and stop name. It has the same views as the departure row, so it
 * uses StartRow's layout; the warning line stays hidden, since a cancellation is told on the
 * departure row. Setters return this so calls can be chained.
 */
public class EndRow extends ConstraintLayout {
    private TextView endTime;
    private TextView endTimeInvalid;
    private ImageView endTimeInvalidStrike;
    private TextView endName;
    private ImageView stopDot;
    private View line;

    public EndRow(Context context) {
        super(context);
        init(context);
    }

    public EndRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EndRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.start_row, this);

        endTime = findViewById(R.id.startTime);
        endTimeInvalid = findViewById(R.id.startTimeInvalid);
        endTimeInvalidStrike = findViewById(R.id.startTimeInvalidStrike);
        endName = findViewById(R.id.startName);
        stopDot = findViewById(R.id.stopDot);
        findViewById(R.id.cancelledText).setVisibility(GONE);
        line = findViewById(R.id.line);
    }

    /**
     * Same as StartRow.setTime: the old time is shown struck through only when it is non-empty and
     * differs from the current time.
     */
    public EndRow setTime(String time, String timeInvalid) {
        endTime.setText(DateUtil.formatClockToLocalSetting(time, getContext()));
        endTimeInvalid.setText(DateUtil.formatClockToLocalSetting(timeInvalid, getContext()));
        if (timeInvalid != null && ! timeInvalid.isEmpty()
                && ! timeInvalid.equals(time)) {

            endTimeInvalid.setVisibility(VISIBLE);
            endTimeInvalidStrike.setVisibility(VISIBLE);

        } else {
            endTimeInvalid.setVisibility(GONE);
            endTimeInvalidStrike.setVisibility(GONE);
        }
        return this;
    }

    public EndRow setName(String name) {
        endName.setText(name);
        return this;
    }

    public EndRow setColor(int color) {
        stopDot.setColorFilter(color);
        line.setBackgroundColor(color);
        return this;
    }

    /**
     * A cancelled arrival greys out the time and name; otherwise their styles are restored.
     */
    public EndRow setCancelled(boolean cancelled) {
        if (cancelled) {
            int color = getResources().getColor(R.color.grey_disabled);
            endTime.setTextColor(color);
            endTimeInvalid.setTextColor(color);
            endName.setTextColor(color);
        } else {
            // setTextAppearance also resets the text colour, which undoes the grey applied above.
            endTime.setTextAppearance(getContext(), R.style.TextHeading2);
            endTimeInvalid.setTextAppearance(getContext(), R.style.TextBodyGrey);
            endName.setTextAppearance(getContext(), R.style.TextHeading2);
        }

        return this;
    }
}
