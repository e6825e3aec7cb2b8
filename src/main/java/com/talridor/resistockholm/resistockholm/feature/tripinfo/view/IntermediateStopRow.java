/*
 * Row for a stop passed between a leg's start and end. It shows the stop's departure time and name
 * beside a vertical line and notch, which setColor paints in one color. setCancelled greys both
 * texts, and no method here restores the earlier text colors.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stop;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

public class IntermediateStopRow extends ConstraintLayout {
    private View line;
    private View notch;
    private TextView time;
    private TextView name;

    public IntermediateStopRow(Context context) {
        super(context);
        init(context);
    }

    public IntermediateStopRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntermediateStopRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.intermediate_stop_row, this);

        line = findViewById(R.id.line);
        notch = findViewById(R.id.notch);

        time = findViewById(R.id.time);
        name = findViewById(R.id.name);
    }

    public void setIntermediateStop(Stop intermediateStop){
        // The time comes from depTime and is formatted by DateUtil with the view's context.
        time.setText(DateUtil.formatClockToLocalSetting(intermediateStop.depTime, getContext()));
        name.setText(intermediateStop.name);
    }

    public void setColor(int color){
        line.setBackgroundColor(color);
        // Line and notch get the same color, so the row's track matches the color passed in.
        notch.setBackgroundColor(color);
    }

    public void setCancelled(){
        time.setTextColor(getResources().getColor(R.color.grey_disabled));
        name.setTextColor(getResources().getColor(R.color.grey_disabled));
    }
}
