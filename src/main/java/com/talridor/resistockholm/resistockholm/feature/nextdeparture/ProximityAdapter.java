/*
 * Adapts a list of stops to rows that show each stop's name and area. The list is held by
 * reference, so changes to it appear the next time the list view asks for the count and rows.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;

import java.util.List;

public class ProximityAdapter extends BaseAdapter {

    public static final String LOCATION_STOP = "1";
    public static final String LOCATION_ALL = "255";

    private final Activity mActivity;

    private List<Stop> mProximityStops;

    public ProximityAdapter(Activity fragmentActivity, List<Stop> proximityStops) {
        mActivity = fragmentActivity;
        mProximityStops = proximityStops;
    }

    @Override
    public int getCount() {
        return mProximityStops.size();
    }

    @Override
    public Object getItem(int position) {
        return mProximityStops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;

        LayoutInflater inflater = mActivity.getLayoutInflater();

        // Inflates a new row only when the list view offers none to reuse; a reused row has both
        // texts overwritten below.
        if (convertView == null) {
            row = inflater.inflate(R.layout.row_proximity_stop, null);
        } else {
            row = convertView;
        }

        TextView stopName = (TextView) row.findViewById(R.id.row_proximity_stop_name);
        TextView stopArea = (TextView) row.findViewById(R.id.row_proximity_stop_area);

        Stop stop = mProximityStops.get(position);

        stopName.setText(stop.getName());

        // A missing area shows as blank, so a reused row never keeps an earlier stop's area.
        stopArea.setText(stop.getArea() != null ? stop.getArea() : "");

        return row;
    }
}
