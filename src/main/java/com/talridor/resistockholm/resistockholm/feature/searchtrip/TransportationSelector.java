package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.SelectedTransportations;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick transport modes. The choice is returned as SelectedTransportations under
 * SELECTED_TRANSPORTATION_MODES with RESULT_OK, from both the Up button and the back key.
 */
public class TransportationSelector extends AppCompatActivity {

    /**
     * Optional ArrayList<String> extra of transportation keys. When it is absent, every key from
     * Transportation.getAllKeys() is offered.
     */
    public static final String AVAILABLE_TRANSPORTATION_KEYS = "availableTransportationKeys";
    /**
     * The same key names the optional incoming selection and the result extra.
     */
    public static final String SELECTED_TRANSPORTATION_MODES = "selectedTransportationModes";
    private TransportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transportation_selector);

        final ListView list = (ListView) findViewById(R.id.transport_selector_list);

        // Let's show back-navigation.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Let's get the list of available transportations (or all possible)
        List<String> transportationIds = getIntent().getStringArrayListExtra(AVAILABLE_TRANSPORTATION_KEYS);
        if (transportationIds == null) {
            transportationIds = new ArrayList<>(Transportation.getAllKeys());
        }

        // Let's map these keys to actual transportations
        final List<Transportation> transportations = new ArrayList<>(transportationIds.size());
        for (String key: transportationIds) {
            transportations.add(Transportation.getTransportationForKey(key));
        }

        // When no selection is passed in, every mode starts checked.
        SelectedTransportations selected = getIntent().getParcelableExtra(SELECTED_TRANSPORTATION_MODES);
        if (selected == null) {
            selected = SelectedTransportations.ALL;
        }

        adapter = new TransportAdapter(this, transportations, selected);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_transportation_selector, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button returns the current selection.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            close();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void close() {
        final Intent intent = new Intent();
        // Only the modes offered in the list can end up in the result. A mode that was selected on
        // entry but not offered is dropped.
        intent.putExtra(SELECTED_TRANSPORTATION_MODES, adapter.getSelectedTransportations());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the selection just like Up. Returning true consumes the key, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Row 0 is the ALL row, and row i (i >= 1) is availableTransportations.get(i - 1). For
     * example, 3 modes give 4 rows, and selected and names both have length 4.
     */
    private class TransportAdapter implements ListAdapter {

        /**
         * False only while setChecked changes the ALL checkbox from code, or getView restores a
         * row's stored state, so that change is not handled as a user click.
         */
        private boolean mShouldUpdate = true;

        private CompoundButton.OnCheckedChangeListener mOnCheckedListener
                = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean state) {
                if (!mShouldUpdate) {
                    return;
                }

                // The tag is the adapter position set in getView.
                int indexToUpdate = (Integer) checkbox.getTag();

                // The selected array holds the state; checkboxes only mirror it and are rebound
                // from it in getView.
                selected[indexToUpdate] = state;

                // setAllChecked stores every mode row's new state in selected.
                if (indexToUpdate == 0) {
                    // We are in the ALL row, so either
                    // check all or uncheck all
                    setAllChecked(state);
                } else {
                    // Checking a row leaves ALL unchanged, even when every mode is then checked.
                    if (!state) {
                        // We unchecked an index, so the ALL one cannot be selected either!
                        selected[0] = false;
                        setChecked(0, false);
                    }
                }
            }
        };

        private boolean[] selected;
        private String[] names;
        private List<Transportation> availableTransportations;

        TransportAdapter(Context context,
                         List<Transportation> availableTransportations,
                         SelectedTransportations selectedTransportations) {

            this.availableTransportations = availableTransportations;

            // Leave room for ALL
            selected = new boolean[availableTransportations.size() + 1];
            names = new String[availableTransportations.size() + 1];

            // ALL starts checked only if every offered mode is selected. With no modes the loop
            // never runs and ALL stays true.
            boolean all = true;
            int index = 0;
            for (Transportation transportation: availableTransportations) {
                // The pre-increment fills indexes 1..n and keeps index 0 for ALL.
                names[++index] = context.getResources().getString(transportation.getPluralNameRes());
                selected[index] = selectedTransportations.isModeSelected(transportation);

                if (!selected[index]) {
                    all = false;
                }
            }

            selected[0] = all;
            names[0] = getString(R.string.ALL);
        }

        SelectedTransportations getSelectedTransportations() {
            SelectedTransportations t = new SelectedTransportations();

            for (int index = 0; index < availableTransportations.size(); index++) {
                // Shifted by one to skip the ALL row.
                if (selected[index + 1]) {
                    t.add(availableTransportations.get(index));
                }
            }

            return t;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int i) {
            return i >= 0 && i < names.length;
        }

        /**
         * The rows never change after construction, so observers are not kept.
         */
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }

        public int getCount() {
            return names.length;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                final LayoutInflater layoutInflater = getLayoutInflater();
                view = layoutInflater.inflate(R.layout.row_transport, null);
            }

            final TextView name = (TextView) view.findViewById(R.id.row_transport_name);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.row_transport_checkbox);
            // The tag and listener are set on every bind because a recycled view may come from
            // another position. Restoring the stored state here is not handled as a user click.
            cb.setTag(position);
            cb.setOnCheckedChangeListener(mOnCheckedListener);

            name.setText(names[position]);
            mShouldUpdate = false;
            cb.setChecked(selected[position]);
            mShouldUpdate = true;

            return view;
        }

        public int getItemViewType(int i) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean isEmpty() {
            return false;
        }

        /**
         * Only a row currently attached to the list is touched. Other rows take their state from
         * selected when getView binds them.
         */
        private void setChecked(int index, boolean x) {
            final ListView list = (ListView) findViewById(R.id.transport_selector_list);
            final View view = list.getChildAt(index - list.getFirstVisiblePosition());
            if (view != null) {
                final CompoundButton checkbox = (CompoundButton)
                        view.findViewById(R.id.row_transport_checkbox);

                // If we don't deactivate the update, we would get into
                // a loop since the on-changed listener registered would
                // get called when calling setChecked
                mShouldUpdate = false;
                checkbox.setChecked(x);
                mShouldUpdate = true;
            }
        }

        private void setAllChecked(boolean checked) {
            final ListView list = (ListView) findViewById(R.id.transport_selector_list);
            // Starts at 1 to skip ALL. Every row's state is stored here, and visible rows are
            // updated on screen too.
            for (int i = 1; i < list.getCount(); i++) {
                selected[i] = checked;
                final View view = list.getChildAt(i - list.getFirstVisiblePosition());
                if (view != null) {
                    final CompoundButton checkbox = (CompoundButton)
                            view.findViewById(R.id.row_transport_checkbox);

                    checkbox.setChecked(checked);
                }
            }
        }
    }
}
