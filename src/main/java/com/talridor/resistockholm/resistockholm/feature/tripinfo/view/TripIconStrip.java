/*
 * Lays out a row of equally sized icons: warning and notes markers and transport icons.
 * setIconDimensions builds one shared LayoutParams that every add method applies, so it must be
 * called before any icon is added.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;

public class TripIconStrip extends LinearLayout{

	private LayoutParams layoutParams;

	public TripIconStrip(Context context) {
		super(context);
	}

	public TripIconStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TripIconStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setIconDimensions(int dimension, int margin) {
		// Each call creates a new params object, so icons that were already added keep their old
		// size. For example, dimension 24 and margin 4 give a 24×24 box with top 4, right 8,
		// bottom 4 and left 0.
		layoutParams = new LayoutParams(dimension, dimension);
		layoutParams.setMargins(0, margin, margin * 2, margin);
	}
	
	public void addWarningIcon() {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_varning));
		addView(imageView);
	}

	public void addNotesIcon() {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_varning_orange));
		addView(imageView);
	}

	/**
	 * The icon takes the shared params and is appended after any icons already in the strip.
	 */
	public void addTransportIcon(TransportIcon transportIcon) {
		transportIcon.setLayoutParams(layoutParams);
		addView(transportIcon);
	}
}
