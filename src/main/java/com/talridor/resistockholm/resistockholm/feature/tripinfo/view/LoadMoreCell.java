/*
 * Row offering to load earlier or later trips. setItem picks the text and arrow direction by
 * matching the model's type against TYPE_LOAD_EARLIER (-1) and TYPE_LOAD_LATER (1).
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter.TripListAdapter;

public class LoadMoreCell extends RelativeLayout {
    public static final int TYPE_LOAD_EARLIER = -1;
    public static final int TYPE_LOAD_LATER = 1;

    private TextView text;

    public LoadMoreCell(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.row_trip_load_more, this);

        text = findViewById(R.id.row_trip_load_more_text);
    }

    public void setItem(TripListAdapter.LoadMoreModel item){
        // Looked up on each call rather than kept in a field.
        ImageView arrow = findViewById(R.id.row_trip_load_more_arrow);

        // Any other type leaves the text and arrow as they were.
        if(item.type == TYPE_LOAD_EARLIER){
            text.setText(getResources().getText(R.string.show_earlier_departures));
            // rotation() animates to an absolute angle, so a reused cell turns the arrow between
            // -90 and 90 degrees instead of adding to the earlier rotation.
            arrow.animate().rotation(-90);
        }else if(item.type == TYPE_LOAD_LATER){
            text.setText(getResources().getText(R.string.show_later_departures));
            arrow.animate().rotation(90);
        }
    }
}
