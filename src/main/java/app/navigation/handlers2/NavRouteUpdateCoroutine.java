/*
 * Coroutine body that applies a navigation route to NavigationViewModel. create copies the route
 * and the view model into a new instance, and invoke runs that instance at once with Unit.
 * invokeSuspend finishes in one pass and never suspends. Trip routes and stop departure routes
 * first start a side coroutine in the view model scope for their endpoints or station. After that,
 * the new NavState is built and handed to navigationState.
 */
package app.navigation.handlers2;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;
import com.talridor.resistockholm.domain.model.JourneyEndpoints;
import com.talridor.resistockholm.ui.navigation.NavRoute;
import com.talridor.resistockholm.ui.navigation.NavState;
import com.talridor.resistockholm.ui.navigation.NavigationViewModel;

import androidx.lifecycle.ViewModelKt;

import i8.F_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import l8.b0_2;

public final class NavRouteUpdateCoroutine extends SuspendLambda implements Function2 {
    public final NavRoute route;
    public final NavigationViewModel viewModel;

    public NavRouteUpdateCoroutine(NavRoute navRoute, NavigationViewModel navigationViewModel, Continuation continuation) {
        super(2, continuation);
        this.route = navRoute;
        this.viewModel = navigationViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NavRouteUpdateCoroutine(this.route, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NavRouteUpdateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        JourneyEndpoints endpoints;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        V4.c_2.a0(result);
        NavRoute navRoute = this.route;
        // A null route changes no state and just returns Unit.
        if (navRoute != null) {
            NavigationViewModel navigationViewModel = this.viewModel;
            // Throws NullPointerException here if the view model is null, before any work starts.
            navigationViewModel.getClass();
            // Only StopDeparturesScreen yields a station, and only the two trip screens yield
            // endpoints, so at most one of the two is non-null.
            JourneyEndpoint.Station station = navRoute instanceof NavRoute.StopDeparturesScreen ? ((NavRoute.StopDeparturesScreen) navRoute).m() : null;
            if (navRoute instanceof NavRoute.TripSearchResultsScreen) {
                endpoints = ((NavRoute.TripSearchResultsScreen) navRoute).m();
            } else {
                endpoints = navRoute instanceof NavRoute.TripTravelPlanScreen ? ((NavRoute.TripTravelPlanScreen) navRoute).m() : null;
            }
            b0_2 routeState = navigationViewModel.routeState;
            NavState newState;
            // For a trip route such as TripSearchResultsScreen, this starts
            // EndpointsRouteCoroutine and then copies the current routeState value with the new
            // route. The last copy argument is 4 here and 2 in the station branch.
            if (endpoints != null) {
                F_2.y(ViewModelKt.getViewModelScope(navigationViewModel), null, new EndpointsRouteCoroutine(navigationViewModel, endpoints, null), 3);
                newState = NavState.copy((NavState) routeState.getValue(), navRoute, null, null, 4);
            } else if (station != null) {
                F_2.y(ViewModelKt.getViewModelScope(navigationViewModel), null, new StationRouteCoroutine(navigationViewModel, station, null), 3);
                newState = NavState.copy((NavState) routeState.getValue(), navRoute, null, null, 2);
            } else {
                // Any other route gets a fresh NavState that holds only the route, and nothing is
                // kept from routeState.
                newState = new NavState(navRoute, null, null);
            }
            navigationViewModel.navigationState.j(null, newState);
        }
        return Unit.INSTANCE;
    }
}
