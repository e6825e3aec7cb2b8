/*
 * Card that lists saved deviation searches as alternating divider and DeviationSearchCell rows
 * inside a LinearLayout, up to a size limit. setDeviationSearches rebuilds the rows from the given
 * list and gives each cell its list index as its view id. The click and long-click handlers use
 * that id to look the search up again in the stored list and pass it to the registered listeners.
 * Rows are only created while the index is below the limit, so setSizeLimit must be called with a
 * positive value before setDeviationSearches for any row to appear.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;
import com.talridor.resistockholm.resistockholm.commonui.view.util.SlideToDelete;

import java.util.List;

public class DeviationSearchListCard extends CardView {

	private OnSearchClickListener searchClickListener;
	private OnSearchDeleteListener searchDeleteListener;
	private List<DeviationSearch> deviationSearches;
	/**
	 * Starts at -1, so until it is set, setDeviationSearches adds no rows because its loop
	 * requires i < sizeLimit.
	 */
	private int sizeLimit = -1;
	private LinearLayout searchList;

	public DeviationSearchListCard(Context context) {
		super(context);
		init(context);
	}

	public DeviationSearchListCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DeviationSearchListCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_deviations_search_history, this);
		searchList = findViewById(R.id.deviationSearchListView);
	}

	public void setSearchClickListener(OnSearchClickListener searchClickListener) {
		this.searchClickListener = searchClickListener;
	}

	public void setSearchDeleteListener(OnSearchDeleteListener searchDeleteListener) {
		this.searchDeleteListener = searchDeleteListener;
	}

	public void setSizeLimit(int limit) {
		this.sizeLimit = limit;

		// Each search adds two child views, a divider and a cell, so the limit is doubled before
		// it is compared with the child count. With two searches shown (4 views) and a limit of
		// 1, the last divider and cell are removed.
		if (searchList.getChildCount() > 2L * this.sizeLimit) {
			// The loop counts down from the last child, so each removal leaves the indexes still
			// to be visited unchanged. The multiplication is done in long, so a very large limit
			// cannot overflow. A negative limit such as -1 gives -2, which removes every child.
			for (int i = searchList.getChildCount() - 1; i >= 2L * this.sizeLimit && i >= 0; i--) {
				searchList.removeViewAt(i);
			}
		}
	}

	public void setDeviationSearches(List<DeviationSearch> deviationSearches) {
		this.deviationSearches = deviationSearches;
		// Old rows are cleared first, so each call replaces the shown rows instead of adding to
		// them.
		searchList.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Rows stop at the smaller of the list size and the limit. With 5 searches and a limit of
		// 3, cells with ids 0, 1 and 2 are created, giving 6 child views.
		for (int i = 0, id = 0; i < deviationSearches.size() && i < this.sizeLimit; i++, id++) {
			@SuppressLint("InflateParams")
			View divider = inflater.inflate(R.layout.row_divider, null);
			searchList.addView(divider);
			DeviationSearchCell searchCell = new DeviationSearchCell(getContext());
			searchCell.setDeviationSearch(deviationSearches.get(i));
			// The id is the cell's index into deviationSearches, and both handlers below read it
			// back to find the search.
			searchCell.setId(id);
			searchCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchClickListener != null) {
						// Looks the search up in the list stored by the latest
						// setDeviationSearches call, read at the moment of the click.
						searchClickListener.onSearchClick(DeviationSearchListCard.this, DeviationSearchListCard.this.deviationSearches.get(v.getId()));
					}
				}
			});
			searchCell.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns true, marking the long press as consumed, only when a delete
					// listener handles it; otherwise it returns false so normal handling
					// continues.
					if (searchDeleteListener != null) {
						searchDeleteListener.onSearchDelete(DeviationSearchListCard.this, DeviationSearchListCard.this.deviationSearches.get(v.getId()));
						return true;
					}
					return false;
				}
			});
			searchList.addView(searchCell);
		}
	}

	public interface OnSearchClickListener {
		void onSearchClick(DeviationSearchListCard searchCard, DeviationSearch search);
	}

	public interface OnSearchDeleteListener {
		void onSearchDelete(DeviationSearchListCard searchCard, DeviationSearch search);
	}


	private SlideToDelete.OnDeleteTriggeredListener deleteRecentListener = new SlideToDelete.OnDeleteTriggeredListener() {
		@Override
		public void deleteTriggered(final View v) {
			try {
				deviationSearches.get(v.getId());
			} catch (IndexOutOfBoundsException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	};
}
