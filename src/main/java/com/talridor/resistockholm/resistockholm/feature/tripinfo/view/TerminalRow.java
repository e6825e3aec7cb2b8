/*
 * Shows the terminal name for a trip and, when the terminal lists stops, a stop-point label built
 * from the first stop, beside a coloured line matching the leg.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Terminal;

public class TerminalRow extends ConstraintLayout {
    private TextView terminalText;
    private TextView terminalStopPoint;
    private View line;

    public TerminalRow(Context context) {
        super(context);
        init(context);
    }

    public TerminalRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TerminalRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.terminal_row, this);

        terminalText = findViewById(R.id.terminalText);
        terminalStopPoint = findViewById(R.id.terminalStopPoint);
        line = findViewById(R.id.line);
    }

    /**
     * terminal must be non-null; with null or empty stops the stop-point text is not touched, so a
     * reused row keeps its previous label.
     */
    public void setTerminal(Terminal terminal) {
        terminalText.setText(terminal.name);

        if (terminal.stops != null && ! terminal.stops.isEmpty())
            terminalStopPoint.setText(getResources().getText(R.string.STOP_POINT) + " " + terminal.stops.get(0));
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }
}
