/*
 * Inflates the deviations search layout into a card, wires its transport toggles, route token
 * field, stop and date buttons and search button, and forwards each user action to listener
 * interfaces supplied by the owner. The card keeps no selection state of its own except the
 * current route search text; it reports changes, and the owner pushes the resulting state back
 * through public setters such as selectTransportation, setRoutes, setAvailableRoutes,
 * setAdvancedMode and the text setters. All child views are looked up once in init, which each
 * constructor runs, so every setter relies on construction having finished. Clicks go through
 * onClick and toggle changes through onToggleStateChanged, and both dispatch by comparing the
 * source view with the stored fields.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.network.GetDeviations;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportationToggle;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.IncludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.RouteNumbersField;
import com.talridor.resistockholm.resistockholm.util.KeyboardUtil;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search view for the deviations screen. Contains toggles for selecting traffic type, a routes field
 * and an advanced mode with stop and date range selection.
 */
public class DeviationsSearchCard extends CardView implements View.OnClickListener, TransportationToggle.TransportationToggleListener {

    /**
     * Each toggle is paired with a label whose text color follows the toggle's selection:
     * text_dark_primary when selected, text_dark_secondary when not. The pairing is applied both
     * in selectTransportation and in onToggleStateChanged.
     */
    private TransportationToggle metroToggle;
    private TextView metroLabel;

    private TransportationToggle trainToggle;
    private TextView trainLabel;

    private TransportationToggle tramToggle;
    private TextView tramLabel;

    private TransportationToggle busToggle;
    private TextView busLabel;

    private TransportationToggle boatToggle;
    private TextView boatLabel;

    private TransportationToggle nartrafToggle;
    private TextView nartrafLabel;

    /**
     * The three metro line toggles are shown and hidden as a group by showMetroToggles and
     * hideMetroToggles. They report through SelectedRoutesListener rather than
     * TransportationListener.
     */
    private TransportationToggle greenMetroToggle;
    private TextView greenMetroLabel;

    private TransportationToggle redMetroToggle;
    private TextView redMetroLabel;

    private TransportationToggle blueMetroToggle;
    private TextView blueMetroLabel;

    private TextView routeFieldTip;
    private IncludeRoutesField routesField;
    /**
     * Suggestion adapter for routesField. It receives search results through setAvailableRoutes
     * and restored routes through setRoutes.
     */
    private RouteNumbersField.LineAdapter linesAdapter;

    private ImageButton clearRoutes;

    private TextView advancedButton;

    private TextView selectedStopLabel;
    private TextView stopButton;
    private ImageView clearStopButton;

    private TextView dateRangeLabel;
    private TextView fromLabel;
    private TextView fromButton;
    private TextView toLabel;
    private TextView toButton;
    private ImageView clearDateRangeButton;

    private Button searchButton;
    private ProgressBar searchButtonProgressBar;

    /**
     * Callback targets set by the owner through the setters below. Each setter replaces the
     * previous target.
     */
    private SearchButtonListener searchButtonListener;
    private AdvancedButtonListener advancedButtonListener;
    private TransportationListener transportationListener;
    private SearchTextListener searchTextListener;
    private SelectedRoutesListener selectedRoutesListener;
    private StopButtonListener stopButtonListener;
    private DateButtonListener dateButtonListener;

    /**
     * Query derived from the routes field text by IncludeRoutesField.getSearchString. It is null
     * until the first text change, and setAvailableRoutes passes it to the adapter along with the
     * routes.
     */
    private String searchString;

    /**
     * All three standard View constructors run init, so the card is wired the same way whether it
     * is created in code or inflated from XML.
     */
    public DeviationsSearchCard(Context context) {
        super(context);
        init();
    }

    public DeviationsSearchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviationsSearchCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout must be inflated into this card before any findViewById call, because the
     * children only exist once it is attached. Each toggle then gets its own on color, a light
     * grey off color, a white letter at size 20, and this card as its listener.
     */
    private void init() {
        inflate(getContext(), R.layout.view_deviations_search, this);

        // metro
        metroToggle = findViewById(R.id.metroToggle);
        metroToggle.setOnColor(getResources().getColor(R.color.green_metro));
        metroToggle.setOffColor(getResources().getColor(R.color.light_grey));
        metroToggle.setLetter("T", Color.WHITE, 20);
        metroToggle.setToggleListener(this);

        metroLabel = findViewById(R.id.metroLabel);

        // commuter train
        trainToggle = findViewById(R.id.trainToggle);
        trainToggle.setOnColor(getResources().getColor(R.color.commuter_train));
        trainToggle.setOffColor(getResources().getColor(R.color.light_grey));
        trainToggle.setLetter("J", Color.WHITE, 20);
        trainToggle.setToggleListener(this);

        trainLabel = findViewById(R.id.trainLabel);

        // tram
        tramToggle = findViewById(R.id.tramToggle);
        tramToggle.setOnColor(getResources().getColor(R.color.tram));
        tramToggle.setOffColor(getResources().getColor(R.color.light_grey));
        tramToggle.setLetter("L", Color.WHITE, 20);
        tramToggle.setToggleListener(this);

        tramLabel = findViewById(R.id.tramLabel);

        // bus
        busToggle = findViewById(R.id.busToggle);
        busToggle.setOnColor(getResources().getColor(R.color.bus));
        busToggle.setOffColor(getResources().getColor(R.color.light_grey));
        busToggle.setLetter("B", Color.WHITE, 20);
        busToggle.setToggleListener(this);

        busLabel = findViewById(R.id.busLabel);

        // boat
        boatToggle = findViewById(R.id.boatToggle);
        boatToggle.setOnColor(getResources().getColor(R.color.black));
        boatToggle.setOffColor(getResources().getColor(R.color.light_grey));
        boatToggle.setLetter("W", Color.WHITE, 20);
        boatToggle.setToggleListener(this);

        boatLabel = findViewById(R.id.boatLabel);

        // public mobility services
        nartrafToggle = findViewById(R.id.nartrafToggle);
        nartrafToggle.setOnColor(getResources().getColor(R.color.bus));
        nartrafToggle.setOffColor(getResources().getColor(R.color.light_grey));
        nartrafToggle.setLetter("N", Color.WHITE, 20);
        nartrafToggle.setToggleListener(this);

        nartrafLabel = findViewById(R.id.nartrafLabel);

        // green metro
        greenMetroToggle = findViewById(R.id.greenMetroToggle);
        greenMetroToggle.setOnColor(getResources().getColor(R.color.green_metro));
        greenMetroToggle.setOffColor(getResources().getColor(R.color.light_grey));
        greenMetroToggle.setLetter("T", Color.WHITE, 20);
        greenMetroToggle.setToggleListener(this);

        greenMetroLabel = findViewById(R.id.greenMetroLabel);

        // red metro
        redMetroToggle = findViewById(R.id.redMetroToggle);
        redMetroToggle.setOnColor(getResources().getColor(R.color.red_metro));
        redMetroToggle.setOffColor(getResources().getColor(R.color.light_grey));
        redMetroToggle.setLetter("T", Color.WHITE, 20);
        redMetroToggle.setToggleListener(this);

        redMetroLabel = findViewById(R.id.redMetroLabel);

        // blue metro
        blueMetroToggle = findViewById(R.id.blueMetroToggle);
        blueMetroToggle.setOnColor(getResources().getColor(R.color.blue_metro));
        blueMetroToggle.setOffColor(getResources().getColor(R.color.light_grey));
        blueMetroToggle.setLetter("T", Color.WHITE, 20);
        blueMetroToggle.setToggleListener(this);

        blueMetroLabel = findViewById(R.id.blueMetroLabel);

        // routes field
        routeFieldTip = findViewById(R.id.routeFieldTip);
        // The tip is formatted with GetDeviations.MAX_ROUTES, so the limit shown to the user
        // follows that constant.
        routeFieldTip.setText(getContext().getString(R.string.ENTER_MAX_ROUTES_ANDROID, GetDeviations.MAX_ROUTES));

        routesField = findViewById(R.id.selectedLineNumbers);

        // The adapter inflates line_number_token for each suggestion and puts the text into
        // textViewNumberToken.
        linesAdapter = new RouteNumbersField.LineAdapter(getContext(),
                R.layout.line_number_token, R.id.textViewNumberToken);
        routesField.setAdapter(linesAdapter);

        // Only onTextChanged does work. On every edit it recomputes searchString and reports it,
        // so the owner can look up matching routes and hand them back through setAvailableRoutes.
        routesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = IncludeRoutesField.getSearchString(s);

                if (searchTextListener != null) {
                    searchTextListener.onSearchTextChange(DeviationsSearchCard.this, searchString);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On both add and remove, the listener receives a new ArrayList holding every route
        // currently in the field, not just the one that changed. Because it is a new list, the
        // listener can modify it without touching the field's own collection.
        routesField.setTokenListener(new TokenCompleteTextView.TokenListener<Route>() {
            @Override public void onTokenAdded(Route route) {
                if (selectedRoutesListener != null) {
                    ArrayList<Route> selectedRoutes = new ArrayList<>(routesField.getRoutes());
                    selectedRoutesListener.onSelectedRoutesChange(DeviationsSearchCard.this, selectedRoutes);
                }
            }

            @Override public void onTokenRemoved(Route route) {
                if (selectedRoutesListener != null) {
                    ArrayList<Route> selectedRoutes = new ArrayList<>(routesField.getRoutes());
                    selectedRoutesListener.onSelectedRoutesChange(DeviationsSearchCard.this, selectedRoutes);
                }
            }
        });

        clearRoutes = findViewById(R.id.clearRoutes);

        clearRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routesField.clear();
            }
        });

        // advanced mode button
        advancedButton = findViewById(R.id.advancedButton);
        // All clickable children except clearRoutes share this card's onClick, which tells them
        // apart by view identity.
        advancedButton.setOnClickListener(this);

        // stop
        selectedStopLabel = findViewById(R.id.selectedStopLabel);

        stopButton = findViewById(R.id.selectedStop);
        stopButton.setOnClickListener(this);

        clearStopButton = findViewById(R.id.clearStopButton);
        clearStopButton.setOnClickListener(this);

        // date range
        dateRangeLabel = findViewById(R.id.dateRangeLabel);

        fromLabel = findViewById(R.id.fromLabel);
        fromButton = findViewById(R.id.dateRangeFromButton);
        fromButton.setOnClickListener(this);

        toLabel = findViewById(R.id.toLabel);
        toButton = findViewById(R.id.dateRangeToButton);
        toButton.setOnClickListener(this);

        clearDateRangeButton = findViewById(R.id.clearDateRangeButton);
        clearDateRangeButton.setOnClickListener(this);

        // bottom
        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        searchButton.setClickable(true);

        searchButtonProgressBar = findViewById(R.id.searchButtonProgressBar);
    }

    public void setTransportationListener(TransportationListener transportationListener) {
        this.transportationListener = transportationListener;
    }

    public void setStopButtonListener(StopButtonListener stopButtonListener) {
        this.stopButtonListener = stopButtonListener;
    }

    public void setDateButtonListener(DateButtonListener dateButtonListener) {
        this.dateButtonListener = dateButtonListener;
    }

    public void setSearchTextListener(SearchTextListener searchTextListener) {
        this.searchTextListener = searchTextListener;
    }

    public void setSelectedRoutesListener(SelectedRoutesListener selectedRoutesListener) {
        this.selectedRoutesListener = selectedRoutesListener;
    }

    public void setSearchButtonListener(SearchButtonListener searchButtonListener) {
        this.searchButtonListener = searchButtonListener;
    }

    public void setAdvancedButtonListener(AdvancedButtonListener advancedButtonListener) {
        this.advancedButtonListener = advancedButtonListener;
    }

    /**
     * Make routes field visible.
     */
    public void showRoutesField() {
        routesField.setVisibility(VISIBLE);
        clearRoutes.setVisibility(VISIBLE);
    }

    /**
     * Make routes field invisible.
     */
    public void hideRoutesField() {
        // INVISIBLE rather than GONE keeps the field's space, so the views around it do not move
        // when it is hidden.
        routesField.setVisibility(INVISIBLE);
        clearRoutes.setVisibility(INVISIBLE);
    }

    /**
     * Restore selected routes.
     */
    public void setRoutes(List<Route> routes) {
        // The same routes are added to linesAdapter as well as to the token field.
        // notifyDataSetChanged then refreshes the adapter's list.
        routesField.setRoutes(routes);

        linesAdapter.addAll(routes);
        linesAdapter.notifyDataSetChanged();
    }

    /**
     * Enable or disable search.
     */
    public void setSearchEnabled(boolean enabled) {
        searchButton.setEnabled(enabled);
    }

    /**
     * Show metro toggles.
     */
    public void showMetroToggles() {
        // The line toggles and the route tip take turns: showing the toggles hides the tip, and
        // hideMetroToggles does the reverse. Hidden toggles use GONE and give up their space,
        // while the hidden tip uses INVISIBLE and keeps its space.
        greenMetroToggle.setVisibility(VISIBLE);
        redMetroToggle.setVisibility(VISIBLE);
        blueMetroToggle.setVisibility(VISIBLE);

        // hide tip
        routeFieldTip.setVisibility(INVISIBLE);
    }

    /**
     * Hide metro toggles.
     */
    public void hideMetroToggles() {
        greenMetroToggle.setVisibility(GONE);
        redMetroToggle.setVisibility(GONE);
        blueMetroToggle.setVisibility(GONE);

        // show tip
        routeFieldTip.setVisibility(VISIBLE);
    }

    /**
     * Select green metro toggle.
     */
    public void setGreenMetroSelected(boolean selected) {
        // Only the toggle state is set here; the green metro label color is left unchanged, unlike
        // in selectTransportation.
        greenMetroToggle.setActivated(selected);
    }

    /**
     * Select red metro toggle.
     */
    public void setRedMetroSelected(boolean selected) {
        redMetroToggle.setActivated(selected);
    }

    /**
     * Select blue metro toggle.
     */
    public void setBlueMetroSelected(boolean selected) {
        blueMetroToggle.setActivated(selected);
    }

    /**
     * Set selected state of a transportation type.
     */
    public void selectTransportation(Transportation transportation, boolean selected) {
        // The label color is chosen once and then applied together with the toggle state. For
        // example, selectTransportation(BUS, true) activates busToggle and colors busLabel
        // text_dark_primary. A value without a case below leaves every view unchanged.
        int textColor = getResources().getColor(selected ? R.color.text_dark_primary : R.color.text_dark_secondary);

        switch (transportation) {
            case METRO:
                metroToggle.setActivated(selected);
                metroLabel.setTextColor(textColor);
                break;
            case TRAIN:
                trainToggle.setActivated(selected);
                trainLabel.setTextColor(textColor);
                break;
            case TRAM:
                tramToggle.setActivated(selected);
                tramLabel.setTextColor(textColor);
                break;
            case BUS:
                busToggle.setActivated(selected);
                busLabel.setTextColor(textColor);
                break;
            case BOAT:
                boatToggle.setActivated(selected);
                boatLabel.setTextColor(textColor);
                break;
            case PUBLIC_MOBILITY_SERVICES:
                nartrafToggle.setActivated(selected);
                nartrafLabel.setTextColor(textColor);
                break;
        }
    }

    public void clearTransportations() {
        // Only the six main toggles and their labels are reset. The three metro line toggles stay
        // as they are.
        selectTransportation(Transportation.METRO, false);
        selectTransportation(Transportation.TRAIN, false);
        selectTransportation(Transportation.TRAM, false);
        selectTransportation(Transportation.BUS, false);
        selectTransportation(Transportation.BOAT, false);
        selectTransportation(Transportation.PUBLIC_MOBILITY_SERVICES, false);
    }

    public void setAvailableRoutes(List<Route> routes) {
        // The adapter receives the routes together with the query last recorded by the text
        // watcher.
        linesAdapter.setSearchData(routes, searchString);
    }

    /**
     * Only the button text and the stop and date rows change here, and hidden rows use GONE. The
     * two clear buttons are governed separately by showClearStopButton and
     * showClearDateRangeButton.
     */
    public void setAdvancedMode(boolean advanced) {
        if (advanced) {
            advancedButton.setText(R.string.close_advanced_mode);
        } else {
            advancedButton.setText(R.string.open_advanced_mode);
        }

        selectedStopLabel.setVisibility(advanced ? VISIBLE : GONE);
        stopButton.setVisibility(advanced ? VISIBLE : GONE);

        dateRangeLabel.setVisibility(advanced ? VISIBLE : GONE);
        fromLabel.setVisibility(advanced ? VISIBLE : GONE);
        fromButton.setVisibility(advanced ? VISIBLE : GONE);
        toLabel.setVisibility(advanced ? VISIBLE : GONE);
        toButton.setVisibility(advanced ? VISIBLE : GONE);
    }

    public void setStopText(String text) {
        stopButton.setText(text);
    }

    /**
     * When hidden, the button is also disabled, and it is re-enabled when shown again.
     */
    public void showClearStopButton(boolean show) {
        clearStopButton.setVisibility(show ? VISIBLE : INVISIBLE);
        clearStopButton.setEnabled(show);
    }

    public void setFromDateText(String text) {
        fromButton.setText(text);
    }

    public void setToDateText(String text) {
        toButton.setText(text);
    }

    public void showClearDateRangeButton(boolean show) {
        clearDateRangeButton.setVisibility(show ? VISIBLE : INVISIBLE);
        clearDateRangeButton.setEnabled(show);
    }

    /**
     * The bar is made visible in onClick when a search starts. This method is the only place that
     * hides it, so the owner must call it once the search ends.
     */
    public void hideSearchButtonProgressBar() {
        searchButtonProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before dispatching, whichever view was tapped.
        KeyboardUtil.hideKeyboard(getContext(), routesField);

        if (v == advancedButton) {
            // The card does not change its mode itself; the mode changes only when the owner calls
            // setAdvancedMode.
            advancedButtonListener.onAdvancedButtonClicked(this);

        } else if (v == searchButton) {
            // The progress bar appears only when a search listener exists to receive the click.
            if (searchButtonListener != null) {
                // show search progress bar
                searchButtonProgressBar.setVisibility(VISIBLE);

                searchButtonListener.onSearchButtonClicked(this);
            }

        } else if (v == stopButton) {
            if (stopButtonListener != null) {
                stopButtonListener.onStopButtonClick(this);
            }

        } else if (v == clearStopButton) {
            if (stopButtonListener != null) {
                // The stop text is reset to the ALL string on the card before the listener is
                // told, but only when a stopButtonListener is set. The clear button's visibility
                // is left to showClearStopButton.
                stopButton.setText(getResources().getText(R.string.ALL));
                stopButtonListener.onClearStopClick(this);
            }

        } else if (v == fromButton) {
            if (dateButtonListener != null) {
                dateButtonListener.onFromButtonClick(this);
            }

        } else if (v == toButton) {
            if (dateButtonListener != null) {
                dateButtonListener.onToButtonClick(this);
            }

        } else if (v == clearDateRangeButton) {
            if (dateButtonListener != null) {
                // The from and to texts are not reset here. The owner updates them through
                // setFromDateText and setToDateText.
                dateButtonListener.onClearDateClick(this);
            }
        }
    }

    @Override
    public void onToggleStateChanged(TransportationToggle toggle, boolean selected) {
        // Label colors and metro line callbacks are all inside the transportationListener check.
        // Without that listener, a toggle change only hides the keyboard.
        KeyboardUtil.hideKeyboard(getContext(), routesField);

        if (transportationListener != null) {
            int textColorSelected = getResources().getColor(R.color.text_dark_primary);
            int textColorUnselected = getResources().getColor(R.color.text_dark_secondary);

            if (toggle == metroToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.METRO, selected);

                // change color of metro label
                metroLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

                // Turning the main metro toggle off greys all three line labels. The line toggles
                // themselves keep their activated state.
                if (!selected) {
                    greenMetroLabel.setTextColor(textColorUnselected);
                    redMetroLabel.setTextColor(textColorUnselected);
                    blueMetroLabel.setTextColor(textColorUnselected);
                }

            } else if (toggle == trainToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.TRAIN, selected);
                trainLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == tramToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.TRAM, selected);
                tramLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == busToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.BUS, selected);
                busLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == boatToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.BOAT, selected);
                boatLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == nartrafToggle) {
                transportationListener.onTransportationSelectionChanged(Transportation.PUBLIC_MOBILITY_SERVICES, selected);
                nartrafLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            // metro line toggles
            } else if (toggle == greenMetroToggle) {
                // Metro line toggles report through selectedRoutesListener, because they narrow
                // the route selection rather than the transport type.
                selectedRoutesListener.onGreenMetroSelection(this, selected);
                greenMetroLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == redMetroToggle) {
                selectedRoutesListener.onRedMetroSelection(this, selected);
                redMetroLabel.setTextColor(selected ? textColorSelected : textColorUnselected);

            } else if (toggle == blueMetroToggle) {
                selectedRoutesListener.onBlueMetroSelection(this, selected);
                blueMetroLabel.setTextColor(selected ? textColorSelected : textColorUnselected);
            }
        }
    }


    /**
     * Unlike the other callbacks, this one does not receive the card as its source.
     */
    public interface TransportationListener {
        void onTransportationSelectionChanged(Transportation transportation, boolean selected);
    }

    public interface SearchTextListener {
        void onSearchTextChange(DeviationsSearchCard source, String text);
    }

    /**
     * Combines token list changes from the routes field with the three metro line toggle changes,
     * all of which affect the selected routes.
     */
    public interface SelectedRoutesListener {
        void onSelectedRoutesChange(DeviationsSearchCard source, List<Route> routes);
        void onGreenMetroSelection(DeviationsSearchCard source, boolean selected);
        void onRedMetroSelection(DeviationsSearchCard source, boolean selected);
        void onBlueMetroSelection(DeviationsSearchCard source, boolean selected);
    }

    public interface SearchButtonListener {
        void onSearchButtonClicked(DeviationsSearchCard source);
    }

    public interface AdvancedButtonListener {
        void onAdvancedButtonClicked(DeviationsSearchCard source);
    }

    /**
     * Receives both the request to pick a stop and the request to clear it. By the time
     * onClearStopClick runs, the stop text has already been reset.
     */
    public interface StopButtonListener {
        void onStopButtonClick(DeviationsSearchCard source);
        void onClearStopClick(DeviationsSearchCard source);
    }

    /**
     * Receives taps on the from button, the to button and the clear button. The card changes none
     * of the date texts itself.
     */
    public interface DateButtonListener {
        void onFromButtonClick(DeviationsSearchCard source);
        void onToButtonClick(DeviationsSearchCard source);
        void onClearDateClick(DeviationsSearchCard source);
    }
}
