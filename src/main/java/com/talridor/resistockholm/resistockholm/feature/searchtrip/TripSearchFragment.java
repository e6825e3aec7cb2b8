/*
 * Runs the trip search screen: the user picks from, to and via stops, time, transport modes, route
 * filters and options, and then starts a search. All of these values live in one SearchState
 * object. Clicks, pickers and child-activity results write into that object, and the listeners
 * registered in setSearchStateListeners push each change back into the views. The state is
 * parcelled into the instance bundle across recreation. On a fresh start it is rebuilt from the
 * trip state saved in the database in onPause. A swipeable list of recent trips reloads on every
 * onStart, and a search opens the trip list screen, whose return can raise a rating card.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.network.GetLocations;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.SearchLines;
import com.talridor.resistockholm.resistockholm.commonmodel.RatingRequestCriterion;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentTrip;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.SelectedTransportations;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUI;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUIListener;
import com.talridor.resistockholm.resistockholm.commonui.SwipeController;
import com.talridor.resistockholm.resistockholm.commonui.SwipeControllerActions;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BaseFragment;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.ExcludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.IncludeRoutesField;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.RouteNumbersField;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;
import com.talridor.resistockholm.resistockholm.feature.tripinfo.activity.TripListActivity;
import com.talridor.resistockholm.resistockholm.image.RisImageLoader;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.LanguageUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;
import com.talridor.resistockholm.resistockholm.util.TicketUtil;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Lets the user set search parameters for a trip. Opens the stop selector when clicking at
 * "from", "to" or "via" details. The search state is saved with the instance state and restored here.
 */
public class TripSearchFragment extends BaseFragment implements ConfigurableUI {
    /**
     * Identifier returned by getName().
     */
    public static final String NAME = "TripSearchFragment";
    /**
     * Set from the host activity in onAttach. onCreate calls settingsInitialized on it, so
     * onAttach must run first.
     */
    private ConfigurableUIListener uiSettingsListener;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. RATING_REQUEST
     * also serves as the info card identifier, so hasInfoCardWithIdentifier can stop a second
     * rating card from being added.
     */
    private static final int FROM = 11;
    private static final int TO = 10;
    private static final int FAVORITE = 12;
    private static final int VIA = 13;
    private static final int TRANSPORTATION = 14;
    private static final int RATING_REQUEST = 20;

    private SwitchCompat walkDistanceSwitch;
    /**
     * Created lazily by populateRecentTripsList and kept for later reloads, so its ItemTouchHelper
     * and decoration stay bound to one controller.
     */
    private SwipeController recentSwipeController = null;

    /**
     * Set in onActivityResult and cleared in onStart after being passed to SearchState.doStart, so
     * it affects only the first start after a child activity returns.
     */
    private boolean isReturningFromOtherActivity;
    /**
     * Last list read from the database. Swipe and click positions from the recent list index into
     * it.
     */
    private List<RecentTrip> recentTrips;

    /**
     * One click handler shared by most views. It matches on view id, or by reference for buttons
     * held in fields.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_journey_exclude_routes) {
                // The route field and its clear button are always shown or hidden together, so
                // they cannot get out of step.
                if (excludeRoutesField.getVisibility() == LinearLayout.GONE) {
                    excludeRoutesField.setVisibility(LinearLayout.VISIBLE);
                    clearExcludeRoutes.setVisibility(LinearLayout.VISIBLE);
                } else {
                    excludeRoutesField.setVisibility(LinearLayout.GONE);
                    clearExcludeRoutes.setVisibility(LinearLayout.GONE);
                }
            } else if (v.getId() == R.id.search_journey_only_routes) {
                if (onlyRoutesField.getVisibility() == LinearLayout.GONE) {
                    onlyRoutesField.setVisibility(LinearLayout.VISIBLE);
                    clearOnlyRoutes.setVisibility(LinearLayout.VISIBLE);
                } else {
                    onlyRoutesField.setVisibility(LinearLayout.GONE);
                    clearOnlyRoutes.setVisibility(LinearLayout.GONE);
                }
            } else if (v.getId() == R.id.search_journey_from) {
                // Opens the stop selector with the current search text, so the user continues from
                // their last input. The chosen stop returns under FROM.
                Intent intent = new Intent(mainActivity, StopSelector.class);
                intent.putExtra("title", TripSearchFragment.this.getString(R.string.select_from_title));
                intent.putExtra("locationtype", "255");
                intent.putExtra("initial_search_string", searchState.getFromLocationSearchString());
                startActivityForResult(intent, FROM);
            } else if (v.getId() == R.id.search_journey_to) {
                Intent intent = new Intent(mainActivity, StopSelector.class);
                intent.putExtra("title", TripSearchFragment.this.getString(R.string.select_to_title));
                intent.putExtra("locationtype", "255");
                intent.putExtra("initial_search_string", searchState.getToLocationSearchString());
                startActivityForResult(intent, TO);
            } else if (v.getId() == R.id.search_journey_via) {
                Intent intent = new Intent(mainActivity, StopSelector.class);
                // Via uses a different locationtype extra than from and to, and its result returns
                // under VIA.
                intent.putExtra("locationtype", "via");
                intent.putExtra("title", TripSearchFragment.this.getString(R.string.select_via_title));
                intent.putExtra("initial_search_string", searchState.getViaLocationSearchString());
                startActivityForResult(intent, VIA);
            } else if (v == searchButton) {
                // search() checks validity itself; passing true makes an incomplete search show a
                // toast instead of failing silently.
                search(true, SEARCH_WITH_BUTTON);
            } else if (v.getId() == R.id.search_journey_alter_trip_direction_button) {
                // Only the state is swapped here. The from and to listeners then repaint both
                // fields.
                searchState.swapFromAndTo();
            } else if (v.getId() == R.id.search_journey_show_all_settings) {
                // The expansion listener set in onCreateView writes the new expanded flag back
                // into searchState.
                expansionLayout.toggle(true);
            } else if (v == leaveAtEarliest) {
                Map<String, String> params = new HashMap<>(1);
                params.put("earliest", "1");
                // timeTypeListener reacts by disabling this button and enabling arriveAtLatest, so
                // the disabled button marks the active mode.
                searchState.setIsTimeOfDeparture(true);
            } else if (v == arriveAtLatest) {
                Map<String, String> params = new HashMap<>(1);
                params.put("earliest", "0");
                searchState.setIsTimeOfDeparture(false);
            } else if (v == datePickerButton) {
                launchDatePicker();
            } else if (v == timePickerButton) {
                launchTimePicker();
            } else if (v.getId() == R.id.search_journey_transportation) {
                Intent intent = new Intent(mainActivity, TransportationSelector.class);
                // The selector gets every transportation key plus the current selection, and
                // returns the new selection under TRANSPORTATION.
                intent.putExtra("availableTransportationKeys", new ArrayList<>(Transportation.getAllKeys()));
                intent.putExtra("selectedTransportationModes", searchState.getSelectedTransportations());
                startActivityForResult(intent, TRANSPORTATION);
            } else if (v.getId() == R.id.search_journey_via_delete) {
                // viaChangedListener handles Stop.NONE by showing the placeholder and hiding this
                // delete button.
                searchState.setVia(Stop.NONE);
            }
        }
    };

    /**
     * Stop.NONE is matched by identity. It shows the placeholder, as does a stop with an empty
     * name. The area subtitle shows only when it is non-null and non-empty, and otherwise it is
     * cleared and hidden.
     */
    private SearchState.OnFromChangedListener fromChangedListener = stop -> {
        if (stop == Stop.NONE || stop.getName().isEmpty()) {
            this.from.setText(R.string.no_stop_selected_yet_V2);
            this.fromSubtitle.setText("");
            this.fromSubtitle.setVisibility(View.GONE);
        } else {
            this.from.setText(stop.getName());
            String area = stop.getArea();
            if (area != null && !area.isEmpty()) {
                this.fromSubtitle.setText(area);
                this.fromSubtitle.setVisibility(View.VISIBLE);
            } else {
                this.fromSubtitle.setText("");
                this.fromSubtitle.setVisibility(View.GONE);
            }
        }
    };
    private SearchState.OnToChangedListener toChangedListener = stop -> {
        if (stop == Stop.NONE || stop.getName().isEmpty()) {
            this.to.setText(R.string.no_stop_selected_yet_V2);
            this.toSubtitle.setText("");
            this.toSubtitle.setVisibility(View.GONE);
        } else {
            this.to.setText(stop.getName());
            String area = stop.getArea();
            if (area != null && !area.isEmpty()) {
                this.toSubtitle.setText(area);
                this.toSubtitle.setVisibility(View.VISIBLE);
            } else {
                this.toSubtitle.setText("");
                this.toSubtitle.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Unlike from and to, this listener also accepts null, because onActivityResult passes a
     * missing via extra through unchanged.
     */
    private SearchState.OnViaChangedListener viaChangedListener = new SearchState.OnViaChangedListener() {
        @Override
        public void onViaChanged(Stop stop) {
            if (stop == null || stop == Stop.NONE) {
                via.setText(R.string.no_stop_selected_yet_V2);
                viaSubtitle.setText("");
                viaSubtitle.setVisibility(View.GONE);
                viaDeleteButton.setVisibility(View.GONE);
            } else if (stop.getName().isEmpty()) {
                // A via with an empty name is not shown. It goes through the delete button's click
                // path, which calls searchState.setVia(Stop.NONE).
                viaDeleteButton.callOnClick();
            } else {
                via.setText(stop.getName());
                String area = stop.getArea();
                if (area != null && !area.isEmpty()) {
                    viaSubtitle.setText(area);
                    viaSubtitle.setVisibility(View.VISIBLE);
                } else {
                    viaSubtitle.setText("");
                    viaSubtitle.setVisibility(View.GONE);
                }
                // The delete button is visible only while a named via is set.
                viaDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Maps the state's advanced flag onto the expansion panel and the toggle text.
     */
    private SearchState.OnAdvancedModeChangedListener advancedModeListener = this::setAdvancedMode;

    /**
     * Tells search() where a search came from. Only SEARCH_WITH_BUTTON takes a different branch
     * there.
     */
    private static final int SEARCH_WITH_BUTTON = 0;
    private static final int SEARCH_WITH_FAVORITE = 1;
    private static final int SEARCH_WITH_RECENT = 2;

    private SearchState.OnAlternativeStopsChangedListener alternativeStopsListener =
            new SearchState.OnAlternativeStopsChangedListener() {
                @Override
                public void onAlternativeStopsChanged(boolean allowAlternativeStops) {
                    // setChecked fires the switch's own change listener only when the value
                    // actually changes. That listener detaches itself around its write to the
                    // state, so this round trip ends after one step.
                    altStopsSwitch.setChecked(allowAlternativeStops);
                }
            };

    private SearchState.OnTimeTypeChangedListener timeTypeListener;
    private SearchState.OnAdvancedDateTimeChangedListener advancedDateTimeListener;
    {
        timeTypeListener = this::setIsTimeOfDeparture;
        advancedDateTimeListener = calendar -> {
            setDate(calendar);
            setTime(calendar);
        };
    }

    private SearchState.OnWalkDistanceChangedListener walkDistanceListener = new SearchState.OnWalkDistanceChangedListener() {
        @Override
        public void onMaxWalkDistanceChanged(int maxWalkDistance) {
            // The switch listener is detached while the switch is set from code, so the update is
            // not written back into searchState as a user change.
            walkDistanceSwitch.setOnCheckedChangeListener(null);
            // Any distance at or below MAX_WALK_DISTANCE_MIN shows as checked. The switch listener
            // maps checked to MAX_WALK_DISTANCE_MIN and unchecked to MAX_WALK_DISTANCE_DEFAULT.
            walkDistanceSwitch.setChecked(maxWalkDistance <= RecentTrip.MAX_WALK_DISTANCE_MIN);
            walkDistanceSwitch.setOnCheckedChangeListener(walkDistanceSwitchListener);
        }
    };

    private SearchState.OnSelectedTransportationsChangedListener selectedTransportationsListener =
            new SearchState.OnSelectedTransportationsChangedListener() {
                @Override
                public void onSelectedTransportationsChanged(SelectedTransportations selectedTransportations) {
                    // The summary text is built by SelectedTransportations for the activity
                    // context.
                    selectedTransportationsDetails.setText(selectedTransportations.getDisplayString(mainActivity));
                }
            };

    /**
     * Registered on the local broadcast manager in onCreate for "setting_changed" and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver settingChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                SaveState setting = intent.getParcelableExtra("setting");
                // Only the setting with key 13 is acted on. Its value goes through
                // Boolean.valueOf, so anything other than "true" in any letter case, null
                // included, gives false.
                if (setting.getKey() == 13) {
                    boolean isTableTime = Boolean.valueOf(setting.getValue());
                    searchState.setUseTableTime(isTableTime);
                }
            }
        }
    };

    /**
     * Holds the info cards. addInfoCard inserts at index 0, so the newest card appears first.
     */
    private LinearLayout cardViews;

    private ImageButton clearExcludeRoutes;
    private ImageButton clearOnlyRoutes;
    private ScrollView scrollView;
    private SwitchCompat altStopsSwitch;

    /**
     * Cast from getActivity() in onCreate, so this fragment needs a MainActivity host.
     */
    private MainActivity mainActivity;
    private RecyclerView recentTripViews;

    private Button leaveAtEarliest;
    private Button arriveAtLatest;

    private Button datePickerButton;
    private Button timePickerButton;

    private Button searchButton;

    private TextView selectedTransportationsDetails;

    private TextView excludeRoutesDetails;
    private ExcludeRoutesField excludeRoutesField;
    /**
     * Suggestion adapters for the two route token fields. The SearchLines network listeners near
     * the end of the class fill them.
     */
    private RouteNumbersField.LineAdapter excludedRoutesAdapter;

    private TextView onlyRoutesDetails;
    private IncludeRoutesField onlyRoutesField;
    private RouteNumbersField.LineAdapter onlyRoutesAdapter;

    private ExpansionLayout expansionLayout;
    private TextView advancedButton;

    private TextView from;
    private TextView fromSubtitle;
    private TextView to;
    private TextView toSubtitle;
    private TextView via;
    private TextView viaSubtitle;
    private View viaDeleteButton;
    /**
     * The single model for the screen. It is created or restored in onCreateView, and the
     * listeners are attached again each time.
     */
    private SearchState searchState;

    private DatabaseThread.ReadListener<List<RecentTrip>> recentTripsReadListener = new DatabaseThread.ReadListener<List<RecentTrip>>() {
        @Override
        public void dataRead(List<RecentTrip> data) {
            // The empty-list label is looked up in the activity, not in the fragment view. If the
            // activity or the label is missing, the data is dropped and the list is not rebuilt.
            Activity activity = getBaseActivity();
            if (activity != null) {
                TextView mEmptyListInfo = activity.findViewById(R.id.recent_list_empty);
                if (mEmptyListInfo != null) {
                    mEmptyListInfo.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    recentTrips = data;
                    populateRecentTripsList();
                }
            }
        }
    };

    /**
     * The saved trip holds only stop references. Each stop is resolved through recentStops, and
     * the state is applied once in the callback of the last read issued: to when there is no via,
     * via otherwise.
     */
    private DatabaseThread.ReadSingleListener<RecentTrip> tripStateListener = new DatabaseThread.ReadSingleListener<RecentTrip>() {
        @Override
        public void dataRead(RecentTrip savedTrip) {
            // Database callbacks can arrive after the fragment has been detached. Each one stops
            // here so it never touches views or getResources() without a host.
            if (!isAdded()) {
                return;
            }
            if (savedTrip != null) {
                // A via counts as present when it has an identifier or an id other than -1, which
                // decides which callback applies the state.
                boolean hasVia = savedTrip.getVia().hasIdentifier() || savedTrip.getVia().getId() != -1;
                mainActivity.getDatabase().recentStops().read(savedTrip.getFrom().getIdentifier(), savedTrip.getFrom().getId(), new DatabaseThread.ReadSingleListener<RecentStop>() {
                    @Override
                    public void dataRead(RecentStop data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null) {
                            savedTrip.attachStop(data.getStop());
                        }
                    }
                });
                mainActivity.getDatabase().recentStops().read(savedTrip.getTo().getIdentifier(), savedTrip.getTo().getId(), new DatabaseThread.ReadSingleListener<RecentStop>() {
                    @Override
                    public void dataRead(RecentStop data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null) {
                            savedTrip.attachStop(data.getStop());
                            // The state is applied here only when the to stop was found. If it is
                            // missing and there is no via, the saved trip is not applied at all.
                            if (!hasVia) {
                                onSavedSearchStateLoaded(savedTrip, Calendar.getInstance());
                            }
                        }
                    }
                });
                if (hasVia) {
                    mainActivity.getDatabase().recentStops().read(savedTrip.getVia().getIdentifier(), savedTrip.getVia().getId(), new DatabaseThread.ReadSingleListener<RecentStop>() {
                        @Override
                        public void dataRead(RecentStop data) {
                            if (!isAdded()) {
                                return;
                            }
                            if (data != null) {
                                savedTrip.attachStop(data.getStop());
                            }
                            // Unlike the to branch, the state is applied even when the via stop
                            // was not found.
                            onSavedSearchStateLoaded(savedTrip, Calendar.getInstance());
                        }
                    });
                }
            }
        }
    };

    private DatePickerDialog.OnDateSetListener mDatePickerOnClick = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePickerDialog reports month zero-based, so January arrives as 0. The value is
            // stored as given, and launchDatePicker passes the stored month back unchanged.
            searchState.setAdvancedDate(year, month, dayOfMonth);
        }
    };

    private TokenCompleteTextView.TokenListener excludeRoutesListener = new TokenCompleteTextView.TokenListener<Route>() {
        @Override
        public void onTokenAdded(Route route) {
            // Each token change updates the state first and then rebuilds the summary text from
            // the state's list, so the text always matches the model.
            searchState.addExcludeRoute(route);
            updateExcludedRoutesDetailsView(searchState.getExcludeRoutes());
        }

        @Override
        public void onTokenRemoved(Route route) {
            searchState.removeExcludeRoute(route);
            updateExcludedRoutesDetailsView(searchState.getExcludeRoutes());
        }
    };

    private TokenCompleteTextView.TokenListener onlyRoutesListener = new TokenCompleteTextView.TokenListener<Route>() {
        @Override
        public void onTokenAdded(Route route) {
            searchState.addOnlyRoute(route);
            updateOnlyRoutesDetailsView(searchState.getOnlyRoutes());
        }

        @Override
        public void onTokenRemoved(Route route) {
            searchState.removeOnlyRoute(route);
            updateOnlyRoutesDetailsView(searchState.getOnlyRoutes());
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // hourOfDay is 0–23 whatever the picker's 12/24-hour display.
            searchState.setAdvancedTime(hourOfDay, minute);
        }
    };

    /**
     * Needs a non-null getContext() for the delete label, so it may run only while the fragment is
     * attached.
     */
    private void initializeSwipeController() {
        recentSwipeController = new SwipeController(new SwipeControllerActions() {


            @Override
            public void onClick(int position) {
                // Loads the tapped trip with the current time, searches without a toast and
                // scrolls to the top so the filled fields are visible.
                RecentTrip mTrip = recentTrips.get(position);
                searchState.setRecentTripState(mTrip, Calendar.getInstance());
                search(false, SEARCH_WITH_RECENT);
                scrollUp();
            }

            @Override
            public void onRightClicked(int position) {

                Runnable deleteTrip = () -> {
                    // The trip is taken from recentTrips before the adapter row is removed, so the
                    // database delete gets the trip that was at the swiped position.
                    RecentTrip mTrip = recentTrips.get(position);
                    ((RecentTripsAdapter)(mAdapter)).mRecentTrips.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Rebinds the rows after the removed one so their bound positions match the
                    // list again.
                    mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                    try {
                        mainActivity.getDatabase().recentTrips().delete(mTrip);
                    } catch (IndexOutOfBoundsException e){
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.recordException(e);
                    }
                    // When the list is empty the activity's empty label is shown again, as
                    // recentTripsReadListener does on reload.
                    if (recentTrips.isEmpty()) {
                        mainActivity.findViewById(R.id.recent_list_empty).setVisibility(View.VISIBLE);
                    }
                };
                // The runnable runs at once on the calling thread.
                deleteTrip.run();
            }
        }, getContext().getString(R.string.delete));
    }

    private RecentTripsAdapter mAdapter = null;
    private ItemTouchHelper recentItemTouchHelper = null;
    /**
     * One final instance, so populateRecentTripsList can remove it before adding it again without
     * stacking duplicates. It lets the swipe controller draw its button on each pass.
     */
    private final RecyclerView.ItemDecoration recentSwipeDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            recentSwipeController.onDraw(c);
        }
    };
    /**
     * Called on every recent-trips read. It builds a new adapter over the latest list but reuses
     * the swipe controller and touch helper.
     */
    private void populateRecentTripsList() {
        if (recentSwipeController == null)
            initializeSwipeController();

        mAdapter = new RecentTripsAdapter(recentTrips, recentSwipeController);
        recentTripViews.setAdapter(mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Uses the solovyev LinearLayoutManager with auto-measure off, and turns off nested
        // scrolling so the list does not scroll on its own.
        llm.setAutoMeasureEnabled(false);
        recentTripViews.setNestedScrollingEnabled(false);
        recentTripViews.setLayoutManager(llm);

        if (recentItemTouchHelper == null)
            recentItemTouchHelper = new ItemTouchHelper(recentSwipeController);
        // ItemTouchHelper.attachToRecyclerView returns early when given the RecyclerView it is
        // already attached to, so repeat reloads do not attach twice.
        recentItemTouchHelper.attachToRecyclerView(recentTripViews);

        recentTripViews.removeItemDecoration(recentSwipeDecoration);
        recentTripViews.addItemDecoration(recentSwipeDecoration);
    }

    /**
     * Applies the saved trip. The route token fields have no state listener, so they are pushed
     * explicitly. Any pending "active_trip" in preferences is then applied on top, replacing from,
     * to and via.
     */
    private void onSavedSearchStateLoaded(RecentTrip savedSearchState, Calendar onCalendar) {
        searchState.setSavedTripState(savedSearchState, onCalendar);
        updateRoutesFields();
        updateSearchState();
    }

    /**
     * Copies the state's route lists into both token fields and their summary lines. It must be
     * called after any bulk state change, because token fields are not driven by state listeners.
     */
    public void updateRoutesFields() {
        List<Route> excludeRoutes = searchState.getExcludeRoutes();
        excludeRoutesField.setRoutes(excludeRoutes);
        updateExcludedRoutesDetailsView(excludeRoutes);

        List<Route> onlyRoutes = searchState.getOnlyRoutes();
        onlyRoutesField.setRoutes(onlyRoutes);
        updateOnlyRoutesDetailsView(onlyRoutes);
    }

    /**
     * Factory that stores the flag under "is_pinned" in the arguments bundle before returning the
     * fragment.
     */
    public static TripSearchFragment newInstance(boolean isPinned) {
        Bundle args = new Bundle();
        args.putBoolean("is_pinned", isPinned);

        TripSearchFragment trip = new TripSearchFragment();
        trip.setArguments(args);
        return trip;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole state is parcelled. onCreateView reads it back under the same key.
        outState.putParcelable("searchStateObject", searchState);
        super.onSaveInstanceState(outState);
        Log.d("TripSearchFragment", "onSaveInstanceState()");
    }

    /**
     * All nine view listeners must be attached before doCreate or doNotifyListeners, so the
     * initial values reach the views.
     */
    private void setSearchStateListeners() {
        searchState.setFromListener(fromChangedListener);
        searchState.setToListener(toChangedListener);
        searchState.setViaListener(viaChangedListener);
        searchState.setAdvancedModeListener(advancedModeListener);
        searchState.setTimeTypeListener(timeTypeListener);
        searchState.setAdvancedDateTimeListener(advancedDateTimeListener);
        searchState.setAlternativeStopsListener(alternativeStopsListener);
        searchState.setWalkDistanceListener(walkDistanceListener);
        searchState.setSelectedTransportationsListener(selectedTransportationsListener);
    }

    /**
     * Called when a Fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host that does not implement ConfigurableUIListener fails here, with a message
            // naming the activity.
            uiSettingsListener = (ConfigurableUIListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConfigurableUIListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // Registers the settings receiver only when the host exists. onDestroy unregisters it with
        // the same mainActivity.
        super.onCreate(savedInstance);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            LocalBroadcastManager.getInstance(mainActivity).registerReceiver(
                    settingChangedReceiver, new IntentFilter("setting_changed"));
        }
        uiSettingsListener.settingsInitialized(this);
    }

    private boolean hasInfoCardWithIdentifier(int identifier) {
        // Linear scan of the card container. Children that are not InfoItemView are skipped.
        for (int i = 0; i < cardViews.getChildCount(); i++) {
            View view = cardViews.getChildAt(i);
            if (view instanceof InfoItemView) {
                if (((InfoItemView) view).getItemIdentifier() == identifier) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Full width, with the same horizontal spacing on both sides and vertical spacing above. Index
     * 0 places the card first in the container.
     */
    private void addInfoCard(InfoItemView newView) {
        InfoItemView view = newView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.vertical_spacing);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);

        view.setLayoutParams(params);
        cardViews.addView(view, 0);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the activity captured in onCreate.
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(settingChangedReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up first, because the state listeners attached below write into
        // them at once.
        View view = inflater.inflate(R.layout.fragment_search_journey, container, false);

        scrollView = view.findViewById(R.id.scroll_view);
        cardViews = view.findViewById(R.id.cardViews);

        recentTripViews = view.findViewById(R.id.search_journey_last_journey_list);
        recentTripViews.setFocusable(false);

        from = view.findViewById(R.id.search_journey_from_text);
        fromSubtitle = view.findViewById(R.id.search_journey_from_subtitle_text);
        to = view.findViewById(R.id.search_journey_to_text);
        toSubtitle = view.findViewById(R.id.search_journey_to_subtitle_text);
        advancedButton = view.findViewById(R.id.search_journey_show_all_settings);
        via = view.findViewById(R.id.search_journey_via_text);
        viaSubtitle = view.findViewById(R.id.search_journey_via_subtitle_text);
        viaDeleteButton = view.findViewById(R.id.search_journey_via_delete);

        searchButton = (Button) view.findViewById(R.id.search_journey_search_button);
        searchButton.setOnClickListener(mOnClickListener);

        expansionLayout = view.findViewById(R.id.expansionLayout);
        expansionLayout.addListener(new ExpansionLayout.Listener() {
            @Override
            public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
                // Writing the expanded flag lets the advanced-mode listener set the button text to
                // match.
                searchState.setIsAdvanced(expanded);
            }
        });

        view.findViewById(R.id.search_journey_to).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_exclude_routes).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_only_routes).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_from).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_via).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_alter_trip_direction_button).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_show_all_settings).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_transportation).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.search_journey_via_delete).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.search_journey_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, FavoriteList.class);
                startActivityForResult(intent, FAVORITE);
            }
        });

        altStopsSwitch = view.findViewById(R.id.search_journey_alternative_stops);
        // The switch listener detaches itself while writing to the state, so the state's
        // alternativeStopsListener calling setChecked cannot re-enter it.
        altStopsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                Map<String, String> params = new HashMap<>(1);
                params.put("alternative", isChecked ? "1" : "0");
                btn.setOnCheckedChangeListener(null);
                searchState.setAllowAlternativeStops(isChecked);
                btn.setOnCheckedChangeListener(this);
            }
        });

        walkDistanceSwitch = view.findViewById(R.id.walkDistanceSwitch);
        walkDistanceSwitch.setOnCheckedChangeListener(walkDistanceSwitchListener);

        leaveAtEarliest = (Button) view.findViewById(R.id.search_journey_leave_at_earliest);
        leaveAtEarliest.setOnClickListener(mOnClickListener);

        arriveAtLatest = (Button) view.findViewById(R.id.search_journey_arrive_at_latest);
        arriveAtLatest.setOnClickListener(mOnClickListener);

        datePickerButton = (Button) view.findViewById(R.id.search_journey_datepicker);
        datePickerButton.setOnClickListener(mOnClickListener);

        timePickerButton = (Button) view.findViewById(R.id.search_journey_timepicker);
        timePickerButton.setOnClickListener(mOnClickListener);

        selectedTransportationsDetails = view.findViewById(R.id.transportation_method);
        excludeRoutesDetails = view.findViewById(R.id.search_journey_exclude_routes_text);
        excludeRoutesField = view.findViewById(R.id.excludeRoutesField);
        excludedRoutesAdapter = new RouteNumbersField.LineAdapter(this.getBaseActivity(), R.layout.line_number_token, R.id.textViewNumberToken);
        excludeRoutesField.setAdapter(excludedRoutesAdapter);
        excludeRoutesField.addTextChangedListener(new TextWatcher() {
            // On each keystroke the search text is stored as pending and a line search is sent.
            // The selected transportations filter it, but an empty set is sent when all are
            // selected. excludeRoutesSearchListener pairs the reply with the pending text.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i1) {
                searchState.setExcludeRoutesPendingSearch(ExcludeRoutesField.getSearchString(charSequence));
                SearchLines.request(0,
                        searchState.getExcludeRoutesPendingSearch(),
                        !searchState.getSelectedTransportations().isAllSelected() ?
                                searchState.getSelectedTransportations() : new HashSet<>(),
                        excludeRoutesSearchListener);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            public void afterTextChanged(Editable editable) { }
        });
        excludeRoutesField.setTokenListener(excludeRoutesListener);

        clearExcludeRoutes = view.findViewById(R.id.clearExcludeRoutes);
        clearExcludeRoutes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the field removes its tokens through the token listener, which keeps
                // the state and summary in step.
                excludeRoutesField.clear();
            }
        });

        onlyRoutesDetails = (TextView) view.findViewById(R.id.search_journey_only_routes_text);
        onlyRoutesField = view.findViewById(R.id.onlyRoutesField);
        onlyRoutesAdapter = new RouteNumbersField.LineAdapter(this.getBaseActivity(), R.layout.line_number_token, R.id.textViewNumberToken);

        onlyRoutesField.setAdapter(onlyRoutesAdapter);
        onlyRoutesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same flow as the excluded field, but it stores the only-routes pending text and
                // replies go to onlyRoutesSearchListener.
                searchState.setOnlyRoutesPendingSearch(IncludeRoutesField.getSearchString(s));
                SearchLines.request(0,
                        searchState.getOnlyRoutesPendingSearch(),
                        !searchState.getSelectedTransportations().isAllSelected() ?
                                searchState.getSelectedTransportations() : new HashSet<>(),
                        onlyRoutesSearchListener);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        onlyRoutesField.setTokenListener(onlyRoutesListener);
        clearOnlyRoutes = view.findViewById(R.id.clearOnlyRoutes);
        clearOnlyRoutes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onlyRoutesField.clear();
            }
        });

        // Recreation path. If the parcel is missing, a fresh state is built with the table-time
        // preference. Either way, listeners are attached and doNotifyListeners repaints the new
        // views. The database is not read on this path.
        if (savedInstanceState != null) {
            searchState = savedInstanceState.getParcelable("searchStateObject");
            if (searchState == null) {
                searchState = new SearchState();
                searchState.doCreate(Calendar.getInstance());
                boolean useTableTime = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).
                        getBoolean("key_show_table_time", false);
                searchState.setUseTableTime(useTableTime);
            }
            setSearchStateListeners();
            searchState.doNotifyListeners();

            updateRoutesFields();
        } else {
            // First-creation path. Listeners go on before doCreate so defaults appear at once. The
            // saved trip then loads asynchronously into tripStateListener, which may later replace
            // these values.
            searchState = new SearchState();
            setSearchStateListeners();
            searchState.doCreate(Calendar.getInstance());
            //noinspection unchecked
            mainActivity.getDatabase().tripState().readDefault(tripStateListener);
            // Table time defaults to false when the "key_show_table_time" preference has never
            // been set.
            boolean useTableTime = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).
                    getBoolean("key_show_table_time", false);
            searchState.setUseTableTime(useTableTime);
        }

        searchButton.setEnabled(true);


        // Show latest update info until it has been dismissed
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
        // The update card is shown unless a preference flag records that it was dismissed. Stored
        // setting 18 is checked next, and a missing row counts as not set.
        if (!sp.getBoolean("tag_show_alt_stops_disabled", false)) {
            mainActivity.getDatabase().settings().read(18, new DatabaseThread.ReadSingleListener<SaveState>() {
                @Override
                public void dataRead(final SaveState altStops) {
                    if (!isAdded()) {
                        return;
                    }
                    if (altStops == null || (altStops.getKey() == 18 && !altStops.getBooleanValue())) {
                        final InfoItemView v = new InfoItemView(mainActivity);
                        InfoItem item = new InfoItem(
                                getResources().getString(R.string.INFORMATION),
                                getResources().getString(R.string.LatestUpdate_Android));
                        v.setInfoItem(item);
                        v.doPopup();
                        v.setOnDismissListener(new InfoItemView.OnDismissListener() {
                            @Override
                            public void onDismiss(InfoItemView view) {
                                cardViews.removeView(v);
                                SharedPreferences.Editor editor = sp.edit();
                                // Dismissal sets the preference flag, so the card is never built
                                // again on later creations.
                                editor.putBoolean("tag_show_alt_stops_disabled", true);
                                editor.apply();
                            }
                        });
                        addInfoCard(v);
                    }
                }
            });
        }
        View travisAdView = view.findViewById(R.id.travis_ad);
        // The promotional banner stays hidden once closed. Otherwise the image name depends on
        // whether the locale is Swedish.
        if (!hasClosedTravisAd()) {
            String imageSlug = LanguageUtil.isLocaleSwedish(getContext()) ?
                    "ad_travis_ticket_swe" :
                    "ad_travis_ticket_eng";
            String bucketUrl = getString(R.string.base_bucket_url);
            RisImageLoader risImageLoader = new RisImageLoader(bucketUrl);
            ImageView travisAdImageView = view.findViewById(R.id.travis_button);
            travisAdImageView.setOnClickListener(v -> TicketUtil.openTravisStorePage(getBaseActivity()));
            view.findViewById(R.id.travis_close_button).setOnClickListener(v -> {
                travisAdView.setVisibility(View.GONE);
                setDoNotShowTravisAdAgain();
            });

            // Only show image when successfully loaded.
            // Otherwise keep hidden.
            risImageLoader.loadFromImageBucket(this, imageSlug, travisAdImageView,
                    () -> travisAdView.setVisibility(View.VISIBLE),
                    () -> travisAdView.setVisibility(View.GONE)
            );
        } else {
            travisAdView.setVisibility(View.GONE);
        }

        return view;
    }

    private void setDoNotShowTravisAdAgain() {
        // Written when the banner's close button is pressed and read by hasClosedTravisAd; false
        // means the banner has not been closed yet.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseActivity()).edit();
        editor.putBoolean("travis_ad_has_been_closed", true);
        editor.apply();
    }

    private boolean hasClosedTravisAd() {
        return PreferenceManager.getDefaultSharedPreferences(getBaseActivity())
                .getBoolean("travis_ad_has_been_closed", false);
    }

    private void storeRecentStop(RecentStop stop) {
        // Stamps the stop with the current time as last used. It passes a null listener, so
        // nothing waits for the write to finish.
        Calendar now = Calendar.getInstance();
        long timeMillis = now.getTimeInMillis();
        stop.getStop().setLastUsed(timeMillis);
        mainActivity.getDatabase().recentStops().write(stop, null);
    }


    private void updateSearchState(String fromLocation, String toLocation) {
        // Looks up each identifier and takes the first stop returned. It records that stop as
        // recent and sets it on the state. An empty result, failure or timeout leaves in place the
        // provisional stop built from the stored JSON.
        GetLocations.request(0, fromLocation, 1, true, new NetworkListener<List<Stop>>() {
            @Override
            public void onSuccess(int requestId, List<Stop> data) {
                if (data.size() > 0) {
                    storeRecentStop(new RecentStop(data.get(0)));
                    searchState.setFrom(data.get(0));
                }
            }

            @Override
            public Handler callbackHandler() {
                // Callbacks are posted to the UI thread, so the state listeners can touch views
                // directly.
                return getUiThreadHandler();
            }

            @Override
            public void onFailure(int requestId, Exception e) {
            }

            @Override
            public void onTimeout(int requestId) {
            }
        });
        GetLocations.request(0, toLocation, 1, true, new NetworkListener<List<Stop>>() {
            @Override
            public void onSuccess(int requestId, List<Stop> data) {
                if (data.size() > 0) {
                    storeRecentStop(new RecentStop(data.get(0)));
                    searchState.setTo(data.get(0));
                }
            }

            @Override
            public Handler callbackHandler() {
                return getUiThreadHandler();
            }

            @Override
            public void onFailure(int requestId, Exception e) {
            }

            @Override
            public void onTimeout(int requestId) {
            }
        });
    }

    /**
     * Applies a trip handed over through preferences under "active_trip" as JSON. It returns at
     * once when none is stored.
     */
    private void updateSearchState() {
        // read in state object from sharedprefs
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
        String json = sp.getString("active_trip", null);
        if (json == null) {
            return;
        }
        Gson gson = new Gson();
        TripSearchSpecification searchSpecification = gson.fromJson(json, TripSearchSpecification.class);
        // Provisional stops are built from the JSON name, coordinates and identifier so the fields
        // fill at once. The network lookup below may replace them with full stops.
        Stop fromStop = new Stop();
        fromStop.setName(searchSpecification.originCoordName);
        fromStop.setLatitude(searchSpecification.originCoordLat);
        fromStop.setLongitude(searchSpecification.originCoordLong);
        fromStop.setIdentifier(searchSpecification.originId);
        searchState.setFrom(fromStop);
        Stop toStop = new Stop();
        toStop.setName(searchSpecification.destCoordName);
        toStop.setLatitude(searchSpecification.destCoordLat);
        toStop.setLongitude(searchSpecification.destCoordLong);
        toStop.setIdentifier(searchSpecification.destId);
        searchState.setTo(toStop);
        Stop viaStop = new Stop();
        // The via carries only an identifier from the JSON.
        viaStop.setIdentifier(searchSpecification.viaId);
        searchState.setVia(viaStop);

        // remove from sharedprefs
        SharedPreferences.Editor editor = sp.edit();
        // The key is removed once read, so the handed-over trip is applied only once.
        editor.remove("active_trip");
        editor.apply();

        updateSearchState(searchSpecification.originId, searchSpecification.destId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Calendar now = Calendar.getInstance();
        // Runs on every start, including a return from a child activity, with the flag from
        // onActivityResult. It then reloads the recent list, which a search or a delete may have
        // changed.
        searchState.doStart(now, isReturningFromOtherActivity);
        isReturningFromOtherActivity = false;
        reloadRecentTrips();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is persisted on every pause, so a later fresh creation can restore it through
        // tripStateListener.
        RecentTrip tripSearchState = searchState.getTripState();

        storeTripSearchState(tripSearchState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set before the data check, so a cancelled or empty result still counts as a return for
        // the next onStart.
        isReturningFromOtherActivity = true;

        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FROM) {
                Stop fromStop = data.getParcelableExtra("stop");
                if (fromStop == null) {
                    // A missing from or to stop becomes Stop.NONE, so those listeners always get a
                    // non-null stop.
                    fromStop = Stop.NONE;
                }
                searchState.setFrom(fromStop);
            } else if (requestCode == TO) {
                Stop toStop = data.getParcelableExtra("stop");
                if (toStop == null) {
                    toStop = Stop.NONE;
                }
                searchState.setTo(toStop);
            } else if (requestCode == VIA) {
                Stop viaStop = data.getParcelableExtra("stop");
                // A missing via stays null, and viaChangedListener treats null as Stop.NONE.
                searchState.setVia(viaStop);
            } else if (requestCode == FAVORITE) {
                RecentTrip favoriteTripState = data.getParcelableExtra("favorite");
                searchState.setFavoriteTripState(favoriteTripState, Calendar.getInstance());
                // A chosen favourite is loaded with the current time and searched at once, without
                // a toast.
                search(false, SEARCH_WITH_FAVORITE);
            } else if (requestCode == TRANSPORTATION) {
                SelectedTransportations transportations = data.getParcelableExtra("selectedTransportationModes");
                searchState.setSelectedTransportations(transportations);
            } else if (requestCode == RATING_REQUEST) {
                RatingRequestCriterion rating = data.getParcelableExtra("rating_criterion");
                Calendar today = Calendar.getInstance();
                today = DateUtil.getStartOfDay(today);
                // The criterion is checked against the current time and the start of today. A card
                // is added only if none with this identifier is already shown.
                if (rating.isValid(Calendar.getInstance().getTimeInMillis(), today.getTimeInMillis())
                        && !hasInfoCardWithIdentifier(RATING_REQUEST)) {
                    // Setting 21 is written as 1 when the card is shown, 3 on a decline and 4 on
                    // an accept.
                    mainActivity.getDatabase().settings().write(new SaveState(21, 1L));
                    final InfoItemView v = new InfoItemView(mainActivity);
                    InfoItem item = new InfoItem(
                            getResources().getString(R.string.RATING_REQUEST_TITLE_ANDROID),
                            getResources().getString(R.string.RATING_REQUEST_BODY_ANDROID),
                            getResources().getString(R.string.YES),
                            getResources().getString(R.string.NO));
                    item.setIdentifier(RATING_REQUEST);
                    v.setInfoItem(item);

                    v.doPopup();
                    v.setOnDismissListener(new InfoItemView.OnDismissListener() {
                        @Override
                        public void onDismiss(InfoItemView view) {
                            cardViews.removeView(v);
                            Map<String, String> params = new HashMap<>();
                            params.put("choice", "dismiss");
                        }
                    });
                    v.setOnAnswerListener(new InfoItemView.OnAnswerListener() {
                        @Override
                        public void onClick(InfoItemView view, int answer) {
                            if (answer == 0) {
                                view.doCollapse();
                                mainActivity.getDatabase().settings().write(new SaveState(21, 3L));
                                Map<String, String> params = new HashMap<>();
                                params.put("choice", "decline");
                            } else if (answer == 1) {
                                mainActivity.gotoGooglePlayPage();
                                mainActivity.getDatabase().settings().write(new SaveState(21, 4L));
                                view.doCollapse();
                                Map<String, String> params = new HashMap<>();
                                params.put("choice", "accept");
                            }
                        }
                    });
                    addInfoCard(v);
                }
            }
        }
    }

    /**
     * The int parameter shadows the field, so the model is reached through this.searchState
     * throughout.
     */
    private void search(boolean toast, int searchState) {
        if (this.searchState.isValid()) {
            Intent detailedTripIntent = new Intent(mainActivity, TripListActivity.class);
            // Parameters are built for the current time, so relative settings resolve when the
            // search is sent.
            TripSearchParameters parameters = this.searchState.getSearchParameters(Calendar.getInstance());
            if (searchState == SEARCH_WITH_BUTTON) {
                Map<String, String> params = new HashMap<>();
                params.put("From_place", this.searchState.getFrom().getName());
                params.put("From_place_type", this.searchState.getFrom().getType());
                params.put("searchDate", DateUtil.getDateTimeString(Calendar.getInstance().getTimeInMillis()));
                params.put("To_place", this.searchState.getTo().getName());
                params.put("To_place_type", this.searchState.getTo().getType());
                params.put("travelDate", DateUtil.getDateTimeString(this.searchState.getTimeMillis()));
                params.put("travelDateType", parameters.getDateType() + "");
                params.put("tableTime", !parameters.getRealtime() + "");
            }
            detailedTripIntent.putExtra("search_trip_parameters", parameters);

            // The last-used time is stamped before the trip is saved, so the saved recent trip
            // carries it.
            this.searchState.setLastUsed(System.currentTimeMillis());
            new RecentTripSaver(new RecentTripSaver.OnRecentTripSavedListener() {
                @Override
                public void onRecentTripSaved(RecentTrip trip) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                    SharedPreferences.Editor editor = sp.edit();
                    // Once the asynchronous save finishes, the saved trip's id is stored under
                    // "tag_search_journey".
                    editor.putLong("tag_search_journey", trip.getId());
                    editor.apply();
                }
            }).saveRecentTrip(mainActivity.getResApplication(), this.searchState.getTripState(), true);
            // The trip state goes along as "favorite_trip". The request code RATING_REQUEST sends
            // the return to the rating branch of onActivityResult.
            detailedTripIntent.putExtra("favorite_trip", this.searchState.getTripState());
            // For results see onActivityResult
            startActivityForResult(detailedTripIntent, RATING_REQUEST);
        } else if (toast) {
            toast(R.string.from_and_to_must_be_populated);
        }
    }

    private void setIsTimeOfDeparture(boolean isTimeOfDeparture) {
        // The buttons show the opposite of the active mode: for departure time, leaveAtEarliest is
        // disabled and arriveAtLatest enabled, and the other way round for arrival.
        leaveAtEarliest.setEnabled(!isTimeOfDeparture);
        arriveAtLatest.setEnabled(isTimeOfDeparture);
    }

    private void setDate(Calendar date) {
        String dateString = DateUtil.formatDate(date, this.mainActivity);
        // Upper-cases only the first character, so a formatted string starting "to" reads "To…".
        // The formatted string must be non-empty.
        datePickerButton.setText(String.format("%s%s", dateString.substring(0, 1).toUpperCase(), dateString.substring(1)));
    }

    private void launchDatePicker() {
        // Opens on the state's advanced date, which must use the zero-based month the dialog
        // expects.
        new DatePickerDialog(mainActivity, mDatePickerOnClick, searchState.getAdvancedYear(), searchState.getAdvancedMonth(), searchState.getAdvancedMonthDay()).show();
    }

    private void setTime(Calendar time) {
        String timeString = DateUtil.getTimeString(time.getTimeInMillis());
        // Converts the time string to the device's 12- or 24-hour clock setting.
        timePickerButton.setText(DateUtil.formatClockToLocalSetting(timeString, this.getContext()));
    }

    private void launchTimePicker() {
        Calendar time = searchState.getAdvancedTime();
        // The picker follows the device's 24-hour setting and starts from the state's advanced
        // time.
        new TimePickerDialog(mainActivity, mTimeSetListener, time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), DateUtil.is24Hour(this.getContext())).show();
    }

    private void setAdvancedMode(boolean advanced) {
        Log.d("TripSearchFragment", "TripSearchFragment.setIsAdvanced() advanced: " + advanced);
        if (advanced) {
            // Passing false expands or collapses without animation, and the button label switches
            // between its open and close texts.
            expansionLayout.expand(false);
            advancedButton.setText(R.string.close_advanced_mode);
        } else {
            expansionLayout.collapse(false);
            advancedButton.setText(R.string.open_advanced_mode);
        }
    }

    public void reloadRecentTrips() {
        // Reads recent trips asynchronously with the argument 10. Results reach
        // recentTripsReadListener, which rebuilds the list.
        new RecentTripsReader(recentTripsReadListener).readRecentTrips(getBaseActivity().getResApplication(), 10);
    }

    private void updateExcludedRoutesDetailsView(List<Route> excludedRoutes) {
        // An empty excluded list reads as the NONE string; otherwise a comma-separated list of the
        // routes is shown after StringUtil.beautify.
        if (excludedRoutes.size() == 0) {
            excludeRoutesDetails.setText(mainActivity.getResources().getString(R.string.NONE));
            return;
        }
        String commaSeparatedString = Route.getCommaSeparatedList(excludedRoutes);
        excludeRoutesDetails.setText(StringUtil.beautify(commaSeparatedString));
    }

    public void updateOnlyRoutesDetailsView(List<Route> onlyRoutes) {
        // An empty only-routes list reads as the ALL string, since nothing is restricted;
        // otherwise the routes are listed as for excluded routes.
        if (onlyRoutes.size() == 0) {
            onlyRoutesDetails.setText(mainActivity.getResources().getString(R.string.ALL));
            return;
        }
        String commaSeparatedString = Route.getCommaSeparatedList(onlyRoutes);
        onlyRoutesDetails.setText(StringUtil.beautify(commaSeparatedString));
    }

    private void scrollUp() {
        // Posted to the ScrollView's queue, so the scroll runs after pending layout changes from
        // the new state.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void storeTripSearchState(RecentTrip tripSearchState) {
        // newStates is true when any stop still needs a database save. Then the trip state is
        // written from a stop callback; otherwise it is written directly at the end.
        boolean newStates = tripSearchState.getFrom().needsDbSave() || tripSearchState.getTo().needsDbSave() || tripSearchState.getVia().needsDbSave();
        Stop lastWrite = null;
        // Picks the stop whose callback writes the trip state, in the order via, to, from. For
        // example, if from and via both need saving, the from callback only stores its id, and the
        // via callback writes the trip.
        if (tripSearchState.getVia().needsDbSave()) {
            lastWrite = tripSearchState.getVia();
        } else if (tripSearchState.getTo().needsDbSave()) {
            lastWrite = tripSearchState.getTo();
        } else if (tripSearchState.getFrom().needsDbSave()) {
            lastWrite = tripSearchState.getFrom();
        }
        final Stop lastWriteFinal = lastWrite;
        final RecentTrip modifiedTripState = tripSearchState;
        // Clears the stored trip state first, so at most one saved trip remains after the write
        // below.
        mainActivity.getDatabase().tripState().deleteAll();
        if (tripSearchState.getFrom().needsDbSave()) {
            mainActivity.getDatabase().recentStops().write(new RecentStop(tripSearchState.getFrom()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop recentStop) {
                    // The new database id is copied into the trip's stop, so the saved trip refers
                    // to the stored stop.
                    modifiedTripState.getFrom().setId(recentStop.getId());
                    if (lastWriteFinal == modifiedTripState.getFrom()) {
                        mainActivity.getDatabase().tripState().write(modifiedTripState);
                    }
                }
            });
        }
        if (modifiedTripState.getTo().needsDbSave()) {
            mainActivity.getDatabase().recentStops().write(new RecentStop(tripSearchState.getTo()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop recentStop) {
                    modifiedTripState.getTo().setId(recentStop.getId());
                    if (lastWriteFinal == modifiedTripState.getTo()) {
                        mainActivity.getDatabase().tripState().write(modifiedTripState);
                    }
                }
            });
        }
        if (modifiedTripState.getVia().needsDbSave()) {
            mainActivity.getDatabase().recentStops().write(new RecentStop(tripSearchState.getVia()), new DatabaseThread.WriteListener<RecentStop>() {
                @Override
                public void dataWritten(RecentStop recentStop) {
                    modifiedTripState.getVia().setId(recentStop.getId());
                    // Via is first in the lastWrite order, so whenever it needs saving it is
                    // always the writer, and no comparison is needed.
                    mainActivity.getDatabase().tripState().write(modifiedTripState);
                }
            });
        }
        if (!newStates) {
            mainActivity.getDatabase().tripState().write(modifiedTripState);
        }
    }

    private void toast(final int id) {
        // Posted to the UI thread, so this can be called from any thread.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity, id, Toast.LENGTH_LONG).show();
            }
        };
        mainActivity.runOnUiThread(run);
    }

    private NetworkListener<List<SearchLines.LineResponse>> excludeRoutesSearchListener = new NetworkListener<List<SearchLines.LineResponse>>() {
        @Override
        public void onSuccess(int requestId, List<SearchLines.LineResponse> data) {
            // Replies may arrive after detachment. The check stops getResources() being called
            // without a host.
            if (!TripSearchFragment.this.isAdded()) {
                return;
            }
            List<Route> routes = new ArrayList<>();

            for (SearchLines.LineResponse lineResponse : data) {
                Transportation transportation = lineResponse.getTransportation();
                // Each reply line becomes a Route with its number, the plural display name of its
                // transport, the transport key and its colour.
                String transportationDisplayName = getResources().getString(transportation.getPluralNameRes());
                routes.add(new Route(lineResponse.lineNumber, transportationDisplayName, transportation.getKey(), lineResponse.getColor()));
            }
            // The pending text is passed with the results, so the adapter can match them to the
            // current input.
            excludedRoutesAdapter.setSearchData(routes, searchState.getExcludeRoutesPendingSearch());
        }

        @Override
        public Handler callbackHandler() {
            return getUiThreadHandler();
        }

        @Override
        public void onFailure(int requestId, Exception e) { }

        @Override
        public void onTimeout(int requestId) { }
    };

    private NetworkListener<List<SearchLines.LineResponse>> onlyRoutesSearchListener = new NetworkListener<List<SearchLines.LineResponse>>() {
        @Override
        public void onSuccess(int requestId, List<SearchLines.LineResponse> data) {
            if (!TripSearchFragment.this.isAdded()) {
                return;
            }
            List<Route> routes = new ArrayList<>();

            for (SearchLines.LineResponse lineResponse : data) {
                Transportation transportation = lineResponse.getTransportation();
                String transportationDisplayName = getResources().getString(transportation.getPluralNameRes());
                routes.add(new Route(lineResponse.lineNumber, transportationDisplayName, transportation.getKey(), lineResponse.getColor()));
            }
            // Same mapping as the excluded listener, but it feeds the only-routes adapter with its
            // own pending text.
            onlyRoutesAdapter.setSearchData(routes, searchState.getOnlyRoutesPendingSearch());
        }

        @Override
        public Handler callbackHandler() {
            return getUiThreadHandler();
        }

        @Override
        public void onFailure(int requestId, Exception e) { }

        @Override
        public void onTimeout(int requestId) { }
    };

    private CompoundButton.OnCheckedChangeListener walkDistanceSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Map<String, String> params = new HashMap<>(1);
            params.put("alternative", isChecked ? "1" : "0");
            // Detached while writing to the state, so walkDistanceListener's programmatic
            // setChecked cannot re-enter this listener.
            buttonView.setOnCheckedChangeListener(null);
            searchState.setMaxWalkDistance(isChecked ? RecentTrip.MAX_WALK_DISTANCE_MIN : RecentTrip.MAX_WALK_DISTANCE_DEFAULT);
            buttonView.setOnCheckedChangeListener(this);
        }
    };

    public static String getTitle(Activity activity) {
        // Static so a host can get the title without a fragment instance.
        return activity.getString(R.string.SEARCH);
    }

    public String getName() {
        return NAME;
    }

    public Map<Integer, String> getSettings() {
        // The search screen exposes no settings, so a new empty map is returned on each call.
        return new HashMap<>();
    }
}
