/*
 * One-argument callback whose kind selects the action: kinds 0 to 4 forward the incoming Boolean
 * to the two-argument callback paired with a fixed transport mode, metro, train, tram, bus or
 * ferry in that order, while kind 5 and any other value hand a SettingValue to SettingQueries. The
 * Boolean kinds return Unit; the setting kinds return whatever the query helper returns.
 */
package app.search.ui;

import core.Unit;

import functions.Function1;
import functions.Function2;

import app.journey3.RouteInfo;

import com.talridor.resistockholm.db.SettingQueries;

import app.value.SettingValue;

public final class FilterCallback implements Function1 {
    public final int kind;
    public final Function2 onFilterByModeChanged;

    public FilterCallback(Function2 function2, int i) {
        this.kind = i;
        this.onFilterByModeChanged = function2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Function2 function2 = this.onFilterByModeChanged;
        switch (i) {
            case 0:
                ((Boolean) obj).booleanValue();
                // Example: a kind 0 instance given true calls the callback with METRO and true.
                function2.invoke(RouteInfo.METRO, (Boolean) obj);
                return Unit.INSTANCE;
            case 1:
                ((Boolean) obj).booleanValue();
                function2.invoke(RouteInfo.TRAIN, (Boolean) obj);
                return Unit.INSTANCE;
            case 2:
                ((Boolean) obj).booleanValue();
                function2.invoke(RouteInfo.TRAM, (Boolean) obj);
                return Unit.INSTANCE;
            case 3:
                ((Boolean) obj).booleanValue();
                function2.invoke(RouteInfo.BUS, (Boolean) obj);
                return Unit.INSTANCE;
            case 4:
                ((Boolean) obj).booleanValue();
                function2.invoke(RouteInfo.FERRY, (Boolean) obj);
                return Unit.INSTANCE;
            case 5:
                return SettingQueries.mapOneSetting(function2, (SettingValue) obj);
            default:
                return SettingQueries.mapAllSettings(function2, (SettingValue) obj);
        }
    }
}
