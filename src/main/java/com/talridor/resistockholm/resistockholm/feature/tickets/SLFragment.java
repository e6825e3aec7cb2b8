/*
 * Shows a ticket screen whose single button opens the Travis app, or its store page when the app
 * is not installed, and logs which path was taken to Firebase Analytics. The analytics instance is
 * created in onCreate, before onCreateView attaches the shared click listener to the button, so it
 * already exists when a click can arrive. The subtitle text is set again on every resume. getTitle
 * supplies the tab title from an Activity without needing a fragment instance.
 */
package com.talridor.resistockholm.resistockholm.feature.tickets;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BaseFragment;
import com.talridor.resistockholm.resistockholm.util.TicketUtil;
import com.talridor.resistockholm.resistockholm.util.TravisLinkUtilKt;

public class SLFragment extends BaseFragment {

    private FirebaseAnalytics mFirebaseAnalytics;

    private View.OnClickListener mDeepLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The install check decides both the analytics event name and the destination, so each
            // click logs exactly one of the two events.
            if (TravisLinkUtilKt.isTravisInstalled(getBaseActivity())) {
                mFirebaseAnalytics.logEvent("Buy_ticket_Travis", null);
                TicketUtil.openTravisApp(getBaseActivity());
            } else {
                mFirebaseAnalytics.logEvent("Buy_ticket_App_Store_Travis", null);
                TicketUtil.openTravisStorePage(getBaseActivity());
            }
        }
    };

    public static SLFragment newInstance() {
        return new SLFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getBaseActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sl, container, false);

        Button button = view.findViewById(R.id.sl_fragment_button);
        button.setOnClickListener(mDeepLinkClickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        View v = getView();
        // getView() returns null until onCreateView has produced a view, so the subtitle is only
        // set once the layout exists; it is reapplied from the string resource on each resume.
        if (v != null) {
            TextView textView = v.findViewById(R.id.sl_fragment_text);
            textView.setText(getString(R.string.BUY_TICKETS_SUBTITLE));
        }
    }

    public static String getTitle(Activity activity) {
        return activity.getString(R.string.TICKET);
    }
}
