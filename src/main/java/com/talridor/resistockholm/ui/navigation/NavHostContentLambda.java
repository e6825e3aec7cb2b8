package com.talridor.resistockholm.ui.navigation;

import clicks.ClickHelpers;
import compose.Composer;
import compose.Composers;
import core.Unit;
import functions.Function2;
import functions.Supplier;
import helpers.ResourceHelpers;
import helpers.ResourceKey;
import lambdas.ComposableLambdas;
import material.ScaffoldKt;
import app.navigation.handlers2.ArrowBackIconCache;
import app.navigation.handlers2.NavActionHandler;
import navhandlers.NavActionLambda;
import navhandlers.NavBackLambda;
import app.navigation.handlers2.TextIconContent;
import navstate.NavControllerState;
import app.resources.ResourceKeys;
import text.TextResource;

/**
 * Top-bar action content for a route: a back button, a feedback button, or nothing, chosen by the
 * route's flags in that priority.
 */
public final class NavHostContentLambda implements Function2 {
    public final NavActionHandler $navActions;
    public final NavControllerState $navState;
    public final NavRoute $route;

    public NavHostContentLambda(NavRoute navRoute, NavControllerState navControllerState, NavActionHandler navActionHandler) {
        this.$route = navRoute;
        this.$navState = navControllerState;
        this.$navActions = navActionHandler;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * changedFlags carries the composer's change bits for this call.
     */
    public final void invoke(Composer composer, int changedFlags) {
        // Low bits equal to 2 mean no input changed. If the composer also allows skipping, the
        // previous output is kept as is.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Back takes priority, so a route that asks for both buttons only shows back.
        if (this.$route.showsBackButton()) {
            composer.startReplaceGroup(1441580939);
            composer.startReplaceGroup(5004770);
            NavControllerState navControllerState = this.$navState;
            boolean changed = composer.changedInstance(navControllerState);
            Object remembered = composer.rememberedValue();
            // The back callback is rebuilt only when navState is a different instance or nothing
            // has been remembered yet. Otherwise the same callback is reused, which keeps the
            // click handler stable.
            if (changed || remembered == Composers.EMPTY) {
                remembered = new NavBackLambda(navControllerState, 0);
                composer.updateRememberedValue(remembered);
            }
            Supplier onBack = (Supplier) remembered;
            composer.end(false);
            ScaffoldKt.iconButton(ClickHelpers.rememberClickHandler(onBack, composer, 0, 1), null, false, null, ArrowBackIconCache.arrowBack, composer, 196608, 30);
            composer.end(false);
            return;
        }
        if (this.$route.showsFeedbackButton()) {
            composer.startReplaceGroup(1441955853);
            TextResource feedbackText = ResourceHelpers.resolve((ResourceKey) ResourceKeys.stringConfigFeedbackSubject.getValue(), composer, 0);
            composer.startReplaceGroup(5004770);
            NavActionHandler navActionHandler = this.$navActions;
            // Here the handler is compared with changed rather than changedInstance, so an equal
            // handler keeps the remembered callback.
            boolean changed = composer.changed(navActionHandler);
            Object remembered = composer.rememberedValue();
            if (changed || remembered == Composers.EMPTY) {
                remembered = new NavActionLambda(navActionHandler, 1);
                composer.updateRememberedValue(remembered);
            }
            Supplier onAction = (Supplier) remembered;
            composer.end(false);
            ScaffoldKt.iconButton(ClickHelpers.rememberClickHandler(onAction, composer, 0, 1), null, false, null, ComposableLambdas.rememberLambda(-479995411, new TextIconContent(feedbackText, 0), composer), composer, 196608, 30);
            composer.end(false);
            return;
        }
        // Each branch opens its own group key and closes it before returning. The empty group
        // keeps the group structure the same when a route shows no button.
        composer.startReplaceGroup(1442331604);
        composer.end(false);
    }
}
