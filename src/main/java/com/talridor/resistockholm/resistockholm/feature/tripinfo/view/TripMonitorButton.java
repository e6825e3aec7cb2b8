/*
 * Shows one of three monitoring states: off, single or repeating. Each setTo method records the
 * state, tints the icon, sets the title text and colour, swaps the background and animates
 * elevation to 0 dp over 1000 ms. The is methods read that state back. setInProgress blocks clicks
 * and shows a spinner whose tint is chosen from the current state, so the state should be set
 * before the progress is shown.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.monitor.DayType;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

/**
 * TripMonitorButton is a simple view that shows the states that sets if a trip should be monitored or not. The view has
 * a background and inside there is an icon and the text that shows the current state. 
 */
public class TripMonitorButton extends ConstraintLayout{
	
	/**
	 * state only takes these three values. It decides the spinner tint and the answers of the is
	 * methods.
	 */
	private static final int STATE_OFF = 0;
	private static final int STATE_SINGLE = 1;
	private static final int STATE_REPEATING = 2;
	
	private ImageView monitorIcon;
	private TextView stateTitle;
	private ProgressBar monitorProgress;

	/**
	 * Starts at STATE_OFF, although the views keep their inflated look until a setTo method is
	 * called.
	 */
	private int state = STATE_OFF;
	
	public TripMonitorButton(Context context) {
		super(context);
		init(context);
	}
	
	public TripMonitorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TripMonitorButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.trip_monitor_button, this);
		
		monitorIcon = findViewById(R.id.monitorIcon);
		stateTitle = findViewById(R.id.stateTitle);
		monitorProgress = findViewById(R.id.monitorProgress);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
	}

	/**
	 * Calls super.setClickable directly, so taps are ignored while the work runs and clicking is
	 * turned back on when progress ends.
	 */
	public void setInProgress(boolean inProgress) {
		super.setClickable(!(inProgress));
		showProgress(inProgress);
	}

	/**
	 * INVISIBLE keeps the spinner's space in the layout when hidden. With SRC_IN the spinner keeps
	 * its shape and takes the filter colour: true_blue against the off background and white
	 * against the on background.
	 */
	private void showProgress(boolean show) {
		monitorProgress.setVisibility(show ? VISIBLE : INVISIBLE);

		Drawable drawable = monitorProgress.getIndeterminateDrawable();
		if (drawable != null) {
			drawable.setColorFilter(state == STATE_OFF ?
							getResources().getColor(R.color.true_blue) :
							getResources().getColor(R.color.white),
					PorterDuff.Mode.SRC_IN);
		}
	}

	public boolean isOff() {
		return state == STATE_OFF;
	}
	
	/**
	 * Multiplying by true_blue tints the icon blue against the off background, with matching title
	 * text.
	 */
	public void setToOff() {
		state = STATE_OFF;
		monitorIcon.setColorFilter(getResources().getColor(R.color.true_blue), PorterDuff.Mode.MULTIPLY);
		stateTitle.setText(getResources().getString(R.string.DO_MONITOR_TRIP));
		stateTitle.setTextColor(getResources().getColor(R.color.true_blue));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.trip_monitor_button_off));
		animate().z(ScreenUtil.convertDpToPx(getContext(), 0)).setDuration(1000).start();
	}
	
	public boolean isSingle() {
		return state == STATE_SINGLE;
	}
	
	/**
	 * Same as the off state, but with a white icon and title, the on background and the one-time
	 * title.
	 */
	public void setToSingle() {
		state = STATE_SINGLE;
		monitorIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		stateTitle.setText(getResources().getString(R.string.IS_MONITORED_ONE_TIME));
		stateTitle.setTextColor(getResources().getColor(R.color.white));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.trip_monitor_button_on));
		animate().z(ScreenUtil.convertDpToPx(getContext(), 0)).setDuration(1000).start();
	}

	public boolean isRepeating() {
		return state == STATE_REPEATING;
	}
	
	/**
	 * The title depends on the day type. Any other DayType leaves the earlier title text in place,
	 * while the colour, background and state are still updated.
	 */
	public void setToRepeating(DayType dayType) {
		state = STATE_REPEATING;
		monitorIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		
		switch (dayType) {
		case WEEKDAY:
			stateTitle.setText(getResources().getString(R.string.IS_MONITORED_MON_FRI));
			break;
		case SATURDAY:
			stateTitle.setText(getResources().getString(R.string.IS_MONITORED_SATURDAYS));
			break;
		case SUNDAY:
			stateTitle.setText(getResources().getString(R.string.IS_MONITORED_SUNDAYS));
			break;
		default:
			break;
		}
		
		stateTitle.setTextColor(getResources().getColor(R.color.white));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.trip_monitor_button_on));
		animate().z(ScreenUtil.convertDpToPx(getContext(), 0)).setDuration(1000).start();
	}
}
