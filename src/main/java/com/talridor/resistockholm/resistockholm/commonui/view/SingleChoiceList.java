/*
 * A ConstraintLayout that builds a vertical radio list in code. Each addChoice adds a RadioButton
 * row, with a tappable label to its right, chained under the previous row. The buttons are not in
 * a RadioGroup, so the shared radioButtonListener unchecks every other button when one is checked.
 * It then reports the label text, index and caller id to the ChoiceChangeListener. textViews,
 * radioButtons and choiceIds stay index-aligned; removeAllViews clears them together with the id
 * counter, and every selection method checks a button and so goes through the same listener.
 */
package com.talridor.resistockholm.resistockholm.commonui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceList extends ConstraintLayout {

    public interface ChoiceChangeListener{
        void choiceSelected(SingleChoiceList source, String stringChoice, int index, int id);
    }

    private ChoiceChangeListener listener;

    private int numOfRows;
    /**
     * The next id given to a generated view. Each row takes two consecutive ids, the button first
     * and then the label.
     */
    int viewId = 123123;
    /**
     * The id of the last row's button, which the next row is anchored under; -1 means there are no
     * rows yet.
     */
    private int prevRowId = -1;
    private int textColor = Color.BLACK;

    private List<TextView> textViews = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();
    private List<Integer> choiceIds = new ArrayList<>();

    private CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton thisButton, boolean isChecked) {
            // Unchecking the others re-enters this listener with isChecked false, which does
            // nothing. setChecked(true) on a button that is already checked fires no change, so
            // selecting it again gives no callback.
            if(isChecked) {
                for(RadioButton button : radioButtons) {
                    if(button != thisButton) {
                        button.setChecked(false);
                    }
                }
                if (listener != null){
                    // The same position indexes all three lists, because addChoice appends to each
                    // once per row.
                    int index = radioButtons.indexOf(thisButton);
                    listener.choiceSelected(SingleChoiceList.this, textViews.get(index).getText().toString(),
                            index, choiceIds.get(index));
                }
            }
        }

    };

    public SingleChoiceList(Context context) {
        super(context);
        init();
    }

    public SingleChoiceList(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SingleChoiceList(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setChoiceChangeListener(ChoiceChangeListener listener){
        this.listener = listener;
    }

    public int size(){
        return radioButtons.size();
    }

    public void setTextColor(int color){
        textColor = color;
        for (TextView view : textViews){
            view.setTextColor(textColor);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Every counter is reset as well; otherwise new rows would anchor to the ids of removed
        // views.
        numOfRows = 0;
        this.viewId = 123123;
        this.prevRowId = -1;
        this.textViews.clear();
        this.radioButtons.clear();
        this.choiceIds.clear();
    }

    public void addChoice(int id, String text){
        choiceIds.add(id);

        int rowheightDp = 48;
        // Converts 48dp to pixels; for example, at density 2.0 a row is 96 px tall.
        int rowheightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,rowheightDp,getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams radioParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, rowheightPx);
        radioParams.leftToLeft = LayoutParams.PARENT_ID;
        // The first row is anchored to the top of the layout itself, and each later row to the
        // bottom of the previous row's button.
        if (numOfRows == 0){
            radioParams.topToTop = this.getId();
        } else {
            radioParams.topToBottom = this.prevRowId;
        }
        RadioButton button = new RadioButton(this.getContext());
        button.setId(this.viewId++);

        button.setLayoutParams(radioParams);
        this.addView(button);
        button.setOnCheckedChangeListener(radioButtonListener);
        radioButtons.add(button);

        int textMarginDp = 16;
        int textMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,textMarginDp,getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, rowheightPx);
        // The label spans from the button's right edge to the layout's right edge and shares the
        // button's top and bottom. validate() is called because the fields were assigned directly.
        textParams.leftToRight = button.getId();
        textParams.topToTop = button.getId();
        textParams.rightToRight = this.getId();
        textParams.bottomToBottom = button.getId();
        textParams.leftMargin = textMarginPx;
        textParams.horizontalBias = 0f;
        textParams.validate();
        TextView textView = new TextView(this.getContext());
        textView.setId(this.viewId++);

        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(textColor);
        textView.setText(text);
        this.addView(textView);
        this.textViews.add(textView);

        // Tapping the label checks its row's button, which runs the shared listener just as a tap
        // on the button does.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                button.setChecked(true);
            }
        });

        this.prevRowId = button.getId();
        numOfRows++;
    }

    /**
     * Needs at least one added choice, because get(0) throws on an empty list.
     */
    public void setFirstSelectedChoice() {
        RadioButton button = radioButtons.get(0);
        if (button != null){
            button.setChecked(true);
        }
    }

    /**
     * An unknown id changes nothing. With duplicate ids the last match stays checked, because
     * checking it unchecks the earlier ones.
     */
    public void setSelectedChoice(int choiceId){
        for (int i=0; i<choiceIds.size(); i++){
            if (choiceId == choiceIds.get(i)){
                radioButtons.get(i).setChecked(true);
            }
        }
    }

    /**
     * Unlike setSelectedChoice, an out-of-range index throws instead of being ignored.
     */
    public void setSelectedIndex(int index){
        if (index < 0 || index >= radioButtons.size()){
            throw new IllegalArgumentException("Index out of range.");
        }
        radioButtons.get(index).setChecked(true);
    }

    private void init(){

    }



}
