/*
 * Composable lambda body whose kind, fixed at construction, picks one of two pieces of UI drawn
 * through the given Composer. Kind 0 draws a row of spacer, icon, spacer, text, weighted spacer
 * and dropdown arrow; any other kind remembers a callback once and renders a screen route from
 * navigation state, a view model and two action handlers. The four Object fields change type with
 * the kind, so callers must pass values matching the chosen kind or the casts in invoke throw.
 */
package app.search.ui;

import modifier.ModifierCompanion;

import text.TextStyle;

import material.ColorValue;
import material.IconHelpers;
import material.LocalContentColor;
import material.LocalTypography;
import material.TextHelpers;
import material.Typography;

import graphics.Painter;

import navigation.NavControllerState;

import foundation.SpacerComposables;

import checks.Preconditions;

import design.Dimens;

import app.navigation.actions.MultiLambda;

import compose.Composer;
import compose.ComposerCompanion;

import app.navigation.handlers2.NavActionHandler;
import app.ui.journey2.JourneyComposables;
import app.ui.util.UiHelpers;

import androidx.compose.foundation.layout.LayoutWeightElement;

import com.talridor.resistockholm.ui.navigation.NavigationViewModel;

import core.Unit;

import functions.Function1;
import functions.Function2;

public final class ContentEffect implements Function2 {
    public final int kind;
    public final Object navState;
    public final Object viewModel;
    public final Object click;
    public final Object onNavigate;

    public ContentEffect(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.navState = obj;
        this.viewModel = obj2;
        this.click = obj3;
        this.onNavigate = obj4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // The second argument carries Compose change flags; only its lowest two bits are tested
        // below.
        int changed = ((Number) obj2).intValue();
        switch (i) {
            case 0:
                Composer composer2 = composer;
                // Low bits equal to 2 with a skipping composer mean nothing this body reads has
                // changed, so the previous output is kept and no child is emitted.
                if ((changed & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    ModifierCompanion companion = ModifierCompanion.INSTANCE;
                    float spacing = Dimens.spacing;
                    SpacerComposables.Spacer(composer2, androidx.compose.foundation.layout.c_2.o(companion, spacing));
                    // Reads the current content color from the composition so the icon tints like
                    // surrounding content; in this branch navState is a Painter and viewModel its
                    // description.
                    long contentColor = ((ColorValue) composer2.consume(LocalContentColor.INSTANCE)).value;
                    IconHelpers.Icon((Painter) this.navState, (String) this.viewModel, null, contentColor, composer2, 0, 4);
                    SpacerComposables.Spacer(composer2, androidx.compose.foundation.layout.c_2.o(companion, spacing));
                    TextStyle bodyStyle = ((Typography) composer2.consume(LocalTypography.INSTANCE)).bodyStyle;
                    TextHelpers.Text((String) this.click, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 1, 0, bodyStyle, composer2, 0, 3120, 55294);
                    if (!(1.0f > 0.0)) {
                        Preconditions.check("invalid weight; must be greater than zero");
                    }
                    // Weight 1 with fill lets this spacer take the leftover space in a weighted
                    // parent, pushing the arrow icon to the far end.
                    SpacerComposables.Spacer(composer2, new LayoutWeightElement(1.0f, true));
                    IconHelpers.Icon(JourneyComposables.getArrowDropDownIcon(), (String) this.onNavigate, null, 0L, composer2, 0, 12);
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = composer;
                if ((changed & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    composer3.startReplaceGroup(1849434622);
                    // On first composition the slot holds ComposerCompanion.Empty, so a
                    // MultiLambda is created and stored once; later recompositions reuse that same
                    // instance.
                    Object rememberedValue = composer3.rememberedValue();
                    if (rememberedValue == ComposerCompanion.Empty) {
                        rememberedValue = new MultiLambda(27);
                        composer3.updateRememberedValue(rememberedValue);
                    }
                    Function1 function1 = (Function1) rememberedValue;
                    composer3.endReplaceGroup(false);
                    UiHelpers.ScreenRoute((NavControllerState) this.navState, (NavigationViewModel) this.viewModel, (NavActionHandler) this.click, (NavActionHandler) this.onNavigate, function1, composer3, 24576);
                }
                return Unit.INSTANCE;
        }
    }
}
