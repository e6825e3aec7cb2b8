/*
 * Click callback that navigates to a fixed route chosen by kind, passing it to the shared
 * NavActionHandler: kind 0 opens the deviation search results screen, and any other value opens
 * the settings screen.
 */
package app.navigation.handlers2;

import com.talridor.resistockholm.ui.navigation.NavRoute;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavRouteClickHandler implements Function0 {
    public final int kind;
    public final NavActionHandler onNavigate;

    public NavRouteClickHandler(NavActionHandler navActionHandler, int kind) {
        this.kind = kind;
        this.onNavigate = navActionHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.onNavigate.invoke(NavRoute.DeviationSearchResultsScreen.INSTANCE);
                return Unit.INSTANCE;
            // Every kind other than 0 lands here, negatives included.
            default:
                this.onNavigate.invoke(NavRoute.SettingsScreen.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
