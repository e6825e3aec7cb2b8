/*
 * Row that inflates the trip-date separator layout and shows a date formatted by
 * DateUtil.formatDate with the view's context; setDate can be called again to rebind the same
 * cell.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.Calendar;

public class DateCell extends RelativeLayout {
    private TextView dateText;

    public DateCell(Context context) {
        super(context);
        init(context);
    }

    public DateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.row_trip_date_separator, this);

        dateText = findViewById(R.id.row_trip_date_separtor_date);
    }

    public void setDate(Calendar calendar){
        // Only the text changes; the layout is inflated once in init.
        dateText.setText(DateUtil.formatDate(calendar, getContext()));
    }
}
