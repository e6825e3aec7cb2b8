/*
 * Shows one row of a trip with a seat-availability forecast, made up of a coloured line, an
 * indicator icon, a seat icon and a message. setForecast maps a percentage to one of three levels,
 * and tapping the row opens a help dialog.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.SeatStatusHelpFragment;

public class SeatStatusRow extends ConstraintLayout implements View.OnClickListener {
    private View line;
    private TextView title;
    private TextView message;
    /**
     * Default message colours captured in init so the low and medium levels can undo the red
     * colour set by the high level when the row is reused.
     */
    private ColorStateList messageColors;
    private ImageView image;
    private ImageView seat;

    public SeatStatusRow(Context context) {
        super(context);
        init(context);
        // The click target is a view inside the inflated layout, so this must follow init.
        findViewById(R.id.seat_status_row).setOnClickListener(this);
    }

    public void setColor(int color) {
        line.setBackgroundColor(color);
    }

    /**
     * Negative values leave the row untouched; values above 100 match no branch, so only the title
     * is set and the earlier icons and text remain.
     */
    public void setForecast(int forecast) {
        if (forecast < 0)
            return;

        int seatImg = 0, icon = 0, textId = 0;

        // Bands are 0–49 for many seats, 50–89 for some and 90–100 for few; for example 75 selects
        // the orange indicator, the grey seat and SEAT_FORECAST_SOME.
        if (forecast < 50) {
            seatImg = R.drawable.icon_24_seat_grey;
            message.setTextColor(messageColors);
            icon = R.drawable.icon_24_indicator_green_small;
            textId = R.string.SEAT_FORECAST_MANY;
        } else if (forecast < 90) {
            seatImg = R.drawable.icon_24_seat_grey;
            message.setTextColor(messageColors);
            icon = R.drawable.icon_24_indicator_orange_small;
            textId = R.string.SEAT_FORECAST_SOME;
        } else if (forecast <= 100) {
            message.setTextColor(getResources().getColor(R.color.light_red));
            seatImg = R.drawable.icon_24_seat_red;
            icon = R.drawable.icon_24_indicator_red_small;
            textId = R.string.SEAT_FORECAST_FEW;
        }
        title.setText(R.string.SEAT_FORECAST);
        // Zero means no band matched, which happens only above 100, so the existing resources are
        // kept.
        if (icon != 0)
            image.setImageResource(icon);
        if (seatImg != 0)
            seat.setImageResource(seatImg);
        if (textId != 0)
            message.setText(textId);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.seat_status_row, this);
        line = findViewById(R.id.seat_status_line);
        title = findViewById(R.id.seat_status_title);
        message = findViewById(R.id.seat_status_message);
        messageColors = message.getTextColors();
        image = findViewById(R.id.seat_status);
        seat = findViewById(R.id.seat_status_seat);
    }

    @Override
    public void onClick(View v) {
        // Assumes the row was created with a FragmentActivity as its context; any other context
        // throws ClassCastException here.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();

        SeatStatusHelpFragment fragment = new SeatStatusHelpFragment();
        // An IllegalStateException, which the fragment manager can throw once the activity state
        // is saved, is swallowed, so the dialog is simply not shown.
        try {
            fragment.show(fm, "fragment_seat_status_help");
        } catch (IllegalStateException ignored) {
        }
    }
}
