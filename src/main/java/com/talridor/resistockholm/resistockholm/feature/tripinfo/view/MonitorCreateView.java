/*
 * Presents a confirmation panel for creating a monitor, in which the caller picks a Choices set
 * and a DayType, and the view fills a SingleChoiceList and a body text to match. Selecting a row
 * records its id in mSelectedChoice. The confirm button hands that id to the
 * MonitorCreateViewListener, and the cancel button reports a cancel. setChoices should run before
 * the user interacts, since the list is empty until it does.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.view.SingleChoiceList;
import com.talridor.resistockholm.resistockholm.feature.monitor.DayType;

public class MonitorCreateView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Ids given to the list rows and passed back through onConfirmClicked, so callers compare
     * against these constants rather than row positions.
     */
    public static final int CHOICE_SINGLE = 0;
    public static final int CHOICE_REPEATING = 1;
    public static final int CHOICE_REMOVE = 2;

    /**
     * Callbacks fire only when a listener has been set; clicks with no listener are dropped.
     */
    public interface MonitorCreateViewListener {
        void onConfirmClicked(MonitorCreateView view, int selectedChoice);

        void onCancelClicked(MonitorCreateView view);
    }

    /**
     * Each value decides which rows setChoices adds and which body text it shows; the REMOVE
     * variants put the remove row first.
     */
    public enum Choices {
        SINGLE_AND_REPEATING,
        SINGLE_ONLY,
        SINGLE_AND_REPEATING_AND_REMOVE,
        SINGLE_AND_REMOVE
    }

    /**
     * Starts at 0, which equals CHOICE_SINGLE, so confirming before any row is selected reports a
     * single monitor.
     */
    private int mSelectedChoice;

    private MonitorCreateViewListener listener;
    private Button confirmButton;
    private SingleChoiceList choices;
    private TextView monitorCreateBody;

    public MonitorCreateView(Context context) {
        super(context);
        init(context);
    }

    public MonitorCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors so that inflation and wiring happen the same way whatever
     * path created the view.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.monitor_popup, this);

        monitorCreateBody = findViewById(R.id.monitorCreateBody);

        choices = findViewById(R.id.monitorCreateOptions);
        // The list reports the id given in addChoice, not the row index, which keeps
        // mSelectedChoice meaningful when the REMOVE row shifts positions.
        choices.setChoiceChangeListener(new SingleChoiceList.ChoiceChangeListener() {
            @Override
            public void choiceSelected(SingleChoiceList list, String choiceText, int choiceIndex, int choiceId) {
                mSelectedChoice = choiceId;
            }
        });

        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        Button cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(MonitorCreateViewListener listener) {
        this.listener = listener;
    }

    /**
     * The parameter shadows the field, so the list is always reached through this.choices; rows
     * are cleared first so repeated calls do not pile up duplicates.
     */
    public void setChoices(Choices choices, DayType dayType) {
        this.choices.removeAllViews();

        String monitorDoOneTimeLimited = getResources().getString(R.string.ALTERNATIVE_TRIP_SUGGESTION_MONITOR_LIMITATION);
        String monitorCreateChoices = getResources().getString(R.string.MONITOR_CREATE_OPTIONS_DESCRIPTION);
        String repeat = getResources().getString(R.string.REPEATING);

        // The day phrase is appended to both the body and the repeat label, e.g. WEEKDAY gives
        // "<description> <every Mon–Fri>." and "<repeating> <every Mon–Fri>"; any other DayType
        // leaves both without a suffix.
        switch(dayType) {
        case WEEKDAY:
            monitorCreateChoices += " " + getResources().getString(R.string.EVERY_DAY_MON_FRI) + ".";
            repeat += " " + getResources().getString(R.string.EVERY_DAY_MON_FRI);
            break;
        case SUNDAY:
            monitorCreateChoices += " " + getResources().getString(R.string.EVERY_SUNDAY) + ".";
            repeat += " " + getResources().getString(R.string.EVERY_SUNDAY);
            break;
        case SATURDAY:
            monitorCreateChoices += " " + getResources().getString(R.string.EVERY_SATURDAY) + ".";
            repeat += " " + getResources().getString(R.string.EVERY_SATURDAY);
            break;
        default:
            break;
        }

        // Sets offering a repeating row show the description with the day phrase, while
        // single-only sets show the limitation text and a different one-time label.
        if (choices == Choices.SINGLE_AND_REPEATING) {
            monitorCreateBody.setText(monitorCreateChoices);
            this.choices.addChoice(CHOICE_SINGLE, getResources().getString(R.string.ONLY_ONE_TIME));
            this.choices.addChoice(CHOICE_REPEATING, repeat);
        } else if (choices == Choices.SINGLE_ONLY) {
            monitorCreateBody.setText(monitorDoOneTimeLimited);
            this.choices.addChoice(CHOICE_SINGLE, getResources().getString(R.string.DO_MONITOR_ONE_TIME));
        } else if (choices == Choices.SINGLE_AND_REPEATING_AND_REMOVE) {
            monitorCreateBody.setText(monitorCreateChoices);
            this.choices.addChoice(CHOICE_REMOVE, getResources().getString(R.string.REMOVE_MONITOR));
            this.choices.addChoice(CHOICE_SINGLE, getResources().getString(R.string.ONLY_ONE_TIME));
            this.choices.addChoice(CHOICE_REPEATING, repeat);
        } else if (choices == Choices.SINGLE_AND_REMOVE) {
            monitorCreateBody.setText(monitorDoOneTimeLimited);
            this.choices.addChoice(CHOICE_REMOVE, getResources().getString(R.string.REMOVE_MONITOR));
            this.choices.addChoice(CHOICE_SINGLE, getResources().getString(R.string.DO_MONITOR_ONE_TIME));
        }
    }

    /**
     * Only the three known ids are forwarded to the list; any other value is ignored and the
     * current selection stays as it is.
     */
    public void setSelectedChoice(int choiceId) {
        switch (choiceId) {
            case CHOICE_SINGLE:
                this.choices.setSelectedChoice(CHOICE_SINGLE);
                break;
            case CHOICE_REPEATING:
                this.choices.setSelectedChoice(CHOICE_REPEATING);
                break;
            case CHOICE_REMOVE:
                this.choices.setSelectedChoice(CHOICE_REMOVE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any clicked view other than the confirm button counts as cancel; only the two
            // buttons are registered in init.
            if (v == confirmButton) {
                listener.onConfirmClicked(this, mSelectedChoice);
            } else {
                listener.onCancelClicked(this);
            }
        }
    }
}
