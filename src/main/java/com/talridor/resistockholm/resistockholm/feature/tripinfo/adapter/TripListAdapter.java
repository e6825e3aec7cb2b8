package com.talridor.resistockholm.resistockholm.feature.tripinfo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitorCollection;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.DateCell;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.LoadMoreCell;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.view.TripCell;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for the trip list, with support for "load earlier/later".
 * <br/><br/>
 * The main list ({@link #model}) contains a LoadMoreModel element for "load earlier"
 * at the start of the list, and one as "load later" at the end of the list. In between
 * these two elements are the `Trip`s, with `Calendar` objects inserted before each
 * group of consecutive `Trip`s that have the same date.
 */
public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {
    /**
     * Holder class for the "load earlier" and "load later" cells
     */
    public static class LoadMoreModel {
        /**
         * This describes whether the holder is currently busy, in which case the cell
         * needs to respond to one click at a time.
         */
        public boolean loading;

        public LoadMoreModel(int type, boolean loading) {
            this.type = type;
            this.loading = loading;
        }

        /**
         * Direction of the cell: -1 for "load earlier", 1 for "load later".
         */
        public int type;
    }

    public interface TripListListener {
        void tripSelected(Trip selectedTrip);

        void newSearchWithoutRoute(String origin);

        void newSearchWithoutMode(String origin);

        void loadEarlierTrips();

        void loadLaterTrips();
    }

    /**
     * The number of rows
     */
    @Override
    public int getItemCount() {
        return model.size();
    }

    private static final int ROW_TYPE_TRIP = 0;
    private static final int ROW_TYPE_LOAD_MORE = 1;
    private static final int ROW_TYPE_DATE = 2;

    /**
     * The same two instances stay in the list for its whole life; getItemViewType and the click
     * handler find them by identity.
     */
    private final LoadMoreModel loadEarlier = new LoadMoreModel(-1, false);
    private final LoadMoreModel loadLater = new LoadMoreModel(1, false);

    /**
     * Day of the last date header added at the end of the list. insertLaterTrips keeps it, so
     * later trips on that same day get no second header.
     */
    private Calendar currentDate;

    private List<Object> model = new ArrayList<>();
    private TripListListener tripListListener;
    private TripMonitorCollection reminderComparator;
    private List<Monitor> mMonitors;

    public TripListAdapter(TripListListener listener) {
        this.tripListListener = listener;
    }

    /**
     * Sets the initial batch of trips to show in this list.
     */
    public void setTrips(List<Trip> trips) {
        // Reminder flags are set on the trips before they are added, and watched flags from the
        // stored monitors once they are in the list, so the first bind already shows them.
        compareWithReminders(trips);

        notifyItemRangeRemoved(0, model.size());
        model = new ArrayList<>();

        model.add(loadEarlier);
        notifyItemInserted(model.size() - 1);

        currentDate = null;

        for (Trip trip : trips) {
            Calendar tripDate = trip.getDepartureAsCalendar();
            // A header is added whenever the day differs from the previous trip's, so the same day
            // coming back after another day gets a second header. Example: days 1, 1, 2 give [load
            // earlier, day 1, trip, trip, day 2, trip, load later].
            if (currentDate == null || !DateUtil.isSameDay(currentDate, tripDate)) {
                currentDate = tripDate;
                model.add(tripDate);
                notifyItemInserted(model.size() - 1);
            }

            model.add(trip);
            notifyItemInserted(model.size() - 1);
        }

        if (mMonitors != null) {
            setMonitors(mMonitors);
        }

        model.add(loadLater);
        notifyItemInserted(model.size() - 1);
    }

    /**
     * Sets the TripMonitorCollection used to mark which trips in the list
     * have a reminder.
     */
    public void setReminderComparator(TripMonitorCollection reminderComparator) {
        this.reminderComparator = reminderComparator;

        // Re-marks the trips already shown at once instead of waiting for the next setTrips.
        if (model != null && model.size() > 0) {
            List<Trip> trips = new ArrayList<>(model.size());
            for (Object item : model) {
                if (item instanceof Trip) {
                    trips.add((Trip)item);
                }
            }
            compareWithReminders(trips);
        }
    }

    /**
     * Sets the Monitors used to mark trips in this list as watched.
     *
     * @param monitors The list of monitors
     */
    public void setMonitors(List<Monitor> monitors) {
        // monitors must not be null; only enabled monitors that have a trip count toward the
        // watched state.
        mMonitors = monitors;
        List<Trip> trips = new ArrayList<>();
        for (Monitor monitor :  monitors) {
            if (monitor.isEnabled()) {
                Trip monitorTrip = monitor.getTrip();
                if (monitorTrip != null) {
                    trips.add(monitorTrip);
                }
            }
        }
        compareWithMonitors(trips);
    }

    private void compareWithMonitors(List<Trip> monitorTrips) {
        for (Object item : model) {
            if (item instanceof Trip) {
                Trip trip = (Trip) item;
                boolean isSameAsMonitor = false;
                for (Trip monitorTrip : monitorTrips) {
                    isSameAsMonitor |= monitorTrip.isSameAs(trip);
                }
                updateTripMonitoredStatus(trip, isSameAsMonitor);
            }
        }
    }

    /**
     * If there exists a reminder comparator, this method picks the best
     * matching trip for each reminder, then marks each of the given trips
     * with whether it has a reminder.
     */
    private void compareWithReminders(List<Trip> trips) {
        if (reminderComparator == null) {
            return;
        }

        // Trips matched to any reminder are marked true; every other trip in the given list is
        // marked false. Removal from the set relies on Trip's equals and hashCode.
        Map<TripMonitor, Trip> reminderToTrip = reminderComparator.bestMatchForEachReminder(trips);

        Set<Trip> allTrips = new HashSet<>(trips);

        for (Map.Entry<TripMonitor, Trip> entry : reminderToTrip.entrySet()) {
            Trip trip = entry.getValue();
            allTrips.remove(trip);
            updateTripReminderStatus(trip, true);
        }

        for (Trip trip : allTrips) {
            updateTripReminderStatus(trip, false);
        }
    }

    private void updateTripMonitoredStatus(Trip trip, boolean isMonitored) {
        // Notifies only on a real change. The payload lets the partial bind update just the
        // watched flag instead of the whole cell.
        if (isMonitored != trip.isWatched()) {
                trip.setWatched(isMonitored);

            if (model.indexOf(trip) != -1) {
                notifyItemChanged(model.indexOf(trip), "watched_status");
            }
        }
    }

    private void updateTripReminderStatus(Trip trip, boolean hasReminder) {
        // Same pattern as the watched flag, with the "reminder_status" payload.
        if (hasReminder != trip.hasReminder()) {
            trip.setHasReminder(hasReminder);

            if (model.indexOf(trip) != -1) {
                notifyItemChanged(model.indexOf(trip),"reminder_status");
            }
        }
    }

    /**
     * Inserts the given trips before the "load later" element at the end of the list,
     * picking a sensible `Calendar` element if needed.
     *
     * @return what position to scroll to after inserting the given trips
     */
    public int insertLaterTrips(List<Trip> laterTrips) {
        // Old index of the load later element, which is where the new rows start. Example: 12 rows
        // before and 8 new trips gives 11 + 5 = 16. At most 5 rows are counted, and date headers
        // count as rows.
        final int position = model.size() - 1;

        int index = model.indexOf(loadLater);
        model.remove(loadLater);
        notifyItemRemoved(index);

        for (Trip trip : laterTrips) {
            Calendar tripDate = trip.getDepartureAsCalendar();
            if (currentDate == null || !DateUtil.isSameDay(currentDate, tripDate)) {
                currentDate = tripDate;
                model.add(tripDate);
                notifyItemInserted(model.size() - 1);
            }

            model.add(trip);
            notifyItemInserted(model.size() - 1);
        }

        // Re-applies the stored monitors so the new trips get their watched state. setMonitors
        // must have been called before this, since a null list cannot be iterated.
        setMonitors(mMonitors);

        model.add(loadLater);
        notifyItemInserted(model.size() - 1);

        return position + (laterTrips.size() < 5 ? laterTrips.size() : 5);
    }

    /**
     * Inserts the given trips after the "load earlier" element, picking a sensible `Calendar`
     * element if needed.
     *
     * @return what position to scroll to after inserting the given trips
     */
    public int insertEarlierTrips(List<Trip> earlierTrips) {
        // Counts every trip passed in, including ones skipped below as already shown.
        final int position = earlierTrips.size();

        // Index 1 is expected to hold the first date header, right after load earlier. The
        // inserted block adds its own headers in front of the existing trips.
        model.remove(1);
        notifyItemRemoved(1);

        Calendar date = null;
        int index = 1;

        // A trip already in the list (by isSameAs) is skipped. Each check scans the whole list, so
        // the cost grows with the list size times the number of new trips.
        for (Trip trip : earlierTrips) {
            boolean found = false;
            for (Object item : model) {
                if (item instanceof Trip) {
                    Trip existingTrip = (Trip)item;
                    if (existingTrip.isSameAs(trip)) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                Calendar tripDate = trip.getDepartureAsCalendar();
                if (date == null || !DateUtil.isSameDay(date, tripDate)) {
                    date = tripDate;
                    model.add(index, tripDate);
                    notifyItemInserted(index);
                    index++;
                }

                model.add(index, trip);
                notifyItemInserted(index);
                index++;
            }
        }

        // Restore the date header that was removed above, unless the last inserted trip is on the
        // same day as the first trip already shown
        if (model.size() > index && model.get(index) instanceof Trip
                && (date == null || !DateUtil.isSameDay(date, ((Trip) model.get(index)).getDepartureAsCalendar()))) {
            model.add(index, ((Trip) model.get(index)).getDepartureAsCalendar());
            notifyItemInserted(index);
        }

        setMonitors(mMonitors);

        return position;
    }

    /**
     * Notifies the model that the early trip fetching has been done
     */
    public void setLoadEarlierDone() {
        loadEarlier.loading = false;
        // Load earlier is always at position 0, so that cell is refreshed there.
        notifyItemChanged(0);
    }

    /**
     * Notifies the model that the later trip fetching has been done
     */
    public void setLoadLaterDone() {
        loadLater.loading = false;
        // Relies on load later being the last element.
        notifyItemChanged(model.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = model.get(position);
        if (item instanceof LoadMoreModel) {
            // Only these two instances count as load-more rows. Any other LoadMoreModel falls
            // through to the exception.
            if (item == loadEarlier || item == loadLater) {
                return ROW_TYPE_LOAD_MORE;
            }
        } else if (item instanceof Trip) {
            return ROW_TYPE_TRIP;
        } else if (item instanceof Calendar) {
            return ROW_TYPE_DATE;
        }

        throw new IllegalStateException("Object at position " + position + " is not a Trip or a Calendar");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            if (itemView instanceof LoadMoreCell) {
                progressBar = (ProgressBar) itemView.findViewById(R.id.row_trip_load_more_progressbar);
                progressBar.setVisibility(View.INVISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION occurs while the holder is being removed or laid out again;
                        // such clicks are ignored.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            Object object = model.get(adapterPosition);
                            // The loading flag lets only one request run per direction until the
                            // matching setLoad...Done call or a rebind clears it.
                            if (object == loadEarlier && !loadEarlier.loading) {
                                loadEarlier.loading = true;
                                progressBar.setVisibility(View.VISIBLE);
                                tripListListener.loadEarlierTrips();
                            } else if (object == loadLater && !loadLater.loading) {
                                loadLater.loading = true;
                                progressBar.setVisibility(View.VISIBLE);
                                tripListListener.loadLaterTrips();
                            }
                        }
                    }
                });
            } else {
                progressBar = null;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = null;

        switch (viewType) {
            case ROW_TYPE_TRIP:
                cell = new TripCell(parent.getContext());
                break;
            case ROW_TYPE_LOAD_MORE:
                cell = new LoadMoreCell(parent.getContext());
                break;
            case ROW_TYPE_DATE:
                cell = new DateCell(parent.getContext());
                break;
        }

        // Only the three row types above are produced by getItemViewType, so cell is never left
        // null here.
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder.itemView instanceof LoadMoreCell) {
            LoadMoreCell cell = (LoadMoreCell) holder.itemView;

            // Load-more cells are recognised by position, 0 or last. Each rebind clears the
            // loading flag and hides the spinner, so a notifyItemChanged also ends the busy state.
            if (position == 0) {
                cell.setItem(loadEarlier);
                loadEarlier.loading = false;
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else if (position == model.size() - 1) {
                cell.setItem(loadLater);
                loadLater.loading = false;
                holder.progressBar.setVisibility(View.INVISIBLE);
            }


        } else if (holder.itemView instanceof TripCell) {
            Trip trip = (Trip) model.get(position);

            TripCell cell = (TripCell)holder.itemView;
            cell.setTripCellListener(new TripCell.TripCellListener() {
                @Override
                public void tripSelected(Trip trip) {
                    tripListListener.tripSelected(trip);
                }

                @Override
                public void newSearchWithoutMode(String origin) {
                    tripListListener.newSearchWithoutMode(origin);
                }

                @Override
                public void newSearchWithoutRoute(String origin) {
                    tripListListener.newSearchWithoutRoute(origin);
                }
            });

            cell.setTrip(trip);
        } else if (holder.itemView instanceof DateCell) {
            DateCell cell = (DateCell)holder.itemView;
            cell.setDate((Calendar)model.get(position));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation runs the full bind first, so the payload branch below is applied
        // on top of an already up-to-date cell.
        super.onBindViewHolder(holder, position, payloads);
        final boolean isTripCell = holder.itemView instanceof TripCell;
        if (payloads != null && payloads.size() > 0 && isTripCell) {
            TripCell tripCell = (TripCell) holder.itemView;
            Object item = model.get(position);
            Trip trip = (Trip) item;
            // Only the first payload is looked at; when several updates are merged into one bind,
            // the other flags depend on that full bind.
            if (payloads.get(0).equals("watched_status")) {
                tripCell.setWatched(trip.isWatched());
            } else if (payloads.get(0).equals("reminder_status")){
                tripCell.setHasReminder(trip.hasReminder());
            }
        }
    }
}
