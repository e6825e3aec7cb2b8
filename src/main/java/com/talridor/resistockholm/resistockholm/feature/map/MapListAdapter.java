/*
 * Turns a list of MapEntry objects into ListView rows and reports row taps to a MapListListener.
 * Each row shows the name, a category subtitle and a tinted category icon, both chosen from the
 * entry's EntryType. It also shows a thumbnail when a drawable with the entry's image name exists.
 * setMapEntries replaces the whole list and redraws; until it is called the list is empty. The
 * position is stored as the row view's id so the click handler can find the entry again.
 */
package com.talridor.resistockholm.resistockholm.feature.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends BaseAdapter {

    /**
     * Implemented by the hosting activity; called with the entry whose row was tapped.
     */
    public interface MapListListener {
        void onMapEntry(MapEntry aMapEntry);
    }

    /**
     * Starts as an empty list rather than null, so getCount returns 0 before any data arrives.
     */
    private List<MapEntry>  mMapEntries = new ArrayList<>();
    private MapListListener mListener;
    private Context         mContext;

    MapListAdapter(MapListListener aListener, Context aContext) {
        mListener = aListener;
        mContext = aContext;
    }

    private Context getContext() { return mContext; }

    void setMapEntries(List<MapEntry> aMapEntries) {
        // The given list is kept as is, not copied, and notifyDataSetChanged makes the ListView
        // rebuild its rows.
        mMapEntries = aMapEntries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMapEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mMapEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a reused convertView still holds the previous entry's icon, tint and
        // thumbnail visibility, so the code below sets them again on each bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.row_map_entry, null);
        }

        MapEntry mapEntry = mMapEntries.get(position);

        final TextView name = (TextView) convertView.findViewById(R.id.mapName);
        name.setText(mapEntry.getName());

        final TextView subtitle = (TextView) convertView.findViewById(R.id.mapSubtitle);
        subtitle.setText(getCategory(mapEntry.getEntryType(), convertView.getContext()));

        final ImageView categoryImage = (ImageView) convertView.findViewById(R.id.categoryImage);

        switch (mapEntry.getEntryType()) {
            case BOAT_NETWORK:
                categoryImage.setImageResource(R.drawable.ic_directions_boat_black_24dp);
                categoryImage.setColorFilter(getContext().getResources().getColor(R.color.waxholmsbolaget_boat),
                        PorterDuff.Mode.SRC_IN);
                break;
            case BUS_NETWORK:
                categoryImage.setImageResource(R.drawable.ic_directions_bus_black_24dp);
                categoryImage.setColorFilter(getContext().getResources().getColor(R.color.blue_bus),
                        PorterDuff.Mode.SRC_IN);
                break;
            case RAIL_NETWORK:
                categoryImage.setImageResource(R.drawable.ic_train_black_24dp);
                categoryImage.setColorFilter(getContext().getResources().getColor(R.color.green_metro),
                        PorterDuff.Mode.SRC_IN);
                break;
            case OVERVIEW_MAP:
                categoryImage.setImageResource(R.drawable.ic_karta);
                categoryImage.setColorFilter(getContext().getResources().getColor(R.color.grey),
                        PorterDuff.Mode.SRC_IN);
                break;
            default:
                // Unknown categories clear the icon so a recycled row does not keep another
                // category's image.
                categoryImage.setImageDrawable(null);
        }

        // Extract drawable
        final ImageView thumbnailImage = (ImageView) convertView.findViewById(R.id.mapThumbnailImage);

        String imagePath = mapEntry.getImage();
        // The image field is used as a drawable resource name, and a null name is replaced by an
        // empty string before the lookup. getIdentifier returns 0 when no such drawable exists.
        int drawableId = convertView.getResources().getIdentifier(imagePath != null ? imagePath : "", "drawable", getContext().getPackageName());
        if (drawableId != 0) {
            // Image exists
            thumbnailImage.setImageResource(drawableId);
            convertView.findViewById(R.id.mapThumbnail).setVisibility(View.VISIBLE);
        } else {
            // Image doesn't exist
            convertView.findViewById(R.id.mapThumbnail).setVisibility(View.INVISIBLE);
        }

        // Storing the position as the view id lets the click handler look the entry up. Because
        // rows are recycled, the id is rewritten on every bind.
        convertView.setId(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapEntry mapEntry = mMapEntries.get(v.getId());
                mListener.onMapEntry(mapEntry);
            }
        });

        return convertView;
    }

    private String getCategory(MapEntry.EntryType entryType, Context context) {
        switch (entryType) {
            case BOAT_NETWORK:
                return context.getString(R.string.BOAT_NETWORK);
            case BUS_NETWORK:
                return context.getString(R.string.BUS_NETWORK);
            case RAIL_NETWORK:
                return context.getString(R.string.RAIL_NETWORK);
            case OVERVIEW_MAP:
                return context.getString(R.string.OVERVIEW_MAP);
            default:
                return "";
        }
    }

}
