/*
 * Summary view for one saved deviation search. Each constructor inflates
 * view_deviation_search_cell into this ConstraintLayout and caches four text views.
 * setDeviationSearch then fills them from a DeviationSearch: the transport modes, routes, stop and
 * dates each become a text built with the view's Context.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;

public class DeviationSearchCell extends ConstraintLayout {

	private TextView selectedTransportations;
	private TextView selectedRoutes;
	private TextView selectedStop;
	private TextView selectedDates;

	public DeviationSearchCell(Context context) {
		super(context);
		init(context);
	}

	public DeviationSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DeviationSearchCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_deviation_search_cell, this);

		selectedTransportations = findViewById(R.id.selectedTransportations);
		selectedRoutes = findViewById(R.id.selectedRoutes);
		selectedStop = findViewById(R.id.selectedStop);
		selectedDates = findViewById(R.id.selectedDates);
	}

	public void setDeviationSearch(DeviationSearch deviationSearch) {
		selectedTransportations.setText(deviationSearch.getSelectedTransportationString(getContext(), true));
		selectedRoutes.setText(deviationSearch.getSelectedRoutesString(getContext()));
		selectedStop.setText(deviationSearch.getSelectedStopString(getContext()));
		selectedDates.setText(deviationSearch.getSelectedDateString(getContext()));

		// When no date is selected, the date row is set to GONE rather than INVISIBLE, so it takes
		// no space in the layout; its text has already been set above.
		selectedDates.setVisibility(deviationSearch.hasSelectedDate() ? VISIBLE : GONE);

	}

}
