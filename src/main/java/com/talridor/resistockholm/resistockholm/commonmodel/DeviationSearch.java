/*
 * Holds a filter for service deviations: the chosen transport modes, stop, routes and an optional
 * date range, plus a last-used time and a database id. Selections are edited through add/remove
 * and per-metro-color helpers, and removing a mode also drops its routes. Fields are rendered for
 * display through an Android Context and serialised to database strings, and the matches* methods
 * compare them against stored strings. isSameAs compares filter content, and RECENT_USE_COMPARATOR
 * orders saved searches newest first.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;

import com.google.gson.Gson;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviationSearch implements DatabaseEntity
{
    /**
     * Static initialisers run in source order, so this list must be filled before DEFAULT is built
     * below: getDefault constructs an instance whose field initialiser reads it.
     */
    private static final List<Transportation> AVAILABLE_TRANSPORTATIONS;
    static
    {
        AVAILABLE_TRANSPORTATIONS = new ArrayList<>();
        AVAILABLE_TRANSPORTATIONS.add(Transportation.METRO);
        AVAILABLE_TRANSPORTATIONS.add(Transportation.TRAIN);
        AVAILABLE_TRANSPORTATIONS.add(Transportation.TRAM);
        AVAILABLE_TRANSPORTATIONS.add(Transportation.BUS);
        AVAILABLE_TRANSPORTATIONS.add(Transportation.BOAT);
        AVAILABLE_TRANSPORTATIONS.add(Transportation.PUBLIC_MOBILITY_SERVICES);
    }
    /**
     * One shared instance built at class load; getDefault returns a fresh one for callers that
     * edit it.
     */
    public static final DeviationSearch DEFAULT = getDefault();

    /**
     * Advanced-mode flag, set directly or derived by inferAdvancedMode.
     */
    private boolean advanced;
    /**
     * Stays -1 until setId assigns a database id.
     */
    private long id = -1;

    /**
     * A new search starts with every available mode selected, including the two that getDefault
     * removes.
     */
    private SelectedTransportations selectedTransportations = SelectedTransportations.fromList(AVAILABLE_TRANSPORTATIONS);
    private Stop selectedStop = Stop.NONE;
    /**
     * Kept apart from selectedStop: fromDatabase sets only this id, so selectedStop stays
     * Stop.NONE until a Stop is set.
     */
    private long selectedStopId = -1;
    private List<Route> selectedRoutes = new ArrayList<>();
    /**
     * A null fromDate or toDate leaves that end of the range open; both null means now.
     */
    private Calendar fromDate;
    private Calendar toDate;

    private Calendar lastUsed;


    public DeviationSearch()
    {
    }

    /**
     * The copy gets its own transportations object and route list, so edits to either search's
     * selections do not change the other. Stop and Calendar references are shared, and id and
     * advanced keep their defaults (-1 and false).
     */
    public DeviationSearch(DeviationSearch other)
    {
        selectedTransportations = new SelectedTransportations(other.selectedTransportations);
        selectedStop = other.selectedStop;
        selectedStopId = other.selectedStopId;
        selectedRoutes = new ArrayList<>(other.selectedRoutes);
        fromDate = other.fromDate;
        toDate = other.toDate;
        lastUsed = other.lastUsed;
    }

    /**
     * Every mode except boat and public mobility services; removing them would also clear their
     * routes, but a new search has none.
     */
    public static DeviationSearch getDefault()
    {
        DeviationSearch search = new DeviationSearch();
        search.removeSelectedTransportation(Transportation.BOAT);
        search.removeSelectedTransportation(Transportation.PUBLIC_MOBILITY_SERVICES);
        return search;
    }

    /**
     * Rebuilds a search from stored columns. Only the stop id is restored, and advanced stays
     * false until inferAdvancedMode or setIsAdvanced is called.
     */
    public static DeviationSearch fromDatabase(long id, String transportation, long stopId, String routes,
            Calendar fromDate, Calendar toDate, Calendar lastUsed)
    {
        DeviationSearch deviationSearch = new DeviationSearch();
        deviationSearch.setId(id);
        deviationSearch.setSelectedTransportations(SelectedTransportations.fromDbString(transportation));
        deviationSearch.setSelectedStopId(stopId);
        deviationSearch.setSelectedRoutes(Route.fromDbString(routes));
        deviationSearch.setFromDate(fromDate);
        deviationSearch.setToDate(toDate);
        deviationSearch.setLastUsed(lastUsed);

        return deviationSearch;
    }

    /**
     * Keys of all six available modes, in list order.
     */
    public static ArrayList<String> getAvailableTransportationKeys()
    {
        ArrayList<String> keys = new ArrayList<>();
        for (Transportation transportation : AVAILABLE_TRANSPORTATIONS)
        {
            keys.add(transportation.getKey());
        }
        return keys;
    }

    public boolean isAdvanced()
    {
        return advanced;
    }

    public boolean areAllTransportationsSelected()
    {
        return selectedTransportations.isAllSelected(AVAILABLE_TRANSPORTATIONS);
    }

    /**
     * True only when exactly one mode is selected and it is metro.
     */
    public boolean isOnlyMetroSelected()
    {
        return selectedTransportations.size() == 1 && selectedTransportations.isModeSelected(Transportation.METRO);
    }

    public SelectedTransportations getSelectedTransportations()
    {
        return selectedTransportations;
    }

    public void addSelectedTransportation(Transportation transportation)
    {
        selectedTransportations.add(transportation);
    }

    public void removeSelectedTransportation(Transportation transportation)
    {
        selectedTransportations.remove(transportation);
        // Walks backwards so that removing by index does not shift entries still to be visited;
        // drops each route whose transport key maps to the removed mode.
        for (int i = selectedRoutes.size() - 1; i >= 0; i--)
        {
            if (Transportation.getTransportationForKey(selectedRoutes.get(i).getTransportKey()) == transportation)
            {
                selectedRoutes.remove(i);
            }
        }
    }

    public void setSelectedTransportations(SelectedTransportations transportations)
    {
        selectedTransportations = transportations;
    }

    public String getSelectedTransportationString(Context context, boolean isShortText)
    {
        return selectedTransportations.getDisplayString(context, AVAILABLE_TRANSPORTATIONS, isShortText);
    }

    public String getSelectedTransportationDbString()
    {
        return selectedTransportations.getDatabaseString();
    }

    /**
     * Matches only on exact equality with the current database string; a null string never
     * matches.
     */
    public boolean matchesTransportationDbString(String transportationDbString)
    {
        return transportationDbString != null && transportationDbString.equals(selectedTransportations.getDatabaseString());
    }

    public boolean isGreenMetroSelected(Context context)
    {
        return isMetroColorSelected(Route.getGreenMetroRoutes(context));
    }

    public boolean isRedMetroSelected(Context context)
    {
        return isMetroColorSelected(Route.getRedMetroRoutes(context));
    }

    public boolean isBlueMetroSelected(Context context)
    {
        return isMetroColorSelected(Route.getBlueMetroRoutes(context));
    }

    /**
     * True when every route of the color is among the selected routes, matched with
     * Route.isSameAs; extra selected routes are allowed. The size check rejects early, since fewer
     * selected routes cannot cover them all. An empty color list yields true.
     */
    private boolean isMetroColorSelected(List<Route> metroColorRoutes)
    {
        if (selectedRoutes.size() < metroColorRoutes.size())
        {
            return false;
        }

        for (Route metroColorRoute : metroColorRoutes)
        {
            boolean isRouteSelected = false;
            for (Route selectedRoute : selectedRoutes)
            {
                if (selectedRoute.isSameAs(metroColorRoute))
                {
                    isRouteSelected = true;
                    break;
                }
            }
            if (!isRouteSelected)
            {
                return false;
            }
        }
        return true;
    }

    public void selectGreenMetro(Context context)
    {
        selectMetroColor(Route.getGreenMetroRoutes(context));
    }

    public void selectRedMetro(Context context)
    {
        selectMetroColor(Route.getRedMetroRoutes(context));
    }

    public void selectBlueMetro(Context context)
    {
        selectMetroColor(Route.getBlueMetroRoutes(context));
    }

    /**
     * Adds only the color routes not already selected, so repeated calls create no duplicates.
     */
    private void selectMetroColor(List<Route> metroColorRoutes)
    {
        for (Route metroColorRoute : metroColorRoutes)
        {
            boolean isRouteSelected = false;
            for (Route selectedRoute : selectedRoutes)
            {
                if (selectedRoute.isSameAs(metroColorRoute))
                {
                    isRouteSelected = true;
                    break;
                }
            }
            if (!isRouteSelected)
            {
                selectedRoutes.add(metroColorRoute);
            }
        }
    }

    public void deselectGreenMetro(Context context)
    {
        deselectMetroColor(Route.getGreenMetroRoutes(context));
    }

    public void deselectRedMetro(Context context)
    {
        deselectMetroColor(Route.getRedMetroRoutes(context));
    }

    public void deselectBlueMetro(Context context)
    {
        deselectMetroColor(Route.getBlueMetroRoutes(context));
    }

    private void deselectMetroColor(List<Route> metroColorRoutes)
    {
        // Iterates backwards so that a removal does not skip the following entry.
        for (int i = selectedRoutes.size() - 1; i >= 0; i--)
        {
            Route selectedRoute = selectedRoutes.get(i);
            for (Route metroColorRoute : metroColorRoutes)
            {
                if (selectedRoute.isSameAs(metroColorRoute))
                {
                    selectedRoutes.remove(selectedRoute);
                }
            }
        }
    }

    public List<Route> getSelectedRoutes()
    {
        return selectedRoutes;
    }

    public void setSelectedRoutes(List<Route> routes)
    {
        selectedRoutes = routes;
    }

    public String getSelectedRoutesString(Context context)
    {
        // An empty list and a list holding only Route.NONE both mean no route filter.
        if (selectedRoutes.size() == 0 || (selectedRoutes.size() == 1 && selectedRoutes.contains(Route.NONE)))
        {
            return context.getResources().getString(R.string.ALL_ROUTES);
        }
        else
        {
            String res = context.getResources().getString(R.string.ROUTES) + ": ";
            for (Route selectedRoute : selectedRoutes)
            {
                res += selectedRoute.getRouteNumber() + ", ";
            }
            // Cuts the trailing ", ", so routes 13 and 14 give the ROUTES label followed by ": 13,
            // 14".
            if (res.length() > 1)
            {
                res = res.substring(0, res.length() - 2);
            }
            return res;
        }
    }

    /**
     * Routes are stored as Gson JSON; fromDatabase reads this column back through
     * Route.fromDbString.
     */
    public String getSelectedRoutesDbString()
    {
        return new Gson().toJson(selectedRoutes);
    }

    /**
     * Route numbers are joined by commas without spaces, so 13 and 14 give "13,14" and an empty
     * list gives "". matchesRoutesCommaSeparatedString compares stored strings against this form.
     */
    public String getSelectedRoutesCommaSeparated()
    {
        String res = "";
        for (Route selectedRoute : selectedRoutes)
        {
            res += selectedRoute.getRouteNumber() + ",";
        }
        if (res.length() > 1)
        {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    public boolean matchesRoutesCommaSeparatedString(String string)
    {
        return string != null && string.equals(getSelectedRoutesCommaSeparated());
    }

    /**
     * Reference comparison with the Stop.NONE sentinel.
     */
    public boolean hasSelectedStop()
    {
        return selectedStop != Stop.NONE;
    }

    public Stop getSelectedStop()
    {
        return selectedStop;
    }

    public void setSelectedStop(Stop stop)
    {
        selectedStop = stop;
    }

    public long getSelectedStopId()
    {
        return selectedStopId;
    }

    public void setSelectedStopId(long stopId)
    {
        selectedStopId = stopId;
    }

    public String getSelectedStopString(Context context)
    {
        if (!hasSelectedStop())
        {
            return context.getResources().getString(R.string.ALL_STOPS);
        }
        else
        {
            return selectedStop.getName();
        }
    }

    public boolean matchesStopIdentifier(String identifier)
    {
        return selectedStop != null && selectedStop.getIdentifier().equals(identifier);
    }

    public boolean hasSelectedDate()
    {
        return hasFromDate() || hasToDate();
    }

    public boolean hasFromDate()
    {
        return fromDate != null;
    }

    public void setFromDate(Calendar fromDate)
    {
        this.fromDate = fromDate;
    }

    public Calendar getFromDate()
    {
        return fromDate;
    }

    /**
     * The stored string holds epoch milliseconds, and null or empty stands for no date, so a
     * missing fromDate matches only those. Long.valueOf throws NumberFormatException on
     * non-numeric text.
     */
    public boolean matchesFromDate(String date)
    {
        if (fromDate == null)
        {
            return date == null || date.isEmpty();
        }
        else
        {
            return date != null && !date.isEmpty() && fromDate.getTimeInMillis() == Long.valueOf(date);
        }
    }

    public boolean hasToDate()
    {
        return toDate != null;
    }

    public void setToDate(Calendar toDate)
    {
        this.toDate = toDate;
    }

    public Calendar getToDate()
    {
        return toDate;
    }

    /**
     * Same rule as matchesFromDate, applied to toDate.
     */
    public boolean matchesToDate(String date)
    {
        if (toDate == null)
        {
            return date == null || date.isEmpty();
        }
        else
        {
            return date != null && !date.isEmpty() && toDate.getTimeInMillis() == Long.valueOf(date);
        }
    }

    /**
     * Four cases: no dates gives NOW; only a start gives "<from> - " with an open end; only an end
     * gives "NOW - <to>"; both give "<from> - <to>". DateUtil.getDateString formats each date.
     */
    public String getSelectedDateString(Context context)
    {
        if (!hasFromDate() && !hasToDate())
        {
            return context.getResources().getString(R.string.NOW);
        }

        if (hasFromDate() && !hasToDate())
        {
            return DateUtil.getDateString(fromDate.getTimeInMillis()) + " - ";
        }
        else if (!hasFromDate() && hasToDate())
        {
            return context.getResources().getString(R.string.NOW) + " - " + DateUtil.getDateString(toDate.getTimeInMillis());
        }
        else
        {
            return DateUtil.getDateString(fromDate.getTimeInMillis()) + " - " + DateUtil.getDateString(toDate.getTimeInMillis());
        }
    }

    public Calendar getLastUsed()
    {
        return lastUsed;
    }

    public void setLastUsed(Calendar lastUsed)
    {
        this.lastUsed = lastUsed;
    }

    /**
     * Orders searches by last use, most recent first. Searches never used sort after all used
     * ones, and two unused searches compare equal.
     */
    public static Comparator<DeviationSearch> RECENT_USE_COMPARATOR = new Comparator<DeviationSearch>()
    {
        @Override
        public int compare(DeviationSearch lhs, DeviationSearch rhs)
        {
            final Calendar lhsLastUsed = lhs.getLastUsed();
            final Calendar rhsLastUsed = rhs.getLastUsed();
            if (lhsLastUsed == null && rhsLastUsed == null)
            {
                return 0;
            }
            else if (lhsLastUsed == null)
            {
                return 1;
            }
            else if (rhsLastUsed == null)
            {
                return -1;
            }
            // Takes the sign of the long difference instead of casting the difference to int,
            // which would overflow for gaps over about 24 days. Example: rhs used at 5000 ms and
            // lhs at 3000 ms gives +1, so rhs sorts first.
            return (int) Math.signum(rhsLastUsed.getTimeInMillis() - lhsLastUsed.getTimeInMillis());
        }
    };

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * Compares filter content only: the stop id and stop, the modes, the routes other than
     * Route.NONE, and both date bounds by millisecond value. id, lastUsed and advanced are
     * ignored.
     */
    public boolean isSameAs(DeviationSearch other)
    {
        if (other == null)
        {
            return false;
        }

        if (selectedStopId != other.selectedStopId)
        {
            return false;
        }
        if (selectedTransportations.size() != other.selectedTransportations.size())
        {
            return false;
        }

        for (Transportation selectedTransportation : selectedTransportations)
        {
            if (!other.selectedTransportations.contains(selectedTransportation))
            {
                return false;
            }
        }

        if (selectedStopId != other.selectedStopId)
        {
            return false;
        }

        if (!selectedStop.isSameAs(other.selectedStop))
        {
            return false;
        }

        // Route.NONE is a placeholder and is left out of the count on both sides, so [NONE, 13]
        // and [13] count as the same routes.
        int nonDefaultSelectedRoutesSize = !selectedRoutes.contains(Route.NONE) ? selectedRoutes.size() : selectedRoutes.size() - 1; // NONE
        int nonDefaultOtherSelectedRoutesSize = !other.selectedRoutes.contains(Route.NONE) ? other.selectedRoutes.size() :
                other.selectedRoutes.size() - 1; // NONE
        if (nonDefaultSelectedRoutesSize != nonDefaultOtherSelectedRoutesSize)
        {
            return false;
        }
        // Each non-NONE route here must be found in other, and the number of matches found must
        // equal this search's real route count.
        int nCommonSelectedRoutes = 0;
        for (Route selectedRoute : selectedRoutes)
        {
            if (selectedRoute == Route.NONE)
            {
                continue;
            }
            boolean isContained = false;
            for (Route otherSelectedRoute : other.selectedRoutes)
            {
                if (otherSelectedRoute.isSameAs(selectedRoute))
                {
                    nCommonSelectedRoutes++;
                    isContained = true;
                }
            }
            if (!isContained)
            {
                return false;
            }
        }
        if (nCommonSelectedRoutes != nonDefaultSelectedRoutesSize)
        {
            return false;
        }

        // A date bound set on only one side makes the searches differ; when both sides are null
        // they match.
        if (fromDate == null && other.fromDate != null)
        {
            return false;
        }
        if (other.fromDate == null && fromDate != null)
        {
            return false;
        }
        final long thisFromDateMillis = fromDate != null ? fromDate.getTimeInMillis() : 0;
        final long otherFromDateMillis = other.fromDate != null ? other.fromDate.getTimeInMillis() : 0;
        if (fromDate != null && thisFromDateMillis != otherFromDateMillis)
        {
            return false;
        }

        if (toDate == null && other.toDate != null)
        {
            return false;
        }
        if (other.toDate == null && toDate != null)
        {
            return false;
        }
        if (toDate != null && toDate.getTimeInMillis() != other.toDate.getTimeInMillis())
        {
            return false;
        }

        return true;
    }

    /**
     * True when a stop or either date bound is chosen. A stop set only by id does not count,
     * because hasSelectedStop checks selectedStop.
     */
    public void inferAdvancedMode()
    {
        advanced = hasSelectedStop() || hasSelectedDate();
    }

    public void setIsAdvanced(boolean isAdvanced)
    {
        advanced = isAdvanced;
    }
}
