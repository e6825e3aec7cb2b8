/*
 * Token-entry field for route numbers, where each chosen route is shown as a colored token. While
 * the field is empty and unfocused it shows a single placeholder token, which subclasses supply
 * through getEmptyStateObject and getEmptyStateText. The placeholder is added and removed on focus
 * changes and in setRoutes, and it is filtered out of client listener callbacks and of getRoutes.
 * The placeholder is recognized by reference, so a subclass must return the same instance on every
 * call. Adding a complete route drops incomplete tokens with the same route number.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteNumbersField extends TokenCompleteTextView<Route> {
	/**
	 * Suggestion list adapter, which renders each route with its color and transport name.
	 */
	public static class LineAdapter extends ArrayAdapter<Route> {

		public LineAdapter(final Context context, final int resource, final int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			Route route = getItem(position);

			if (route != null) {
				TextView tokenView = (TextView) v.findViewById(R.id.textViewNumberToken);
				// The route color is added onto the token's background drawable, giving each line
				// its own tint.
				tokenView.getBackground().setColorFilter(route.color, PorterDuff.Mode.ADD);

				TextView textView = (TextView) v.findViewById(R.id.transportName);
				textView.setText(route.getTransportName());
			}

			return v;
		}

		/**
		 * Replaces all items and then applies the search string; the ArrayAdapter filter runs
		 * asynchronously, so the filtered list can arrive after this returns.
		 */
		public void setSearchData(final List<Route> routes, final String searchString) {
			this.clear();

			for (Route route : routes) {
				this.add(route);
			}

			this.getFilter().filter(searchString);
			Log.d("LineAdapter", "Filtering by search string " + searchString);
			this.notifyDataSetChanged();
		}
	}

	protected abstract String getEmptyStateText();

	protected abstract Route getEmptyStateObject();

	private TokenListener<Route> clientTokenListener;

	public RouteNumbersField(final Context context) {
		super(context);
		init();
	}

	public RouteNumbersField(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public RouteNumbersField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	/**
	 * Shared by all constructors: it configures token behavior, shows the placeholder and installs
	 * the internal listeners.
	 */
	private void init() {
		allowCollapse(false);
		// Suggestions start after one typed character; space, comma, semicolon and period end a
		// token, and at most 10 tokens are kept.
		setThreshold(1);
		setSplitChar(new char[]{' ', ',', ';', '.'});
		setTokenLimit(10);
		allowDuplicates(false);

		// Add initial internal token for the empty state; it is not passed to the client listener
		addObject(getEmptyStateObject());

		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
				// On Done the typed text is turned into a token, and focus is cleared 100 ms
				// later.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performCompletion();

					// Clear focus a short moment later
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							clearFocus();
						}
					}, 100);
				}
				// Returning false leaves the event unconsumed, so the default editor action still
				// runs.
				return false;
			}
		});

		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// An unfocused field with no tokens gets the placeholder back, and gaining focus
				// removes it so the user starts with an empty field.
				if (!hasFocus && getObjects().size() == 0) {
					addObject(getEmptyStateObject());
				} else if (hasFocus()) {
					removeObject(getEmptyStateObject());
				}
			}
		});

		// The internal listener is registered with super, because this class overrides
		// setTokenListener to keep the client listener separately.
		super.setTokenListener(new TokenListener<Route>() {
			@Override
			public void onTokenAdded(final Route token) {
				removeIncompleteDuplicates(token);

				if (clientTokenListener != null && token != getEmptyStateObject()) {
					clientTokenListener.onTokenAdded(token);
				}
			}

			@Override
			public void onTokenRemoved(final Route token) {
				if (clientTokenListener != null && token != getEmptyStateObject()) {
					clientTokenListener.onTokenRemoved(token);
				}
			}
		});
	}

	@Override
	public void setTokenListener(final TokenListener<Route> clientTokenListener) {
		// Does not replace the internal listener; callbacks reach the client only through it.
		this.clientTokenListener = clientTokenListener;
	}

	@Override
	protected View getViewForObject(final Route route) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView view = (TextView) layoutInflater.inflate(R.layout.textview_number_token, (ViewGroup) getParent(), false);
		view.getBackground().setColorFilter(route.color, PorterDuff.Mode.ADD);

		CharSequence displayText;
		// The placeholder shows the subclass text; real routes show their route number.
		if (route == getEmptyStateObject()) {
			displayText = getEmptyStateText();
		} else {
			displayText = route.getRouteNumber();
		}
		view.setText(displayText);

		return view;
	}

	@Override
	protected Route defaultObject(final String s) {
		if (getAdapter().getCount() == 1) {
			return (Route) getAdapter().getItem(0);
		} else if (getAdapter().getCount() > 1) {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				Route route = (Route) getAdapter().getItem(i);
				if (route.getRouteNumber().equals(s)) {
					return route;
				}
			}
			return (Route) getAdapter().getItem(0);
		}
		return Route.NONE;
	}

	public List<Route> getRoutes() {
		// Works on a copy, so removing the placeholder does not touch the field's tokens.
		List<Route> rv = new ArrayList<Route>(getObjects());
		rv.remove(getEmptyStateObject());
		return rv;
	}

	public void setRoutes(final List<Route> newRoutes) {
		// Remove all from _internal_ representation, including the empty-state object
		getObjects().clear();
		this.clear();

		// Add all given by client
		for (Route route : newRoutes) {
			addObject(route);
		}

		// If the field does not have focus and given routes is empty: Represent as the empty-state token
		if (!hasFocus() && newRoutes.size() == 0) {
			addObject(getEmptyStateObject());
		}
	}

	/**
	 * Removes duplicate tokens with the same route number.
	 * A complete route removes any incomplete tokens with its route number;
	 * an incomplete route is removed again if a complete token with its route number exists.
	 */
	private void removeIncompleteDuplicates(final Route route) {
		// For example, if an incomplete "4" token exists and a complete "4" is added, the
		// incomplete one is removed.
		if (route.isComplete()) {
			// Completed route: Remove any previous incomplete variants
			for (Route existingRoute : getObjects()) {
				if (!existingRoute.isComplete() && existingRoute.getRouteNumber().equals(route.getRouteNumber())) {
					removeObject(existingRoute);
				}
			}
		} else {
			// Route is incomplete: Don't add if there's already a complete one
			boolean replaceWithComplete = false;
			for (Route existingRoute : getObjects()) {
				if (existingRoute.isComplete() && existingRoute.getRouteNumber().equals(route.getRouteNumber())) {
					replaceWithComplete = true;
				}
			}

			if (replaceWithComplete) {
				// The newly added token is removed again, which leaves the existing complete one.
				removeObject(route);
			}
		}
	}

	/**
	 * Keeps only the digits of the typed text, so "17 X" becomes "17"; null or empty text gives an
	 * empty string.
	 */
	public static String getSearchString(final CharSequence text) {
		if (text != null && text.length() > 0) {
			return text.toString().replaceAll("[^0-9]", "");
		}

		return "";
	}
}
