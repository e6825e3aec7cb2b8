/*
 * Shows one image button per transport mode and translates between those buttons and the mode
 * codes defined in DepartureTable. Every constructor inflates the layout and wires the five
 * buttons to this view's own click handler, so the buttons exist before any setter runs. The owner
 * registers a listener to hear which mode was tapped. It also enables or disables buttons
 * according to whether a mode has departures, and marks the chosen mode as selected.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talridor.resistockholm.resistockholm.R;

public class TravelTypeButtons extends LinearLayout implements View.OnClickListener {

    private ImageView busButton;
    private ImageView metroButton;
    private ImageView trainButton;
    private ImageView tramButton;
    private ImageView shipButton;
    private ImageView[] buttons;

    private TravelTypeButtonListener listener;

    public TravelTypeButtons(Context context) {
        super(context);
        init(context);
    }

    public TravelTypeButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TravelTypeButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates into this layout itself, then looks up each button by id; the layout must contain
     * all five ids as ImageViews.
     */
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_transportation_buttons, this);

        busButton = (ImageView) findViewById(R.id.realtime_bus);
        busButton.setOnClickListener(this);

        metroButton = (ImageView) findViewById(R.id.realtime_metro);
        metroButton.setOnClickListener(this);

        trainButton = (ImageView) findViewById(R.id.realtime_train);
        trainButton.setOnClickListener(this);

        tramButton = (ImageView) findViewById(R.id.realtime_tram);
        tramButton.setOnClickListener(this);

        shipButton = (ImageView) findViewById(R.id.realtime_ship);
        shipButton.setOnClickListener(this);

        // Kept so setSelectedTravelType can walk every button without repeating the switch.
        buttons = new ImageView[]{busButton, metroButton, trainButton, tramButton, shipButton};
    }

    public void setTravelTypeButtonListener(TravelTypeButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Codes outside the five modes change nothing.
     */
    public void setTravelTypeAvailable(int type, boolean available) {
        switch (type) {
            case DepartureTable.BUSES:
                busButton.setEnabled(available);
                break;
            case DepartureTable.TRAMS:
                tramButton.setEnabled(available);
                break;
            case DepartureTable.METROS:
                metroButton.setEnabled(available);
                break;
            case DepartureTable.SHIPS:
                shipButton.setEnabled(available);
                break;
            case DepartureTable.TRAINS:
                trainButton.setEnabled(available);
                break;
        }
    }

    /**
     * Only the matching button ends up selected and all others are cleared; an unknown code clears
     * every button's selection.
     */
    public void setSelectedTravelType(int type) {
        ImageView selectedImageView;
        switch (type) {
            case DepartureTable.BUSES:
                selectedImageView = busButton;
                break;
            case DepartureTable.TRAMS:
                selectedImageView = tramButton;
                break;
            case DepartureTable.METROS:
                selectedImageView = metroButton;
                break;
            case DepartureTable.SHIPS:
                selectedImageView = shipButton;
                break;
            case DepartureTable.TRAINS:
                selectedImageView = trainButton;
                break;
            default:
                selectedImageView =  null;
        }

        for (ImageView button : buttons) {
            button.setSelected(button == selectedImageView);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener == null)
            return;

        // Maps the clicked view back to its mode code by identity; views other than the five
        // buttons are ignored.
        int type;
        if (view == busButton)
            type = DepartureTable.BUSES;
        else if (view == metroButton)
            type = DepartureTable.METROS;
        else if (view == trainButton)
            type = DepartureTable.TRAINS;
        else if (view == tramButton)
            type = DepartureTable.TRAMS;
        else if (view == shipButton)
            type = DepartureTable.SHIPS;
        else
            return;

        listener.onTravelTypeClick(type);
    }


    /**
     * Receives the DepartureTable mode code of the tapped button.
     */
    public interface TravelTypeButtonListener {
        void onTravelTypeClick(int type);
    }
}
