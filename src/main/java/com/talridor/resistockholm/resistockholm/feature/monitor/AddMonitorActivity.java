/*
 * Lets the user set up a departure monitor and returns the choices to the calling activity.
 * onCreate requires a list of BTST destinations in the intent and shows one radio button per
 * destination. It also sets up two spinners for occurrence and kind, and a switch with from and to
 * time buttons. Each time button keeps its value as an "HH:mm" string in its tag and shows a
 * locale-formatted copy as its text. Confirm puts the chosen destination, both spinner positions
 * and the interval string into the result with RESULT_OK; cancel finishes without setting a
 * result.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.departures.BTST;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AddMonitorActivity extends BaseActivity {

	/**
	 * Extra key for the incoming list of BTST destinations; the activity finishes at once if it is
	 * absent.
	 */
	public static final String	KEY_DESTINATIONS = "key_destinations";

	/**
	 * Result-intent keys: the chosen BTST, the interval string, and the occurrence and kind
	 * spinner positions.
	 */
	public static final String	KEY_MONITOR_DEPARTURE = "key_monitor_departure";
	public static final String	KEY_MONITOR_INTERVAL = "key_monitor_interval";
	public static final String	KEY_MONITOR_OCCURRENCE = "key_monitor_occurrence";
	public static final String	KEY_MONITOR_KIND = "key_monitor_kind";

	ArrayList<BTST>		destinations;

	Spinner				occurrence;
	Switch				interval;
	Button				intervalFrom;
	Button				intervalTo;
	Spinner				kind;
	RadioGroup			direction;

	class OccurrenceListener implements AdapterView.OnItemSelectedListener
	{
		int selected = -1;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selected = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	class KindListener implements AdapterView.OnItemSelectedListener
	{
		int selected = -1;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selected = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Truncates the current epoch time down to a whole hour by integer division, then adds the
	 * offset. For example, 12_000_000 ms (3 h 20 min) becomes 10_800_000, and adding 7_200_000
	 * gives 18_000_000, which DateUtil turns into a time string.
	 */
	private String getTimeRoundedToHourString(long millisecondsToAdd) {
		long msPerHour = 3_600_000;
		long msRoundedToHour = Calendar.getInstance().getTimeInMillis() / msPerHour * msPerHour;

		msRoundedToHour += millisecondsToAdd;

		return DateUtil.getTimeString(msRoundedToHour);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_new_layout);
		setTitle(R.string.DO_MONITOR_STOP);

		TextView lineHeader = (TextView) findViewById(R.id.monitorLineHeader);
		direction = (RadioGroup) findViewById(R.id.monitorDirectionOptions);
		occurrence = (Spinner) findViewById(R.id.monitorOccurrence);
		interval = (Switch) findViewById(R.id.intervalSwitch);
		intervalFrom = (Button) findViewById(R.id.intervalFrom);
		intervalTo = (Button) findViewById(R.id.intervalTo);
		kind = (Spinner) findViewById(R.id.monitorKind);

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		Button confirmButton = (Button) findViewById(R.id.confirmButton);

		// A missing extra ends the activity before any view is filled in, so the rest of onCreate
		// can rely on destinations being non-null.
		destinations = getIntent().getParcelableArrayListExtra(KEY_DESTINATIONS);
		if (destinations == null) {
			finish();
			return;
		}

		LayoutInflater inflater = getLayoutInflater();
		// The header takes the line number from the first destination only; with an empty list it
		// keeps its layout text and no radio buttons are added.
		if (destinations.size() > 0) {
			lineHeader.setText(getResources().getString(R.string.MONITOR_LINE_TOWARDS,
					destinations.get(0).getLineNumber()));
		}
		for (int i = 0; i < destinations.size(); ++i) {
			RadioButton btn = (RadioButton) inflater.inflate(R.layout.simple_radio_item, null);
			btn.setText(destinations.get(i).getDestination());
			direction.addView(btn);
			// The first direction is pre-checked, so confirm normally finds a checked button.
			if (i == 0) btn.setChecked(true);
		}

		// make texts lower case
		String[] occurrences = getResources().getStringArray(R.array.departure_occurrences);
		// Only entries 0 and 2 are lower-cased, so the array resource must have at least three
		// entries or this throws ArrayIndexOutOfBoundsException.
		occurrences[0] = occurrences[0].toLowerCase();
		occurrences[2] = occurrences[2].toLowerCase();

		ArrayAdapter<String> occurrenceAdapter = new ArrayAdapter<>(
				this, R.layout.simple_spinner_item, occurrences);
		occurrenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		occurrence.setAdapter(occurrenceAdapter);
		occurrence.setOnItemSelectedListener(new OccurrenceListener());

		String[] kinds = getResources().getStringArray(R.array.departure_kinds);
		for (int i = 0; i < kinds.length; ++i) {
			kinds[i] = kinds[i].toLowerCase();
		}
		ArrayAdapter<String> kindAdapter = new ArrayAdapter<>(
				this, R.layout.simple_spinner_item, kinds);
		kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kind.setAdapter(kindAdapter);
		kind.setOnItemSelectedListener(new KindListener());

		// Defaults: from is the current hour and to is two hours later. The tag holds the raw time
		// string and the text holds its locale-formatted form.
		intervalFrom.setTag(getTimeRoundedToHourString(0));
		intervalTo.setTag(getTimeRoundedToHourString(3_600_000 * 2));
		intervalFrom.setText(DateUtil.formatClockToLocalSetting((String) intervalFrom.getTag(), getApplicationContext()));
		intervalTo.setText(DateUtil.formatClockToLocalSetting((String) intervalTo.getTag(), getApplicationContext()));

		// The picker opens at the current clock time, not at the button's stored value, and
		// follows the device's 12- or 24-hour setting.
		intervalFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				TimePickerDialog mTimePicker = new TimePickerDialog(
						AddMonitorActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						// Zero-pads both parts so the tag always has the form HH:mm; hour 9 and
						// minute 5 give "09:05".
						String hour = (selectedHour < 10 ? "0" : "") + selectedHour;
						String minutes = (selectedMinute < 10 ? "0" : "") + selectedMinute;
						final String time = hour + ":" + minutes;
						intervalFrom.setTag(time);
						intervalFrom.setText(DateUtil.formatClockToLocalSetting(time, getApplicationContext()));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						DateUtil.is24Hour(getApplicationContext()));
				mTimePicker.show();
			}
		});

		// Works the same as the from button, but writes to intervalTo.
		intervalTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				TimePickerDialog mTimePicker = new TimePickerDialog(
						AddMonitorActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						String hour = (selectedHour < 10 ? "0" : "") + selectedHour;
						String minutes = (selectedMinute < 10 ? "0" : "") + selectedMinute;
						final String time = hour + ":" + minutes;
						intervalTo.setTag(time);
						intervalTo.setText(DateUtil.formatClockToLocalSetting(time, getApplicationContext()));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						DateUtil.is24Hour(getApplicationContext()));
				mTimePicker.show();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();

				// Buttons were added in list order, so the checked button's position among the
				// group's children is its index into destinations. A value of -1 means nothing is
				// checked, and confirm then does nothing.
				int directionIndex = direction.indexOfChild(direction.findViewById(direction.getCheckedRadioButtonId()));
				if (directionIndex < 0) {
					return;
				}
				result.putExtra(KEY_MONITOR_DEPARTURE, destinations.get(directionIndex));
				// Positions are returned rather than texts, so the receiver depends on the order
				// of the occurrence and kind array resources.
				result.putExtra(KEY_MONITOR_OCCURRENCE, occurrence.getSelectedItemPosition());

				// An empty string means no interval. Otherwise the value is "from-to", built from
				// the buttons' HH:mm tags, not their clock-formatted texts.
				String intervalStr = "";
				if (interval.isChecked()) {
					intervalStr = "" + intervalFrom.getTag() + "-" + intervalTo.getTag();
				}
				result.putExtra(KEY_MONITOR_INTERVAL, intervalStr);

				result.putExtra(KEY_MONITOR_KIND, kind.getSelectedItemPosition());

				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
	}

	/**
	 * This persistable-state overload adds nothing of its own; the screen is set up only in the
	 * one-argument onCreate.
	 */
	@Override
	public void onCreate(Bundle arg0, PersistableBundle arg1) {
		super.onCreate(arg0, arg1);
	}
}
