/*
 * Shows a DepartureTable in a list: an optional message row at position 0, stop header rows,
 * departure rows, and a trailing "load more" row when a load-more click listener is set and the
 * list is not empty. The filter state is the selected travel type and line. update,
 * switchTravelType and switchToLine push that state into the table through updateList and then
 * call notifyDataSetChanged. setDepartures and setTravelType only store their values, so the list
 * refreshes only after one of those three methods runs. A click on a departure row comes back
 * through onTransportationPicked, which narrows the list to that line and forwards the pick.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;

public class DepartureAdapter extends BaseAdapter implements DepartureRow.Listener {

    public interface TransportationPickedListener {

        /**
         * Notifies that a departure has been picked by the user in the departure list.
         *
         * @param transportation The transportation that has been picked.
         */
        void onTransportationPicked(BTST transportation);
    }

    public interface TravelTypeListener {

        /**
         * Notifies that a new travel type (ie, Bus, Subway, Pendeltåg) is picked.
         *
         * @param travelText The new travel type.
         */
        void travelTypeChanged(int travelText);
    }

    /**
     * View type codes returned by getItemViewType; LOAD_MORE (2) is only in range when
     * getViewTypeCount returns 3.
     */
    private static final int TRANSPORT = 1;
    private static final int STOP = 0;
    private static final int LOAD_MORE = 2;
    public static final String ALL_LINES = "";

    /**
     * Filter state handed to DepartureTable.updateList; package-private, so other classes in the
     * package can read or set it directly.
     */
    int selectedTravelType;
    private final Activity mActivity;
    /**
     * EMPTY is compared by identity in getCount, getItem and getView, so only this sentinel
     * short-circuits; any other table, even one with no rows, goes through the normal path.
     */
    private DepartureTable mDepartures = DepartureTable.EMPTY;
    private TransportationPickedListener transportationPickedListener;
    private TravelTypeListener travelTypeListener;
    private View.OnClickListener mLoadMoreOnClickListener;
    String line = ALL_LINES;


    public DepartureAdapter(final Activity activity,
                            final int defaultTravelType,
                            final View.OnClickListener loadNextDeparturesClickListener,
                            final TravelTypeListener travelTypeListener,
                            final TransportationPickedListener listener) {
        this.travelTypeListener = travelTypeListener;
        this.transportationPickedListener = listener;
        this.mActivity = activity;
        selectedTravelType = defaultTravelType;
        this.mLoadMoreOnClickListener = loadNextDeparturesClickListener;
    }

    public void setDepartures(DepartureTable newDepartures) {
        mDepartures = newDepartures;
    }

    @Override
    public int getViewTypeCount() {
        // A third view type exists only while the load-more row can be shown.
        return mLoadMoreOnClickListener != null ? 3 : 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not clickable through the list itself; departure rows and the load-more row
        // attach their own click listeners in getView.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (mLoadMoreOnClickListener != null) {
            int count = getCount();
            // The load-more row is always the last position: 5 table rows give a count of 6, so
            // position 5 is LOAD_MORE.
            if (count > 0 && count - 1 == position) {
                return LOAD_MORE;
            }
        }

        // Every non-BTST row, including the message String and stop headers, is reported as STOP.
        Object originalRow = mDepartures.getRow(position);
        if (originalRow instanceof BTST) {
            return TRANSPORT;
        } else {
            return STOP;
        }
    }

    @Override
    public int getCount() {
        if (mDepartures == DepartureTable.EMPTY) {
            return 0;
        }
        int count = mDepartures.getCount();
        // No load-more row is added to an empty table, so an empty list stays at count 0.
        if (mLoadMoreOnClickListener != null && count > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        if (mDepartures == DepartureTable.EMPTY) {
            return null;
        }

        int count = getCount();
        if (mLoadMoreOnClickListener != null && count > 0) {
            count -= 1;
            // The extra row is appended at the end, so every other position maps straight to the
            // same table row index.
            if (count == position) {
                return null;
            }
        }

        Object originalRow = mDepartures.getRow(position);
        return originalRow;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mDepartures == DepartureTable.EMPTY) {
            // The recycled view is returned as it came, without inflating anything.
            return convertView;
        }

        int count = getCount();
        if (mLoadMoreOnClickListener != null && count > 0) {
            count -= 1;
            if (count == position) {
                // Recycled views are never reused; each call inflates a new view, with no parent
                // passed to the inflater.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_trip_load_more, null);
                TextView departureTime = (TextView) convertView
                        .findViewById(R.id.row_trip_load_more_text);
                departureTime.setText(R.string.show_later_departures);
                ImageView loadMoreArrow = (ImageView) convertView
                        .findViewById(R.id.row_trip_load_more_arrow);
                // A zero duration turns the arrow 90 degrees at once instead of animating it.
                loadMoreArrow.animate().rotation(90.0f).setDuration(0).start();
                convertView.setOnClickListener(mLoadMoreOnClickListener);
                return convertView;
            }
        }

        Object obj = mDepartures.getRow(position);

        // A String is shown only when it is at position 0; a String anywhere else matches no
        // branch and the incoming convertView is returned unchanged.
        if (position == 0 && obj instanceof String) {
            convertView = mActivity.getLayoutInflater().inflate(
                    com.talridor.resistockholm.resistockholm.R.layout.row_deviation_message, null);

            TextView txt = (TextView) convertView
                    .findViewById(R.id.row_deviation_message_text);
            String message = (String) obj;
            txt.setText(message);

        } else if (obj instanceof StopHeader) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.row_stop_header, null);
            TextView txt = (TextView) convertView.findViewById(R.id.row_stop_header_text);
            txt.setText(((StopHeader) obj).getName());
        } else if (obj instanceof BTST) {
            // The adapter registers itself as the row's listener, so row clicks reach
            // onTransportationPicked below.
            convertView = new DepartureRow(mActivity);
            DepartureRow view = (DepartureRow) convertView;
            BTST row = (BTST) obj;
            view.loadTransportation(row);
            view.setListener(this);
        }

        return convertView;
    }

    public void update() {
        mDepartures.updateList(selectedTravelType, line);

        // If selected transportation type doesn't have any departures,
        // select the next one
        if (mDepartures.getCount() < 1) {
            line = ALL_LINES;
            int[] types = {1, 3, 4, 2, 5};
            for (Integer t : types) {
                mDepartures.updateList(t, line);
                if (mDepartures.getCount() > 0) {
                    selectedTravelType = t;
                    travelTypeListener.travelTypeChanged(selectedTravelType);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setTravelType(int travelType) {
        // Only stores the type; it takes effect on the next update or switch call.
        this.selectedTravelType = travelType;
    }

    public void switchTravelType(final int travelType) {
        this.selectedTravelType = travelType;
        this.line = ALL_LINES;
        // The listener is told about the new type before the table is re-filtered.
        travelTypeListener.travelTypeChanged(selectedTravelType);
        mDepartures.updateList(selectedTravelType, ALL_LINES);
        notifyDataSetChanged();
    }

    public void switchToLine(final String line) {
        // Keeps the current travel type and narrows the list to the given line; a null line is
        // stored as ALL_LINES.
        this.line = line != null ? line : ALL_LINES;
        mDepartures.updateList(selectedTravelType, line);
        notifyDataSetChanged();
    }

    public String getLineNumber() {
        return line;
    }

    public void setLoadMoreListener(View.OnClickListener onClickListener) {
        // No refresh happens here; the row count and view type count change on the next query of
        // the adapter.
        mLoadMoreOnClickListener = onClickListener;
    }

    @Override
    public void onTransportationPicked(BTST transportation) {
        final String lineNumber = transportation.getLineNumber();
        // The list is narrowed to the picked line before the outer listener is notified.
        switchToLine(lineNumber != null ? lineNumber : ALL_LINES);
        transportationPickedListener.onTransportationPicked(transportation);
    }
}
