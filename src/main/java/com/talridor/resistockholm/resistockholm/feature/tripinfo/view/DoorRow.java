/*
 * Row showing a station entrance or an exit. setEntrance and setExit each swap in the matching
 * icon and set the text to a label resource, ": " and the position's name, so one row class serves
 * both ends of a leg. setIconColor tints the icon through a color filter, whichever door is shown.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Position;

public class DoorRow extends ConstraintLayout {
    private ImageView doorIcon;
    private TextView doorText;

    public DoorRow(Context context) {
        super(context);
        init(context);
    }

    public DoorRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoorRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.row_door, this);

        doorIcon = findViewById(R.id.doorIcon);
        doorText = findViewById(R.id.doorText);
    }

    public void setEntrance(Position entrance) {
        doorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_entrance));
        // The label comes from string resources, so only the name part is taken from the position.
        doorText.setText(getResources().getString(R.string.TRANSPORT_ENTRANCE)+": "+entrance.getName());
    }

    public void setExit(Position exit) {
        doorIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit));
        doorText.setText(getResources().getString(R.string.TRANSPORT_EXIT)+": "+exit.getName());
    }

    public void setIconColor(int color){
        // The color filter is set on the ImageView rather than on the drawable resource.
        doorIcon.setColorFilter(color);
    }
}
