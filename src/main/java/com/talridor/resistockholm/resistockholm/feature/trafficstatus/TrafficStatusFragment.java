/*
 * Drives a screen with two tabs: a live traffic status list, and a form for searching deviations
 * with a list of recent searches below it. Traffic status passes from GetTrafficStatus through a
 * database read of stored events, a merge in filterTrafficEvents, a database update and finally
 * renderList, and each step is started from the previous step's callback. The deviation form edits
 * the single deviationSearch field in place, updateDeviationSearchView copies it back to the card,
 * and doSearch sends it to GetDeviations and then records it in the search history. The shown tab
 * is held as the disabled state of its own tab button, stored in the database under key 20000, and
 * reported to the host activity as numbered settings, so a pinned copy of the screen can restore
 * both the tab and the search.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.deviations.Deviation;
import com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.TrafficEvent;
import com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.TrafficTypes;
import com.talridor.resistockholm.resistockholm.backend.network.GetDeviations;
import com.talridor.resistockholm.resistockholm.backend.network.GetTrafficStatus;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.SearchLines;
import com.talridor.resistockholm.resistockholm.commonmodel.DeviationSearch;
import com.talridor.resistockholm.resistockholm.commonmodel.RecentStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.talridor.resistockholm.resistockholm.commonmodel.SaveState;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;
import com.talridor.resistockholm.resistockholm.commonmodel.Transportation;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUI;
import com.talridor.resistockholm.resistockholm.commonui.ConfigurableUIListener;
import com.talridor.resistockholm.resistockholm.commonui.UIConfigurationProvider;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.commonui.fragment.BaseFragment;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.feature.stopselection.StopSelector;
import com.talridor.resistockholm.resistockholm.util.DateUtil;
import com.talridor.resistockholm.resistockholm.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Needs a host activity that implements ConfigurableUIListener and UIConfigurationProvider, which
 * onAttach checks. ConfigurableUI lets the host read getSettings and getName, and the swipe
 * listener refreshes the traffic status.
 */
public class TrafficStatusFragment extends BaseFragment implements ConfigurableUI, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Key under which the host's settings provider looks up this screen's pinned settings; getName
	 * also returns it.
	 */
	public static final String NAME = "TrafficStatusFragment";

	private static final int DEVIATIONS = 0;
	private static final int TRAFFIC = 0;
	/**
	 * Request code for the stop picker started by stopButtonListener and matched in
	 * onActivityResult.
	 */
	private static final int STOP = 2;

	/**
	 * Tab state values, saved in the database under key 20000 and reported as setting 14007 in
	 * string form, so the deviations tab becomes "1".
	 */
	static final int SHOWING_TRAFFIC_STATE = 0;
	static final int SHOWING_DEVIATIONS = 1;

	private TextView reloadTime;
	private TextView reloadError;
	private ViewGroup trafficStatus;

	private SwipeRefreshLayout swipeRefreshLayout;

	private List<TrafficTypes> trafficStatusList;
	/**
	 * Time the screen last became visible, set in onVisible. Zero means it has not been shown yet,
	 * and markInfoAsRead ignores zero.
	 */
	private long mDisplayedTime = 0;
	/**
	 * One flag per caller so the shared progress bar stays visible while either flag is set; see
	 * showProgressBar.
	 */
	private boolean mShowProgressbarTraffic = false;
	private boolean mShowProgressbarDeviations = false;
	/**
	 * True between onResume and onPause. Failure toasts are shown only while it holds.
	 */
	private boolean isActivityResumed;
	private ConfigurableUIListener uiSettingsListener;
	private UIConfigurationProvider uiSettingsProvider;
	/**
	 * Starts from the is_starting argument. It is cleared once a pinned search has been chosen, or
	 * when no pinned settings exist.
	 */
	private boolean isLoadingPinnedScreen;
	/**
	 * Becomes true once renderList has added at least one card. A failed fetch hides the reload
	 * time only while it is still false.
	 */
	private boolean isShowingTrafficStatus;

	private TextView deviationsTitle;
	private DeviationsSearchCard deviationsSearchCard;
	private DeviationSearchListCard deviationsSearchHistoryCard;
	private Button deviationsButton;
	private Button trafficStateButton;
	/**
	 * Views hidden by the last tab switch, so the next switch back can make exactly these visible
	 * again and then forget them.
	 */
	private Set<View> hiddenTrafficStateViews = new HashSet<>();
	private Set<View> hiddenDeviationsViews = new HashSet<>();
	/**
	 * The search currently shown in the form. Listeners change this object in place rather than
	 * replacing it.
	 */
	private DeviationSearch deviationSearch = DeviationSearch.getDefault();
	/**
	 * Settings fetched for a pinned screen, keyed by setting number. It stays null until the fetch
	 * returns, and findPinnedSearch reads it to find the matching stored search.
	 */
	private Map<Integer, String> pinnedScreenSettingsInitial;

	/**
	 * Makes the given object the current search, keeping that same instance, and redraws the form.
	 * With inferAdvancedMode set, the search first decides for itself whether it needs advanced
	 * mode.
	 */
	public void updateDeviationSearch(DeviationSearch deviationSearch, boolean inferAdvancedMode) {
		this.deviationSearch = deviationSearch;
		if (inferAdvancedMode) {
			this.deviationSearch.inferAdvancedMode();
		}
		updateDeviationSearchView(this.deviationSearch);
	}

	/**
	 * Receives the tab saved under key 20000 by loadSavedState. An unknown value or no stored row
	 * falls back to the traffic tab. The first traffic fetch starts only after the tab is chosen,
	 * so its progress bar follows the visible tab.
	 */
	private DatabaseThread.ReadSingleListener<SaveState> initialStateListener = new DatabaseThread.ReadSingleListener<SaveState>() {
		@Override
		public void dataRead(SaveState data) {
			// Database callbacks can arrive after the fragment has been detached, when its views
			// and activity can no longer be used.
			if (!isAdded()) {
				return;
			}

			if (data != null) {
				switch (data.getIntValue()) {
					case SHOWING_TRAFFIC_STATE:
						doShowTrafficState();
						break;
					case SHOWING_DEVIATIONS:
						doShowDeviations();
						break;
					default:
						doShowTrafficState();
						break;
				}
			} else {
				doShowTrafficState();
			}
			fetchTrafficState(false);
		}
	};

	/**
	 * Receives the stored searches, then reads the recent stops so each search can hold a full
	 * Stop object. It then orders the searches by recent use, fills the history card and picks
	 * which one becomes the current search.
	 */
	private DatabaseThread.ReadListener<List<DeviationSearch>> deviationsHistoryListener
		= new DatabaseThread.ReadListener<List<DeviationSearch>>() {
		@Override
		public void dataRead(final List<DeviationSearch> deviationSearches) {
			if (!isAdded()) {
				return;
			}

			getBaseActivity().getDatabase().recentStops().readAll(new DatabaseThread.ReadListener<List<RecentStop>>() {
				@Override
				public void dataRead(List<RecentStop> stops) {
					if (!isAdded()) {
						return;
					}

					// Maps stop id to Stop, built from the recent stops. A search whose stop id is
					// not among them keeps its stop unchanged.
					final Map<Long, Stop> mapping = new HashMap<>();
					for (final RecentStop stop : stops) {
						mapping.put(stop.getStop().getId(), stop.getStop());
					}
					for (final DeviationSearch deviationSearch : deviationSearches) {
						final Stop stop = mapping.get(deviationSearch.getSelectedStopId());
						if (stop != null) {
							deviationSearch.setSelectedStop(stop);
						}
					}

					// Sorting happens before the pick, so index 0 is whichever entry
					// RECENT_USE_COMPARATOR places first.
					Collections.sort(deviationSearches, DeviationSearch.RECENT_USE_COMPARATOR);
					deviationsSearchHistoryCard.setDeviationSearches(deviationSearches);

					// When history exists, a pinned start prefers the search that matches all five
					// pinned settings and otherwise falls back to the first entry.
					// isLoadingPinnedScreen is then cleared, so later reloads (after a search or a
					// delete) pick the first entry. If the pinned settings have not arrived yet,
					// the map is still null and the first entry is used.
					if (deviationSearches.size() > 0) {
						if (isLoadingPinnedScreen && pinnedScreenSettingsInitial != null) {
							DeviationSearch pinnedSearch = findPinnedSearch(deviationSearches);
							if (pinnedSearch != null) { // found search
								updateDeviationSearch(pinnedSearch, true);
							}
							else {
								updateDeviationSearch(deviationSearches.get(0), true);
							}
							isLoadingPinnedScreen = false;
						} else {
							updateDeviationSearch(deviationSearches.get(0), true);
						}
					} else {
						// With no history, the current search stays as it is and is only redrawn,
						// with advanced mode inferred.
						updateDeviationSearch(deviationSearch, true);
					}

					// Settings keys: 14006 transportation, 14008 routes, 14009 stop, 14010 from date, 14011 to date
					uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14006, "" + deviationSearch.getSelectedTransportationDbString());
					// Reports the chosen search to the host after every history load, so a pin
					// made later carries the search now in the form. A missing date goes out as
					// "-1"; otherwise the value is the date's epoch milliseconds.
					uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14008, "" + deviationSearch.getSelectedRoutesCommaSeparated());
					uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14009, "" + deviationSearch.getSelectedStop().getIdentifier());
					uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14010, deviationSearch.hasFromDate() ? "" + deviationSearch.getFromDate().getTimeInMillis() : "-1");
					uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14011, deviationSearch.hasToDate() ? "" + deviationSearch.getToDate().getTimeInMillis() : "-1");
				}
			});
		}
	};

	/**
	 * Returns the first search whose transportation, routes, stop and both dates all match the
	 * pinned strings, or null when none does. pinnedScreenSettingsInitial must be non-null. Each
	 * comparison is done by the DeviationSearch matcher, so how a missing setting is treated is
	 * decided there.
	 */
	private DeviationSearch findPinnedSearch(List<DeviationSearch> deviationSearches) {
		for(DeviationSearch deviationSearch : deviationSearches) {
			String settingTransportation = pinnedScreenSettingsInitial.get(14006);
			String settingRoutes = pinnedScreenSettingsInitial.get(14008);
			String settingStop = pinnedScreenSettingsInitial.get(14009);
			String settingFromDate = pinnedScreenSettingsInitial.get(14010);
			String settingToDate = pinnedScreenSettingsInitial.get(14011);

			boolean transportationMatches = deviationSearch.matchesTransportationDbString(settingTransportation);
			boolean routesMatch = deviationSearch.matchesRoutesCommaSeparatedString(settingRoutes);
			boolean stopMatches = deviationSearch.matchesStopIdentifier(settingStop);
			boolean fromDateMatches = deviationSearch.matchesFromDate(settingFromDate);
			boolean toDateMatches = deviationSearch.matchesToDate(settingToDate);

			boolean matches = transportationMatches && routesMatch && stopMatches && fromDateMatches && toDateMatches;

			if (matches) {
				Log.d("PinnedScreen", "Pinned search db id " + deviationSearch.getId());
				return deviationSearch;
			}
		}

		return null;
	}

    /**
     * Both tab buttons share this listener. The shown tab's button is disabled, so a click means a
     * switch to the other tab. The new tab is reported as setting 14007 and saved under key 20000,
     * so a normal start reopens it.
     */
    private View.OnClickListener tabButtonsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isShowingDeviations()) {
				doShowTrafficState();
				uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14007, String.valueOf(SHOWING_TRAFFIC_STATE));
				getBaseActivity().getDatabase().settings().write(new SaveState(20000, SHOWING_TRAFFIC_STATE));
			}
			else if (isShowingTrafficState()) {
				doShowDeviations();
				uiSettingsListener.settingChanged(TrafficStatusFragment.this, 14007, String.valueOf(SHOWING_DEVIATIONS));
				getBaseActivity().getDatabase().settings().write(new SaveState(20000, SHOWING_DEVIATIONS));
			}
		}
	};

    /**
     * Creates the fragment with the is_starting flag in its arguments. When true, onCreateView
     * first tries to restore a pinned screen and only then falls back to the saved tab.
     */
    public static TrafficStatusFragment newInstance(boolean isStarting){
        Bundle args = new Bundle();
		args.putBoolean("is_starting", isStarting);
        TrafficStatusFragment fragment = new TrafficStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the activity to both callback interfaces up front. A host missing either one fails
     * here with a message that names both, not later at first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		try {
			uiSettingsListener = (ConfigurableUIListener) activity;
			uiSettingsProvider = (UIConfigurationProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ConfigurableUIListener and UIConfigurationProvider");
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the flag stored by newInstance, so the fragment must be created through it for the
		// arguments to exist.
		isLoadingPinnedScreen = getArguments().getBoolean("is_starting");
		Log.d("PinnedScreen", "isLoadingPinnedScreen: " + isLoadingPinnedScreen);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and listeners, shows the traffic tab as a default and starts the history
        // load. It then chooses the tab: from the pinned settings on a pinned start, otherwise
        // from the saved state. Both paths end in a traffic fetch.
        View v = inflater.inflate(R.layout.fragment_trafficstatus, container, false);

		deviationsTitle = (TextView) v.findViewById(R.id.search_deviations_title);

		deviationsSearchCard = (DeviationsSearchCard) v.findViewById(R.id.newSearchCard);
		deviationsSearchCard.setTransportationListener(transportationListener);
		deviationsSearchCard.setSearchTextListener(searchTextListener);
		deviationsSearchCard.setStopButtonListener(stopButtonListener);
		// The clear buttons start hidden; updateDeviationSearchView shows them once a stop or a
		// date is set.
		deviationsSearchCard.showClearStopButton(false);
		deviationsSearchCard.setDateButtonListener(dateButtonListener);
		deviationsSearchCard.showClearDateRangeButton(false);
		deviationsSearchCard.setSelectedRoutesListener(selectedRoutesListener);
		deviationsSearchCard.setSearchButtonListener(searchButtonListener);
		deviationsSearchCard.setAdvancedButtonListener(advancedButtonListener);

		deviationsSearchHistoryCard = (DeviationSearchListCard) v.findViewById(R.id.recentDeviationSearches);
		deviationsSearchHistoryCard.setSearchClickListener(recentSearchClickListener);
		deviationsSearchHistoryCard.setSearchDeleteListener(deleteRecentClickListener);
		// Limits the history card to 10 searches.
		deviationsSearchHistoryCard.setSizeLimit(10);

        trafficStateButton = (Button) v.findViewById(R.id.trafficStateButton);
        trafficStateButton.setOnClickListener(tabButtonsListener);

        deviationsButton = (Button) v.findViewById(R.id.deviationsButton);
        deviationsButton.setOnClickListener(tabButtonsListener);

        reloadTime = (TextView) v.findViewById(R.id.fragment_trafficstatus_reload_time);
        reloadError = (TextView) v.findViewById(R.id.fragment_trafficstatus_error);
        trafficStatus = (ViewGroup) v.findViewById(R.id.trafficstatus_list);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.traffic_status_swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);

		// Must run after every view above is bound, since it touches the tab buttons, the search
		// cards and the refresh layout. It also sets the disabled-button state that
		// isShowingTrafficState reads.
		doShowTrafficState();

		// Runs alongside the settings lookup below. The history callback uses the pinned settings
		// only if they have already arrived.
		loadDeviationsHistory();

		if (isLoadingPinnedScreen) {
			uiSettingsProvider.getSettings(NAME, new UIConfigurationProvider.SettingsCallback() {
				@Override
				public void onSettingsFetched(Map<Integer, String> settings) {
					// Stored even when null, so the history callback can test it.
					pinnedScreenSettingsInitial = settings;

					if (settings != null) {
						// Setting 14007 holds the tab as a string. Any other value, or a missing
						// key, keeps the traffic tab set above and does not call
						// settingsInitialized.
						String stateFromPin = settings.get(14007);
						if (stateFromPin != null) {
							if (stateFromPin.equals(Integer.toString(SHOWING_TRAFFIC_STATE))) {
								doShowTrafficState();
								uiSettingsListener.settingsInitialized(TrafficStatusFragment.this);
							} else if (stateFromPin.equals(Integer.toString(SHOWING_DEVIATIONS))) {
								// Pin was on the deviations tab
								updateDeviationSearch(deviationSearch, false);
								// Shown after the form is redrawn from the current search, so the
								// tab opens with its fields filled.
								doShowDeviations();
								uiSettingsListener.settingsInitialized(TrafficStatusFragment.this);
							}
						}
					}
					// The traffic fetch runs whichever tab was chosen; it shows the progress bar
					// only when the traffic tab is visible.
					fetchTrafficState(false);
				}

				@Override
				public void onNoSettingsFound() {
					// Without pinned settings this is a normal start: the saved tab is loaded and
					// the host is told initialization is done.
					isLoadingPinnedScreen = false;
					loadSavedState();
					uiSettingsListener.settingsInitialized(TrafficStatusFragment.this);
				}
			});
		} else { // normal start, no attempt to load pinned
			loadSavedState();
		}

        return v;
    }

	/**
	 * Reads the tab stored under key 20000; initialStateListener applies it.
	 */
	private void loadSavedState() {
		getBaseActivity().getDatabase().settings().read(20000, initialStateListener);
	}

	/**
	 * Reads the stored searches into deviationsHistoryListener, with both filter arguments null.
	 * It is called at start, after a delete and after each successful search.
	 */
	private void loadDeviationsHistory() {
		getBaseActivity().getDatabase().deviationSearches().read(null, null, deviationsHistoryListener);
	}

    @Override
    public void onResume() {
        super.onResume();
		// Marks the moment the screen became visible; onPause uses it as the cutoff for read
		// events.
		isActivityResumed = true;
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
		isActivityResumed = false;
        // Passes the time the screen was last shown to the database as the cutoff for marking
        // traffic events read. Nothing is marked if the screen was never shown.
        markInfoAsRead(mDisplayedTime);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result, or one with no data, leaves the search unchanged.
		if (data == null) {
			return;
		}

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case STOP:
				// Only the stop picker's result is handled. The chosen stop comes back as the
				// "stop" extra and is shown right away, without a full redraw.
				deviationSearch.setSelectedStop((Stop) data.getParcelableExtra("stop"));

				deviationsSearchCard.setStopText(deviationSearch.getSelectedStop().getName());
				deviationsSearchCard.showClearStopButton(deviationSearch.hasSelectedStop());
				break;
			default:
				break;
		}
	}

    /**
     * Adds or removes one transportation and redraws, because the selection decides between the
     * metro toggles and the route field, and whether search is enabled.
     */
    private DeviationsSearchCard.TransportationListener transportationListener = new DeviationsSearchCard.TransportationListener() {
		@Override
		public void onTransportationSelectionChanged(Transportation transportation, boolean selected) {
			if (selected) {
				deviationSearch.addSelectedTransportation(transportation);
			}
			else {
				deviationSearch.removeSelectedTransportation(transportation);
			}

			updateDeviationSearchView(deviationSearch);
		}
	};

	private DeviationsSearchCard.StopButtonListener stopButtonListener = new DeviationsSearchCard.StopButtonListener() {
		@Override
		public void onStopButtonClick(DeviationsSearchCard sender) {
			// Opens the stop picker with request code STOP; onActivityResult applies the stop it
			// returns.
			Intent intent = new Intent(getBaseActivity(), StopSelector.class);
			intent.putExtra("title", getString(R.string.select_from_title));
			intent.putExtra("locationtype", "1");
			intent.putExtra("initial_search_string", "");
			TrafficStatusFragment.this.startActivityForResult(intent, STOP);
		}

		@Override
		public void onClearStopClick(DeviationsSearchCard sender) {
			// Resets the stop to Stop.NONE and redraws the whole form.
			deviationSearch.setSelectedStop(Stop.NONE);
			updateDeviationSearch(deviationSearch, false);
		}
	};

	/**
	 * Each picker opens on the stored date, or on today if none is stored. It writes back into the
	 * search's own Calendar and creates one on first use. Calendar.set(year, month, day) leaves
	 * that Calendar's time-of-day fields as they were.
	 */
	private DeviationsSearchCard.DateButtonListener dateButtonListener = new DeviationsSearchCard.DateButtonListener() {
		@Override
		public void onFromButtonClick(final DeviationsSearchCard sender) {
			Calendar cal;
			if (deviationSearch.getFromDate() != null) {
				cal = deviationSearch.getFromDate();
			}
			else {
				cal = Calendar.getInstance();
			}

			DatePickerDialog d = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					if (deviationSearch.getFromDate() == null) {
						deviationSearch.setFromDate(Calendar.getInstance());
					}

					// Changes the stored Calendar in place. When a date already existed, the
					// dialog was opened from this same object.
					deviationSearch.getFromDate().set(year, month, day);

					sender.setFromDateText(DateUtil.getDateString(deviationSearch.getFromDate().getTimeInMillis()));

					updateDeviationSearchView(deviationSearch);
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

			// The from date cannot be earlier than the current moment.
			d.getDatePicker().setMinDate(System.currentTimeMillis());
			d.show();
		}

		@Override
		public void onToButtonClick(final DeviationsSearchCard sender) {
			Calendar cal;
			if (deviationSearch.getToDate() != null) {
				cal = deviationSearch.getToDate();
			}
			else {
				cal = Calendar.getInstance();
			}

			DatePickerDialog d = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					if (deviationSearch.getToDate() == null) {
						deviationSearch.setToDate(Calendar.getInstance());
					}
					deviationSearch.getToDate().set(year, month, day);

					sender.setToDateText(DateUtil.getDateString(deviationSearch.getToDate().getTimeInMillis()));

					updateDeviationSearchView(deviationSearch);
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

			// The to date cannot come before the from date, or before now when no from date is
			// set. For example, a from date on the 10th rules out picking the 9th.
			d.getDatePicker().setMinDate(deviationSearch.getFromDate() != null ? deviationSearch.getFromDate().getTimeInMillis() : System.currentTimeMillis());
			d.show();
		}

		@Override
		public void onClearDateClick(DeviationsSearchCard sender) {
			// Clears both dates together, so doSearch then sends no date range.
			deviationSearch.setFromDate(null);
			deviationSearch.setToDate(null);

			updateDeviationSearchView(deviationSearch);
		}
	};


    private DeviationsSearchCard.AdvancedButtonListener advancedButtonListener = new DeviationsSearchCard.AdvancedButtonListener() {
		@Override
		public void onAdvancedButtonClicked(DeviationsSearchCard sender) {
			// Toggles advanced mode. In basic mode the form shows no stop or dates, and doSearch
			// does not send them.
			deviationSearch.setIsAdvanced(!deviationSearch.isAdvanced());
			updateDeviationSearchView(deviationSearch);
		}
	};

	private DeviationsSearchCard.SearchTextListener searchTextListener = new DeviationsSearchCard.SearchTextListener() {
		@Override
		public void onSearchTextChange(DeviationsSearchCard sender, String searchText) {
			// Looks up lines matching the typed text, limited to the selected transportations.
			// When all transportations are selected, an empty set is passed instead of the full
			// one. The first argument is the local metro, 0. Results arrive in
			// linesSearchListener.
			int metro = 0;
			Set<Transportation> validTransportations = deviationSearch.areAllTransportationsSelected() ? new HashSet<Transportation>()
					: deviationSearch.getSelectedTransportations();

			SearchLines.request(
					metro,
					searchText,
					validTransportations,
					linesSearchListener);
		}
	};

	private DeviationSearchListCard.OnSearchClickListener recentSearchClickListener = new DeviationSearchListCard.OnSearchClickListener() {
		@Override
		public void onSearchClick(DeviationSearchListCard sender, DeviationSearch search) {
			// Makes the chosen history entry the current search, runs it, and scrolls to the top
			// so the form is in view.
			updateDeviationSearch(search, false);
			doSearch(search);
			scrollUp();
		}
	};

	private DeviationSearchListCard.OnSearchDeleteListener deleteRecentClickListener = new DeviationSearchListCard.OnSearchDeleteListener() {
		@Override
		public void onSearchDelete(DeviationSearchListCard sender, final DeviationSearch search) {
			// Asks for confirmation. Only Yes deletes the entry and reloads the history list; No
			// just closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(getBaseActivity(),R.style.AlertDialogTheme2)
					.setTitle(R.string.DELETE_DEVIATION_SEARCH_TITLE)
					.setMessage(R.string.DELETE_DEVIATION_SEARCH_BODY)
					.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getBaseActivity().getDatabase().deviationSearches().delete(search);
							loadDeviationsHistory();
						}
					})
					.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();

			dialog.show();
		}
	};

	private DeviationsSearchCard.SelectedRoutesListener selectedRoutesListener = new DeviationsSearchCard.SelectedRoutesListener()
	{
		@Override
		public void onSelectedRoutesChange(DeviationsSearchCard sender, List<Route> selected) {
			// Route and metro line changes update the search only; the card already shows them, so
			// no redraw follows.
			deviationSearch.setSelectedRoutes(selected);
		}

		@Override
		public void onGreenMetroSelection(DeviationsSearchCard sender, boolean isSelected) {
			if (isSelected) {
				deviationSearch.selectGreenMetro(getContext());
			}
			else {
				deviationSearch.deselectGreenMetro(getContext());
			}
		}

		@Override
		public void onRedMetroSelection(DeviationsSearchCard sender, boolean isSelected) {
			if (isSelected) {
				deviationSearch.selectRedMetro(getContext());
			}
			else {
				deviationSearch.deselectRedMetro(getContext());
			}
		}

		@Override
		public void onBlueMetroSelection(DeviationsSearchCard sender, boolean isSelected) {
			if (isSelected) {
				deviationSearch.selectBlueMetro(getContext());
			}
			else {
				deviationSearch.deselectBlueMetro(getContext());
			}
		}
	};

	private DeviationsSearchCard.SearchButtonListener searchButtonListener = new DeviationsSearchCard.SearchButtonListener() {
		@Override
		public void onSearchButtonClicked(DeviationsSearchCard sender) {
			doSearch(deviationSearch);
		}
	};

    /**
     * Turns line search results into Route objects for the route field, labelling each with the
     * plural name of its transportation. Timeouts and failures leave the current routes in place.
     */
    private NetworkListener<List<SearchLines.LineResponse>> linesSearchListener = new NetworkListener<List<SearchLines.LineResponse>>() {
		@Override
		public void onSuccess(int id, List<SearchLines.LineResponse> lineResponses) {
			if (!isAdded()) {
				return;
			}

			List<Route> availableRoutes = new ArrayList<>();
			for (final SearchLines.LineResponse r : lineResponses) {
				final Transportation transportation = r.getTransportation();
				final String route = getResources().getString(transportation.getPluralNameRes());
				availableRoutes.add(new Route(r.lineNumber, route, transportation.getKey(), r.getColor()));
			}

			deviationsSearchCard.setAvailableRoutes(availableRoutes);
		}

		@Override
		public void onTimeout(int id) {

		}

		@Override
		public void onFailure(int id, Exception e) {

		}

		@Override
		public Handler callbackHandler() {
			return getUiThreadHandler();
		}
	};

	/**
	 * Searches for deviations matching the given search.
	 */
	private void doSearch(DeviationSearch search) {

		// Builds the transport filter as comma-separated keywords. For example, BUS and METRO give
		// "bus,metro," and then "bus,metro" after trimming. The order follows the set's iteration
		// order, and a transportation with no case here adds nothing.
		StringBuilder transportTypes= new StringBuilder();
		for (Transportation transportation : search.getSelectedTransportations()) {
			switch (transportation) {
				case BOAT:
					transportTypes.append("ship,");
					break;
				case TRAIN:
					transportTypes.append("train,");
					break;
				case METRO:
					transportTypes.append("metro,");
					break;
				case BUS:
					transportTypes.append("bus,");
					break;
				case TRAM:
					transportTypes.append("tram,");
					break;
			}
		}

		transportTypes = new StringBuilder(StringUtil.trimTrailingComma(transportTypes.toString()));
		String line = search.getSelectedRoutesCommaSeparated();
		// The stop is sent only in advanced mode; basic mode sends an empty stop.
		String stopPointId = search.isAdvanced() ? search.getSelectedStop().getIdentifier() : "";

		String fromDate = null;
		String toDate = null;

		if (search.isAdvanced()) {

			// A date range is sent only when a to date exists. A to date alone gets today as its
			// from date, and that is also stored in the search. A from date alone sends no dates
			// at all.
			if (search.getToDate() != null) {
				if (search.getFromDate() == null) {
					search.setFromDate(Calendar.getInstance());
				}
				fromDate = DateUtil.getDateString(search.getFromDate().getTimeInMillis());
				toDate = DateUtil.getDateString(search.getToDate().getTimeInMillis());
			}
		}


		// Once a reply succeeds, it shows the result, stamps the search as used, saves it and
		// reloads the history so the entry moves to its new place.
		GetDeviations.request(
				0,
				line,
				transportTypes.toString(),
				stopPointId,
				fromDate,
				toDate,
				new NetworkListener<List<Deviation>>() {
					@Override
					public void onSuccess(int id, List<Deviation> deviationList) {
						if (!isAdded()) {
							return;
						}

						// A non-empty result opens DeviationsActivity with the list as a
						// parcelable extra; an empty one only shows a toast.
						if (deviationList instanceof ArrayList && deviationList.size() != 0) {
							Intent i = new Intent(getBaseActivity(), DeviationsActivity.class);
							i.putParcelableArrayListExtra("deviation_list", (ArrayList<? extends Parcelable>) deviationList);
							startActivity(i);
						}

						if (deviationList.size() == 0) {
							Toast.makeText(getBaseActivity(), getResources().getString(R.string.NO_DEVIATIONS_FOUND), Toast.LENGTH_SHORT).show();
						}

						// Set only after a successful reply, so a failed search does not change
						// the history order.
						search.setLastUsed(Calendar.getInstance());
						getBaseActivity().getDatabase().deviationSearches().update(search);

						loadDeviationsHistory();

						deviationsSearchCard.hideSearchButtonProgressBar();
					}

					@Override
					public void onTimeout(int id) {
						// A timeout is handled exactly like a failure with no exception.
						onFailure(id, null);
					}

					@Override
					public void onFailure(int id, Exception e) {
						if (!isAdded()) {
							return;
						}

						deviationsSearchCard.hideSearchButtonProgressBar();
					}

					@Override
					public Handler callbackHandler() {
						return getUiThreadHandler();
					}
				}
		);
	}

	/**
	 * Copies every part of the search into the card, so it can be called after any change.
	 * Transportations are cleared before being selected again, so deselected ones do not stay
	 * checked.
	 */
	private void updateDeviationSearchView(DeviationSearch deviationSearch) {
		deviationsSearchCard.setAdvancedMode(deviationSearch.isAdvanced());

		deviationsSearchCard.clearTransportations();
		for (Transportation t : deviationSearch.getSelectedTransportations()) {
			deviationsSearchCard.selectTransportation(t, true);
		}

		// When only metro is selected, the line toggles replace the free route field.
		if (deviationSearch.isOnlyMetroSelected()) {
			deviationsSearchCard.hideRoutesField();
			deviationsSearchCard.showMetroToggles();
		}
		else {
			deviationsSearchCard.showRoutesField();
			deviationsSearchCard.hideMetroToggles();
		}

		deviationsSearchCard.setRoutes(deviationSearch.getSelectedRoutes());

		deviationsSearchCard.setGreenMetroSelected(deviationSearch.isGreenMetroSelected(getContext()));
		deviationsSearchCard.setRedMetroSelected(deviationSearch.isRedMetroSelected(getContext()));
		deviationsSearchCard.setBlueMetroSelected(deviationSearch.isBlueMetroSelected(getContext()));

		// The stop and dates appear only in advanced mode. Otherwise the card shows the ALL and
		// NOW texts even if values are stored, and the clear buttons follow the same rule.
		boolean hasStopSelected = deviationSearch.isAdvanced() && deviationSearch.hasSelectedStop();
		deviationsSearchCard.setStopText(hasStopSelected ? deviationSearch.getSelectedStop().getName() : getResources().getString(R.string.ALL));
		deviationsSearchCard.showClearStopButton(hasStopSelected);

		boolean hasFromDate = deviationSearch.isAdvanced() && deviationSearch.hasFromDate();
		deviationsSearchCard.setFromDateText(hasFromDate ? DateUtil.getDateString(deviationSearch.getFromDate().getTimeInMillis()) : getResources().getString(R.string.NOW));

		boolean hasToDate = deviationSearch.isAdvanced() && deviationSearch.hasToDate();
		deviationsSearchCard.setToDateText(hasToDate ? DateUtil.getDateString(deviationSearch.getToDate().getTimeInMillis()) : getResources().getString(R.string.NOW));

		deviationsSearchCard.showClearDateRangeButton(hasFromDate || hasToDate);

		// Search needs at least one selected transportation.
		deviationsSearchCard.setSearchEnabled(deviationSearch.getSelectedTransportations().size() > 0);
	}

    /**
     * Zero means the screen was never shown, so nothing is marked.
     */
    private void markInfoAsRead(long timestamp) {
        if (timestamp == 0) {
			return;
		}

        BaseActivityNew app = getBaseActivity();
        app.database().markTrafficEventsAsRead(app, timestamp, null);
    }

    /**
     * Starts the traffic load. A swipe relies on the swipe spinner instead of the progress bar,
     * and a non-swipe load while the deviations tab is shown shows neither.
     */
    private void fetchTrafficState(final boolean isSwipe) {
		if (!isSwipe && isShowingTrafficState()) {
			showProgressBar(true, TRAFFIC);
		}

		final BaseActivityNew activity = getBaseActivity();
		GetTrafficStatus.request(0, getContext(), new NetworkListener<List<TrafficTypes>>() {
			@Override
			public void onSuccess(int id, List<TrafficTypes> data) {
				if (!isAdded()) {
					return;
				}

				// Kept for filterTrafficEvents and renderList, which run after the database read
				// and update that follow.
				trafficStatusList = data;
				activity.database().loadTrafficEvents(activity, trafficEventsReadListener);

				// Clearing the error text makes the visibility update below hide the error line.
				reloadError.setText("");
				updateTraficStatusErrorMessageVisibility();
			}

			@Override
			public void onFailure(int id, Exception e) {
				if (!isAdded()) {
					return;
				}

				// Stops whichever indicator this load started.
				if (isSwipe) {
					stopRefreshing();
				}
				else {
					showProgressBar(false, TRAFFIC);
				}

				// The toast appears only while resumed, so failures in the background stay silent;
				// the error line is set either way.
				if (isActivityResumed) {
					toast(R.string.AN_ERROR_OCCURED_WHILE_FETCHING_DATA_FROM_SERVER);
				}
				if (!isShowingTrafficStatus) {
					// nothing has been rendered yet, so hide the reload time
					reloadTime.setVisibility(View.GONE);
				}
				reloadError.setText(activity.getText(R.string.ERROR_NO_TRAFFIC_STATUS));
				updateTraficStatusErrorMessageVisibility();
			}

			@Override
			public void onTimeout(int id) {
				onFailure(id, null);
			}

			@Override
			public Handler callbackHandler() {
				return getUiThreadHandler();
			}
		});
    }

	private void updateTraficStatusErrorMessageVisibility() {
		// Visible only on the traffic tab with non-empty error text. Each tab switch checks it
		// again.
		boolean showTraficStatusError = isShowingTrafficState() && reloadError.getText().length() > 0;
    	reloadError.setVisibility(showTraficStatusError ? View.VISIBLE : View.GONE);
	}

	/**
	 * Second step: merges the fresh events with the stored ones, then writes the merged list back
	 * before anything is rendered.
	 */
	private DatabaseThread.ReadListener<List<TrafficEvent>> trafficEventsReadListener = new DatabaseThread.ReadListener<List<TrafficEvent>>() {
		@Override
		public void dataRead(List<TrafficEvent> dbTrafficEvents) {
			if (!isAdded()) {
				return;
			}

			// Uses trafficStatusList from the latest successful fetch, which was set before this
			// read started.
			List<TrafficEvent> list = filterTrafficEvents(trafficStatusList, dbTrafficEvents);

			BaseActivityNew activity = getBaseActivity();
			if (activity != null) {
				activity.database().updateTrafficEvents(activity, list, trafficEventsUpdateListener);
			}
		}
	};

	/**
	 * Last step: stamps the reload time, rebuilds the cards and clears both the swipe spinner and
	 * the progress bar.
	 */
	private DatabaseThread.UpdateListener<List<TrafficEvent>> trafficEventsUpdateListener = new DatabaseThread.UpdateListener<List<TrafficEvent>>() {
		@Override
		public void dataUpdated(List<TrafficEvent> response) {
			if (!isAdded()) {
				return;
			}

			reloadTime.setText(getBaseActivity().getResources().getString(R.string.TRAFFIC_STATE)
					+ " "
					+ getBaseActivity().getResources().getString(R.string.at_time)
					+ " "
					+ DateUtil.formatClockToLocalSetting(DateUtil.getTimeString(System.currentTimeMillis()), getContext()));
			renderList(getBaseActivity());
			stopRefreshing();
			showProgressBar(false, TRAFFIC);
		}
	};

	/**
	 * Flattens the events of the given traffic types into one list, updating each event
	 * from its stored counterpart in the database, if any.
	 **/
	private List<TrafficEvent> filterTrafficEvents(List<TrafficTypes> trafficStatusList, List<TrafficEvent> newTrafficEvents) {
		// Takes time proportional to fresh events times stored events. Each fresh event is changed
		// in place: it gets its parent's type and the stored state of the first stored event with
		// the same id. trafficStatusList therefore holds the same updated objects.
		ArrayList<TrafficEvent> trafficEvents = new ArrayList<>();

		for (TrafficTypes trafficTypes : trafficStatusList) {
			for (TrafficEvent newTrafficEvent : trafficTypes.Events) {
				newTrafficEvent.setType(trafficTypes.Type); // copy the type from parent
				for (TrafficEvent repo : newTrafficEvents) {
					if (repo.idEquals(newTrafficEvent)) {
						newTrafficEvent.updateFromDatabase(repo);
						break;
					}
				}

				trafficEvents.add(newTrafficEvent);
			}
		}

		return trafficEvents;
    }

    /**
     * Public way to refresh traffic status, also used by onRefresh. It scrolls to the top right
     * away, without waiting for the load.
     */
    public void reload(boolean isSwipe) {
        fetchTrafficState(isSwipe);
        scrollUp();
    }

    private void scrollUp() {
        final Activity activity = getBaseActivity();
		if (activity == null)
			return;

        final ScrollView scrollview = ((ScrollView) activity.findViewById(R.id.trafficstatus_scrollview));
        // Posted to the view's queue so the scroll runs after pending layout work.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Rebuilds every traffic card from scratch on each call, so no stale cards remain. With no
     * data yet it only clears the list.
     */
    public void renderList(Activity activity) {
		if(activity == null || trafficStatus == null) {
			return;
		}

        trafficStatus.removeAllViews();

        LayoutInflater layoutInflater = activity.getLayoutInflater();

        if (trafficStatusList == null) {
			return;
		}

        for (TrafficTypes trafficType : trafficStatusList) {
            // Each traffic type gets its own card
            CardView cardview = new CardView(activity);

            // Each card holds a nested vertical linear layout
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            cardview.addView(linearLayout);

            // Set correct layout params for the cards
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) activity.getResources().getDimension(R.dimen.horizontal_spacing);
            params.rightMargin = (int) activity.getResources().getDimension(R.dimen.horizontal_spacing);
            params.topMargin = (int) activity.getResources().getDimension(R.dimen.vertical_spacing_small);
            params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.vertical_spacing_small);
            cardview.setLayoutParams(params);

            // Add the header with the traffic type name
			View row = layoutInflater.inflate(R.layout.row_traffictype, null);
            ((TextView) row.findViewById(R.id.traffictype_heading)).setText(trafficType.getName());

            // Add the icons to the header
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.row_traffictype_icons);
            int paddingFlags = (int) activity.getResources().getDimension(R.dimen.icon_spacing);
            int widthAndHeight = (int) activity.getResources().getDimension(R.dimen.icon_side_small);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);

            // Header icons: a planned-events icon when there are planned events, then always one
            // final icon, warning or resolved.
            if(trafficType.hasPlannedEvents()) {
                ImageView iconPlanned = new ImageView(activity);
                iconPlanned.setLayoutParams(iconLayoutParams);
                iconPlanned.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_storningsinfo_planerad));
                iconPlanned.setPadding(paddingFlags, paddingFlags, paddingFlags, paddingFlags);
                layout.addView(iconPlanned);
            }

            // Always add one of the two icons at the end: either 'warning' if there are disturbances,
            // or 'resolved' otherwise
            ImageView iconEnd = new ImageView(activity);
            iconEnd.setLayoutParams(iconLayoutParams);
            iconEnd.setPadding(paddingFlags, paddingFlags, paddingFlags, paddingFlags);
            if (trafficType.hasDisturbances()) {
                iconEnd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_varning));
            }
            else {
                iconEnd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_storningsinfo_atgardad));
            }
            layout.addView(iconEnd);


            // Add the header, which contains the name and icons
            linearLayout.addView(row);

            // Add the messages for the traffic type
            for (TrafficEvent trafficEvent : trafficType.getTrafficEvents()) {
				// Skip events with id "0"
				if (trafficEvent.getEventId().equals("0")) 
					continue;
					
                row = layoutInflater.inflate(R.layout.row_trafficevent, null);
                TextView trafficevent_heading = (TextView) row.findViewById(R.id.trafficevent_heading);
                TransportIcon transportIcon = (TransportIcon) row.findViewById(R.id.trafficEventTransportIcon);
                transportIcon.setColor(trafficEvent.getColor(activity));
                transportIcon.setLetter(trafficEvent.getIconLetter(), getResources().getColor(R.color.white),
                        20.0F);

                TextView trafficevent_body = (TextView) row.findViewById(R.id.trafficevent_body);

                trafficevent_heading.setText(trafficEvent.getTrafficLine());
                // New events get bold, light red body text.
                if (trafficEvent.isNewAsInt() == 1) {
                    trafficevent_body.setTextColor(activity.getResources().getColor(R.color.light_red));
					trafficevent_body.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                trafficevent_body.setText(trafficEvent.getMessage());

                linearLayout.addView(row);
            }
            trafficStatus.addView(cardview);
            // Set inside the loop, so an empty list of traffic types leaves it false.
            isShowingTrafficStatus = true;
        }
    }

	/**
	 * Records the flag for the given id before any early return, so the bar's state is right on a
	 * later call. The bar is shown while either flag is true and hidden only when both are false.
	 * It is synchronized because the flags are read and written together.
	 */
	public synchronized void showProgressBar(boolean value, int id) {
		if (id == TRAFFIC) {
			mShowProgressbarTraffic = value;
		}
		else if (id == DEVIATIONS) {
			mShowProgressbarDeviations = value;
		}

		final Activity activity = getBaseActivity();
		if (activity == null)
			return;

		final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.fragment_trafficstatus_progressbar);
		if (progressBar == null)
			return;

		if (mShowProgressbarTraffic || mShowProgressbarDeviations) {
			progressBar.setVisibility(View.VISIBLE);
		}
		else {
			progressBar.setVisibility(View.GONE);
		}
	}

    public void onVisible() {
        // Called from onResume; marks the start of the current viewing for markInfoAsRead.
        mDisplayedTime = System.currentTimeMillis();
    }

	private void toast(final int message) {
        final Activity a = getBaseActivity();
        if (a != null) {
            // Posts to the UI thread, so it can be called from any thread.
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(a, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

	private void stopRefreshing() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Switches to the traffic tab: disables its own button to mark it as shown, hides and
	 * remembers the deviation views, then restores the views that the last switch to deviations
	 * hid. Swipe refresh works only on this tab.
	 */
	private void doShowTrafficState() {
		swipeRefreshLayout.setEnabled(true);
		trafficStateButton.setEnabled(false);
		deviationsButton.setEnabled(true);
		deviationsTitle.setVisibility(View.GONE);
		hiddenDeviationsViews.add(deviationsTitle);
		deviationsSearchCard.setVisibility(View.GONE);
		hiddenDeviationsViews.add(deviationsSearchCard);
		deviationsSearchHistoryCard.setVisibility(View.GONE);
		hiddenDeviationsViews.add(deviationsSearchHistoryCard);
		updateTraficStatusErrorMessageVisibility();

		for (View v : hiddenTrafficStateViews) {
			v.setVisibility(View.VISIBLE);
		}
		hiddenTrafficStateViews.clear();
	}

	/**
	 * Mirror of doShowTrafficState: hides and remembers the reload time and the traffic list, and
	 * turns swipe refresh off while the search form is shown.
	 */
	private void doShowDeviations() {
		swipeRefreshLayout.setEnabled(false);
		deviationsButton.setEnabled(false);
		trafficStateButton.setEnabled(true);
		reloadTime.setVisibility(View.GONE);
		hiddenTrafficStateViews.add(reloadTime);
		trafficStatus.setVisibility(View.GONE);
		hiddenTrafficStateViews.add(trafficStatus);
		updateTraficStatusErrorMessageVisibility();

		for (View v : hiddenDeviationsViews) {
			v.setVisibility(View.VISIBLE);
		}
		hiddenDeviationsViews.clear();
	}

	/**
	 * The shown tab is the one whose button is disabled, as set by the two methods above.
	 */
	private boolean isShowingTrafficState() {
		return !trafficStateButton.isEnabled();
	}

	private boolean isShowingDeviations() {
		return !deviationsButton.isEnabled();
	}

	@Override
	public void onRefresh() {
		reload(true);
	}

	/**
	 * Snapshot used for pinning. The tab is always included; the search settings only on the
	 * deviations tab. Missing dates become empty strings, and findPinnedSearch compares these
	 * strings on a later pinned start.
	 */
	@Override
	public Map<Integer, String> getSettings() {
		Map<Integer, String> settings = new HashMap<>();
		settings.put(14007, isShowingTrafficState() ? String.valueOf(SHOWING_TRAFFIC_STATE) : String.valueOf(SHOWING_DEVIATIONS));

		// The current search settings are only stored while the deviations tab is shown
		if (isShowingDeviations()) {
			settings.put(14006, deviationSearch.getSelectedTransportationDbString());
			settings.put(14008, deviationSearch.getSelectedRoutesCommaSeparated());
			settings.put(14009, deviationSearch.getSelectedStop().getIdentifier());
			settings.put(14010, deviationSearch.hasFromDate() ? "" + deviationSearch.getFromDate().getTimeInMillis() : "");
			settings.put(14011, deviationSearch.hasToDate() ? "" + deviationSearch.getToDate().getTimeInMillis() : "");
		}
		return settings;
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Tab title taken from resources; it needs only an activity, not a fragment instance.
	 */
	public static String getTitle(Activity activity) {
		return activity.getResources().getString(R.string.TRAFFIC_STATUS_TAB_ANDROID);
	}

}
