/*
 * Row view for one traffic deviation. Each constructor inflates row_deviation into this
 * RelativeLayout and keeps references to its heading, details, scope and created text views, and
 * setDeviationTexts fills all four in one call.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;

public class DeviationCell extends RelativeLayout {

	private TextView heading;
	private TextView details;
	private TextView scope;
	private TextView created;

	public DeviationCell(Context context) {
		super(context);
		init(context);
	}

	public DeviationCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DeviationCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root adds the inflated layout as children of this view, which lets
		// the findViewById calls below find the four text views inside it.
		inflater.inflate(R.layout.row_deviation, this);

		heading = (TextView) findViewById(R.id.deviation_row_heading);
		details = (TextView) findViewById(R.id.deviation_row_details);
		scope = (TextView) findViewById(R.id.deviation_row_scope);
		created = (TextView) findViewById(R.id.deviation_row_created);
	}

	public void setDeviationTexts(String heading,
								  String details,
								  String scope,
								  String created) {
		this.heading.setText(heading);
		this.details.setText(details);
		this.scope.setText(scope);
		this.created.setText(created);
	}

}
