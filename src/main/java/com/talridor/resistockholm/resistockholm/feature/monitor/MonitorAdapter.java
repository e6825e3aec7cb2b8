/*
 * RecyclerView adapter that shows Monitor objects using one cell class, chosen by the Type given
 * at construction, so every row in one adapter uses the same cell kind. Each bind applies shared
 * card margins, attaches the MonitorListener and hands the monitor to the cell. Adding a monitor
 * sends no notification to the view. Removing one sends an item-removed notification, and clearing
 * triggers a full refresh.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorAdapter extends RecyclerView.Adapter<MonitorAdapter.ViewHolder> {

	public enum Type {
		RECURRING,
		ONCE,
		STOP,
	}

	public interface MonitorListener {
		void onDeleteClicked(Monitor monitor);

		void onPauseToggled(Monitor monitor, boolean wasPaused);
	}

	private List<Monitor> mMonitors;
	private final MonitorListener mMonitorListener;
	private final Type mType;
	/**
	 * One LayoutParams object with left, top and right margins is shared by every row. The bottom
	 * margin stays 0, so cards are separated only by the top margin.
	 */
	private final FrameLayout.LayoutParams mCardViewLp;

	MonitorAdapter(MonitorListener listener, Type type, int cardMarginPx) {
		mMonitors = new ArrayList<>();
		mMonitorListener = listener;
		mType = type;
		mCardViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mCardViewLp.leftMargin = cardMarginPx;
		mCardViewLp.topMargin = cardMarginPx;
		mCardViewLp.rightMargin = cardMarginPx;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// viewType is not read; the cell class depends only on mType.
		switch (mType) {
			case RECURRING:
				return new ViewHolder(new MonitorScheduleCell(parent.getContext()));
			case ONCE:
				return new ViewHolder(new SingleMonitorCell(parent.getContext()));
			case STOP:
				return new ViewHolder(new StopMonitorCell(parent.getContext()));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final Monitor monitor = mMonitors.get(position);

		holder.itemView.setLayoutParams(mCardViewLp);

		switch (mType) {
			case RECURRING: {
				MonitorScheduleCell monitorScheduleCell = (MonitorScheduleCell) holder.itemView;
				monitorScheduleCell.setListener(mMonitorListener);
				monitorScheduleCell.setSchedule(monitor);
			} break;
			case ONCE: {
				SingleMonitorCell singleMonitorCell = (SingleMonitorCell) holder.itemView;
				singleMonitorCell.setListener(mMonitorListener);
				singleMonitorCell.setMonitor(monitor);
			} break;
			case STOP: {
				StopMonitorCell stopMonitorCell = (StopMonitorCell) holder.itemView;
				stopMonitorCell.setListener(mMonitorListener);
				stopMonitorCell.setMonitor(monitor);
			} break;
		}
	}

	@Override
	public int getItemCount() {
		return mMonitors.size();
	}

	void addMonitor(Monitor monitor) {
		// Adding does not notify the RecyclerView, so callers have to trigger a refresh themselves
		// for the row to appear.
		mMonitors.add(monitor);
	}

	void removeMonitor(Monitor monitor) {
		// Looks the monitor up with indexOf, so removal relies on Monitor's equals and removes the
		// first match.
		int index = mMonitors.indexOf(monitor);
		mMonitors.remove(index);
		notifyItemRemoved(index);
	}

	void removeAllMonitors() {
		mMonitors.clear();
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		ViewHolder(View itemView) {
			super(itemView);
		}

	}
}
