/*
 * Screen listing the traffic deviations passed in by the starting Intent. onCreate applies the
 * language setting, sets the title and layout, and wires the up button to navigate to the parent
 * activity. It then reads the parcelable list stored under DEVIATION_LIST and hands it to a
 * DeviationListAdapter on a RecyclerView. If there is no intent or no list, setup stops after the
 * up button, and the RecyclerView gets no adapter.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.deviations.Deviation;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;

import java.util.ArrayList;

public class DeviationsActivity extends BaseActivityNew {
    /**
     * Intent extra key under which callers put an ArrayList of Deviation parcelables.
     */
    public static final String DEVIATION_LIST = "deviation_list";

    private ImageView navigateUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtil.refresh(getBaseContext(), this);
        setTitle(R.string.TRAFFIC_PROBLEMS);

        setContentView(R.layout.activity_deviations);

        navigateUpButton = findViewById(R.id.navigateUpButton);

        navigateUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the parent activity declared for this one in the manifest, within the
                // same task.
                NavUtils.navigateUpFromSameTask(DeviationsActivity.this);
            }
        });

        Intent intent = getIntent();
        if (intent == null) return;

        ArrayList<Deviation> deviations = intent.getParcelableArrayListExtra(DEVIATION_LIST);
        if(deviations == null)
            return;

        DeviationListAdapter adapter = new DeviationListAdapter(deviations);

        RecyclerView deviationsList = findViewById(R.id.deviationsList);
        // LinearLayoutManager defaults to vertical orientation, which stacks the deviations one
        // per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviationsList.setLayoutManager(layoutManager);
        deviationsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
