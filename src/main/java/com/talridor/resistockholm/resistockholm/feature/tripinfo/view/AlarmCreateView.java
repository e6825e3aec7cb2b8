/*
 * Inflates a reminder dialog with a single-choice list: an optional off row followed by one row
 * per alarm timing. Confirm or cancel clicks are reported through OnDoneListener. The selection
 * listener keeps alarmOn and msBefore in step with the chosen row, and setMsBefore and
 * setAlarmTimings both call selectChoice to highlight the row that matches the stored values.
 * setHasOffOption must come before setAlarmTimings, because the off row is added only at that
 * moment and the index offset reads the flag afterwards.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.view.SingleChoiceList;

import java.util.List;

public class AlarmCreateView extends ConstraintLayout implements View.OnClickListener {
    private static final int CHOICE_OFF = 0;
    private static final int ONE_MINUTE_MS = 60*1000;
    private static final int FIVE_MIN_MS = 5 * ONE_MINUTE_MS;

    /**
     * Public lower bound of 5 × 60 × 1000 = 300000 ms.
     */
    public static final int TIMING_MIN = FIVE_MIN_MS;

    private SingleChoiceList choices;

    private Button confirmButton;
    private Button cancelButton;

    private OnReadyToPopListener readyToPopListener;

    private OnDoneListener listener;
    private boolean alarmOn;
    private long msBefore;
    private boolean hasOffOption;
    private List<Long> timings;

    public AlarmCreateView(Context context) {
        super(context);
        init(context);
    }

    public AlarmCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.dialog_set_reminder, this);

        choices = findViewById(R.id.testList);

        choices.setChoiceChangeListener(new SingleChoiceList.ChoiceChangeListener() {
            @Override
            public void choiceSelected(SingleChoiceList instance, String choiceText, int selectedIndex, int cookie) {

                // Row 0 is the off row only when hasOffOption is set; without it, every row is an
                // alarm timing.
                alarmOn = !hasOffOption || selectedIndex != 0;

                if(alarmOn){
                    int offSet = hasOffOption ? 1 : 0;
                    // Subtracting the off row maps the row back to a timing: with the off option
                    // and timings [300000, 600000], row 2 gives timings.get(1) = 600000.
                    msBefore = timings.get(selectedIndex - offSet);
                }else{
                    // -1 marks the alarm as off and is passed unchanged to onConfirm.
                    msBefore = -1;
                }
            }
        });

        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
    }

    public void setOnReadyToPopListener(OnReadyToPopListener listener){
        this.readyToPopListener = listener;

        final AlarmCreateView alarmCreateView = this;

        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                readyToPopListener.onReadyToPop(alarmCreateView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                // Removing itself makes the pop callback fire only on the first layout change
                // after registration; the listener field is read at that moment.
                alarmCreateView.removeOnLayoutChangeListener(this);
            }
        });
    }

    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public void setHasOffOption(boolean hasOffOption){
        this.hasOffOption = hasOffOption;
    }

    public interface OnDoneListener{
        void onCancel(AlarmCreateView instance);
        void onConfirm(AlarmCreateView instance, boolean isOn, long msBefore);
    }

    public interface OnReadyToPopListener {
        void onReadyToPop(AlarmCreateView instance, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);
    }

    public void setAlarmTimings(List<Long> timings){
        this.timings = timings;
        // Rebuilding from empty lets this method be called again with a new list.
        choices.removeAllViews();

        if(hasOffOption){
            choices.addChoice(CHOICE_OFF, getResources().getString(R.string.OFF));
        }
        for(int i = 0; i < timings.size(); i++){
            // The value and label of each row come from its position alone: the first timing reads
            // 5 minutes, the second 10, and so on.
            int minutesBefore = (i+1)* 5;
            choices.addChoice(minutesBefore, minutesBefore + " " + getResources().getString(R.string.minutes) + " " + getResources().getString(R.string.BEFORE));
        }

        selectChoice();
    }

    public void setMsBefore(long msBefore){
        // Zero or negative values, such as the -1 used for off, count as alarm off.
        alarmOn = msBefore > 0;
        this.msBefore = msBefore;
        selectChoice();
    }

    private void selectChoice(){
        // Off is chosen when the alarm is off and an off row exists; choices.size() > 0 requires
        // setAlarmTimings to have built the rows already.
        if((!alarmOn) && hasOffOption){
            if(choices != null && choices.size() > 0){
                choices.setSelectedIndex(CHOICE_OFF);
                return;
            }
        }

        if(timings == null || choices == null || timings.size() <= 0){
            return;
        }

        // A value at or beyond the last timing selects the last row; an exact match in the loop
        // below then overrides that. A value below the last timing with no exact match leaves the
        // selection unchanged.
        if(msBefore >= timings.get(timings.size() - 1)) {
            choices.setSelectedIndex(choices.size() - 1);
        }

        for(int i = 0; i < timings.size(); i++){
            if(msBefore == timings.get(i)){
                int offSet = hasOffOption ? 1 : 0;
                choices.setSelectedIndex(offSet + i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                // isOn and msBefore are whatever the last selection or setMsBefore left.
                listener.onConfirm(this, alarmOn, msBefore);
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }
}
