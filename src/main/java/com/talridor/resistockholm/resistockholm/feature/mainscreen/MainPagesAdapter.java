/*
 * Supplies the main screen's pager with five pages: trip search, departures, traffic status,
 * monitor and tickets. Each position is mapped to a fragment class, which is built through the
 * injected factory, and to a title read from that fragment class's static getTitle. The index
 * constants tie the pages to the tab icons that MainTabs applies by position. The host activity is
 * kept only for resolving titles.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.feature.monitor.MonitorFragment;
import com.talridor.resistockholm.resistockholm.feature.nextdeparture.DeparturesFragment;
import com.talridor.resistockholm.resistockholm.feature.searchtrip.TripSearchFragment;
import com.talridor.resistockholm.resistockholm.feature.tickets.SLFragment;
import com.talridor.resistockholm.resistockholm.feature.trafficstatus.TrafficStatusFragment;

/*
 * Pages adapter for pager in MainScreen.
 */
public class MainPagesAdapter extends FragmentStatePagerAdapter {

    /**
     * Page positions; getItem, getPageTitle and the order of ICON_RESOURCES must all agree with
     * these values.
     */
    static final int INDEX_SEARCH_FRAGMENT = 0;
    static final int INDEX_REALTIME_FRAGMENT = 1;
    static final int INDEX_TRAFFICSTATUS_FRAGMENT = 2;
    static final int INDEX_MONITOR_FRAGMENT = 3;
    static final int INDEX_SL_FRAGMENT = 4;
    /**
     * Its length alone sets the page count, so adding a page needs a new entry here, a case in
     * both switches and an icon.
     */
    private static final int[] FRAGMENT_INDEXES = {
            INDEX_SEARCH_FRAGMENT, INDEX_REALTIME_FRAGMENT, INDEX_TRAFFICSTATUS_FRAGMENT, INDEX_MONITOR_FRAGMENT, INDEX_SL_FRAGMENT
    };
    /**
     * Icons in page order: entry i is shown on tab i, so ICON_RESOURCES[INDEX_MONITOR_FRAGMENT] is
     * the monitor tab's icon.
     */
    static final int[] ICON_RESOURCES = {
            R.drawable.ic_search_white_24dp, R.drawable.ic_access_time_white_24dp, R.drawable.ic_warning_white_24dp, R.drawable.ic_notifications_white_24dp, R.drawable.ticket_toolbar
    };

    private BaseActivityNew activity;
    private FragmentFactory fragmentFactory;

    MainPagesAdapter(final BaseActivityNew context, final FragmentFactory fragmentFactory, final FragmentManager fm) {
        super(fm);
        this.activity = context;
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public Fragment getItem(final int position) {
        // Every call asks the factory for a fresh fragment; the base adapter decides when a page
        // needs one.
        switch (position) {
            case INDEX_SEARCH_FRAGMENT:
                return fragmentFactory.createFragment(TripSearchFragment.class);
            case INDEX_REALTIME_FRAGMENT:
                return fragmentFactory.createFragment(DeparturesFragment.class);
            case INDEX_TRAFFICSTATUS_FRAGMENT:
                return fragmentFactory.createFragment(TrafficStatusFragment.class);
            case INDEX_MONITOR_FRAGMENT:
                return fragmentFactory.createFragment(MonitorFragment.class);
            case INDEX_SL_FRAGMENT:
                return fragmentFactory.createFragment(SLFragment.class);
            default:
                // An out-of-range position falls back to the search page instead of returning
                // null.
                return fragmentFactory.createFragment(TripSearchFragment.class);
        }
    }

    @Override
    public int getCount() {
        return FRAGMENT_INDEXES.length;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (position) {
            case INDEX_SEARCH_FRAGMENT:
                return TripSearchFragment.getTitle(activity);
            case INDEX_REALTIME_FRAGMENT:
                return DeparturesFragment.getTitle(activity);
            case INDEX_TRAFFICSTATUS_FRAGMENT:
                return TrafficStatusFragment.getTitle(activity);
            case INDEX_MONITOR_FRAGMENT:
                return MonitorFragment.getTitle(activity);
            case INDEX_SL_FRAGMENT:
                return SLFragment.getTitle(activity);
            default:
                // Unknown positions get an empty title rather than null.
                return "";
        }
    }

    /**
     * Because super is not called, the adapter keeps no saved fragment states, so pages are built
     * again through getItem.
     */
    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        // Saved page state is not restored
    }
}
