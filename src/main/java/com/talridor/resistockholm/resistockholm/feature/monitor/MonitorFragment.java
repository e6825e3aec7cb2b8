/*
 * Shows the user's monitors in three vertical lists: trip monitors that recur on workdays, one-off
 * trip monitors, and departure monitors at stops. Each time the view is created, and each time the
 * fragment becomes visible to the user, it asks Firebase Messaging for the device token. It then
 * passes the token and the local monitors table to a MonitorManager, whose read callback clears
 * all three adapters and refills them by sorting each monitor on its type and recurrence. Cells
 * report pause and delete actions through MonitorAdapter.MonitorListener, and this fragment turns
 * them into MonitorManager calls. Through MonitorManager.Listener it removes a monitor after a
 * successful delete and refreshes every list after a failed one. The adapters are only created in
 * onCreateView, so every callback that touches them relies on that method having run.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonservice.MonitorManager;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BaseFragment;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.ViewPagerOwner;

import java.util.List;

public class MonitorFragment extends BaseFragment implements MonitorManager.Listener, MonitorAdapter.MonitorListener {

    /**
     * Set only when the hosting activity implements ViewPagerOwner; the three click handlers in
     * onCreateView use it to switch pages.
     */
    private ViewPagerOwner mViewPagerOwner;

    /**
     * One adapter per list; insertMonitor and removeMonitor pick among them by the monitor's type
     * and recurrence.
     */
    private MonitorAdapter mRecurringMonitorsAdapter;
    private MonitorAdapter mOnceMonitorsAdapter;
    private MonitorAdapter mStopMonitorsAdapter;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof ViewPagerOwner) {
            mViewPagerOwner = (ViewPagerOwner) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_monitor, container, false);
        final RecyclerView recurringMonitorsView = (RecyclerView) view.findViewById(R.id.repeatingMonitorsView);
        final RecyclerView onceMonitorsView = (RecyclerView) view.findViewById(R.id.onceMonitorsView);
        final RecyclerView stopMonitorsView = (RecyclerView) view.findViewById(R.id.stopMonitorsView);
        // Each RecyclerView needs its own layout manager, since one instance cannot be attached to
        // two lists.
        final LinearLayoutManager tripsLayoutManager = new LinearLayoutManager(getContext());
        final LinearLayoutManager youMightLikeLayoutManager = new LinearLayoutManager(getContext());
        final LinearLayoutManager recentItemLayoutManager = new LinearLayoutManager(getContext());
        recurringMonitorsView.setLayoutManager(tripsLayoutManager);
        onceMonitorsView.setLayoutManager(youMightLikeLayoutManager);
        stopMonitorsView.setLayoutManager(recentItemLayoutManager);
        // All three adapters get this fragment as listener and the same horizontal spacing in
        // pixels. They are kept in fields so the read and delete callbacks can refill them.
        recurringMonitorsView.setAdapter(
                mRecurringMonitorsAdapter = new MonitorAdapter(
                        this, MonitorAdapter.Type.RECURRING, getResources().getDimensionPixelSize(R.dimen.horizontal_spacing)));
        onceMonitorsView.setAdapter(
                mOnceMonitorsAdapter = new MonitorAdapter(
                        this, MonitorAdapter.Type.ONCE, getResources().getDimensionPixelSize(R.dimen.horizontal_spacing)));
        stopMonitorsView.setAdapter(
                mStopMonitorsAdapter = new MonitorAdapter(
                        this, MonitorAdapter.Type.STOP, getResources().getDimensionPixelSize(R.dimen.horizontal_spacing)));

        // Runs after the adapters exist, because the read callback clears and fills them.
        fetchAllMonitors();
        // Both trip lists ask for page index 0 and the stop list for index 1; which page each
        // index shows is decided by the ViewPagerOwner.
        view.findViewById(R.id.dummyRepeating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPagerOwner.gotoPageIndex(0);
            }
        });
        view.findViewById(R.id.dummyOnce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPagerOwner.gotoPageIndex(0);
            }
        });
        view.findViewById(R.id.dummyStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPagerOwner.gotoPageIndex(1);
            }
        });
        return view;
    }

    /**
     * TRIP with WORKDAY goes to the recurring list, TRIP with ONCE goes to the once list, and
     * DEPARTURE goes to the stop list. Any other combination, such as a TRIP recurring on WEEKEND,
     * is added to no list and is therefore not shown.
     */
    private void insertMonitor(Monitor monitor) {
        if (monitor.getType() == Monitor.Type.TRIP) {
            if (monitor.getRecurrence() == Monitor.Recurrence.WORKDAY) {
                mRecurringMonitorsAdapter.addMonitor(monitor);
            } else if(monitor.getRecurrence() == Monitor.Recurrence.ONCE) {
                mOnceMonitorsAdapter.addMonitor(monitor);
            }
        } else if (monitor.getType() == Monitor.Type.DEPARTURE){
            mStopMonitorsAdapter.addMonitor(monitor);
        }
    }

    /**
     * Unlike insertMonitor, every TRIP that is not WORKDAY is passed to the once adapter.
     * DEPARTURE goes to the stop adapter, and other types go to none.
     */
    private void removeMonitor(Monitor monitor) {
        if (monitor.getType() == Monitor.Type.TRIP) {
            if (monitor.getRecurrence() == Monitor.Recurrence.WORKDAY) {
                mRecurringMonitorsAdapter.removeMonitor(monitor);
            } else {
                mOnceMonitorsAdapter.removeMonitor(monitor);
            }
        } else if (monitor.getType() == Monitor.Type.DEPARTURE){
            mStopMonitorsAdapter.removeMonitor(monitor);
        }
    }

    /**
     * Results that arrive after the fragment is no longer added to its activity are dropped.
     */
    private DatabaseThread.ReadListener<List<Monitor>> mMonitorsListener = new DatabaseThread.ReadListener<List<Monitor>>() {
        @Override
        public void dataRead(List<Monitor> monitors) {
            if (isAdded()) {
                handleOnDataRead(monitors);
            }
        }
    };

    /**
     * Replaces all three lists with the given snapshot: clear them, re-sort every monitor, then
     * notify each adapter once. Clearing first keeps repeated fetches, one per visibility change,
     * from duplicating entries.
     */
    private void handleOnDataRead(List<Monitor> monitors) {
        mRecurringMonitorsAdapter.removeAllMonitors();
        mOnceMonitorsAdapter.removeAllMonitors();
        mStopMonitorsAdapter.removeAllMonitors();
        for (Monitor monitor :
                monitors) {
            insertMonitor(monitor);
        }
        mRecurringMonitorsAdapter.notifyDataSetChanged();
        mOnceMonitorsAdapter.notifyDataSetChanged();
        mStopMonitorsAdapter.notifyDataSetChanged();
    }

    /**
     * A new MonitorManager is made for each fetch, with this fragment as its listener. The token
     * request is asynchronous; if it fails, no success listener runs and the lists keep their
     * current contents.
     */
    private void fetchAllMonitors() {
        final MonitorManager tripsManager = new MonitorManager(this);
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> tripsManager.getAllMonitors(getBaseActivity().getDatabase().getMonitors(), token, mMonitorsListener, getContext()));
    }

    public static String getTitle(Activity activity) {
        return activity.getResources().getString(R.string.TRIP_MONITOR);
    }

    /**
     * Creation and update results do not change the lists directly; new data appears with the next
     * fetch.
     */
    @Override
    public void onMonitorCreateSuccess(Monitor monitor) {

    }

    @Override
    public void onMonitorCreateFailed(Exception exception) {

    }

    @Override
    public void onMonitorUpdate(Monitor monitor) {

    }

    @Override
    public void onMonitorDeleteSuccess(Monitor monitor) {
        removeMonitor(monitor);

    }

    /**
     * Notifying every adapter rebinds the visible cells. Each cell's bind method re-enables its
     * delete button and hides its progress bar, which undoes the state set when delete was
     * clicked.
     */
    @Override
    public void onMonitorDeleteFailed(Exception exception) {
        Toast.makeText(getBaseActivity(), "Failed to delete stop monitor", Toast.LENGTH_LONG).show();
        mRecurringMonitorsAdapter.notifyDataSetChanged();
        mOnceMonitorsAdapter.notifyDataSetChanged();
        mStopMonitorsAdapter.notifyDataSetChanged();
    }

    /**
     * isDisabled is the inverse of the switch state, so a checked switch sets the monitor enabled.
     * The model is updated before the manager call, so a rebind while the request runs shows the
     * new state and does not report it again.
     */
    @Override
    public void onPauseToggled(Monitor monitor, boolean isDisabled) {
        final MonitorManager manager = new MonitorManager(this);
        monitor.setEnabled(!isDisabled);
        manager.setEnabled(databaseSupplier().database().getMonitors(),
                FirebaseAuth.getInstance(),
                FirebaseDatabase.getInstance(), monitor, !isDisabled, getContext());
    }

    @Override
    public void onDeleteClicked(Monitor monitor) {
        // This fragment is the manager's listener, so the outcome of the delete can reach the
        // delete callbacks above.
        final MonitorManager manager = new MonitorManager(this);
        manager.delete(databaseSupplier().database().getMonitors(),
                FirebaseAuth.getInstance(), monitor, true, getContext());
    }

    /**
     * Fetches again each time the page becomes visible, so the lists show the current monitors
     * whenever the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchAllMonitors();
        }
    }
}
