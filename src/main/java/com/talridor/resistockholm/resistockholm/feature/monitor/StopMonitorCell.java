/*
 * Shows a departure monitor at a stop as a card: a label built from the recurrence and interval,
 * the line with the stop name, and the direction of travel. setMonitor binds a monitor and resets
 * the delete controls. A delete click sends the bound monitor to the listener given by
 * setListener.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;

public class StopMonitorCell extends CardView implements View.OnClickListener {

    private TextView dateLabel;
    private TextView stopName;
    private TextView direction;
    private ImageButton mDeleteButton;
    private ProgressBar deleteProgress;

    private MonitorAdapter.MonitorListener listener;

    private Monitor mMonitor;

    public StopMonitorCell(Context context) {
        super(context);
        init(context);
    }

    public StopMonitorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StopMonitorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_stop_monitor, this);

        dateLabel = (TextView) findViewById(R.id.dateLabel);
        stopName = (TextView) findViewById(R.id.stopName);
        direction = (TextView) findViewById(R.id.direction);
        deleteProgress = (ProgressBar) findViewById(R.id.deleteProgress);
        mDeleteButton = (ImageButton) findViewById(R.id.deleteButton);
        mDeleteButton.setOnClickListener(this);
    }

    public void setListener(MonitorAdapter.MonitorListener listener) {
        this.listener = listener;
    }

    public void setMonitor(Monitor monitor) {
        // Reset first, because the cell may last have shown a monitor whose delete was pending.
        deleteProgress.setVisibility(INVISIBLE);
        mDeleteButton.setClickable(true);
        mMonitor = monitor;
        String monitored = getResources().getString(R.string.MONITORED);
        // The label starts with the MONITORED string, and one recurrence text is appended after a
        // space. The ALWAYS and WEEKEND texts are lower-cased, the WORKDAY text is kept as is, and
        // any other recurrence adds nothing.
        switch (monitor.getRecurrence()) {
            case ALWAYS:
                monitored = monitored + " " + getResources().getString(R.string.ALWAYS).toLowerCase();
                break;
            case WORKDAY:
                monitored = monitored + " " + getResources().getString(R.string.EVERY_DAY_MON_FRI);
                break;
            case WEEKEND:
                monitored = monitored + " " + getResources().getString(R.string.EVERY_WEEKEND).toLowerCase();
                break;
        }
        // getInterval() must not be null here, because isEmpty is called on it directly. A
        // non-empty interval is appended after a space, so ALWAYS with an interval gives
        // MONITORED, then always, then the interval.
        if (!monitor.getInterval().isEmpty())
            monitored = monitored + " " + monitor.getInterval();
        dateLabel.setText(monitored);
        // Line number and stop name are joined with a space. The direction is the towards string
        // followed by the destination name.
        stopName.setText(monitor.getLine() + " " + monitor.getFrom().getName());
        direction.setText(getContext().getString(R.string.towards) + " " + monitor.getTo().getName());
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The button is made unclickable before the listener runs, so a second tap cannot send
            // another delete; setMonitor makes it clickable again.
            view.setClickable(false);
            listener.onDeleteClicked(mMonitor);
            deleteProgress.setVisibility(VISIBLE);
        }
    }
}
