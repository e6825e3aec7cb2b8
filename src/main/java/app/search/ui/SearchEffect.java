/*
 * Composable lambda that renders a toggle row, a list item or list content depending on kind,
 * always passing the stored boolean and the single function field cast to the type that kind
 * needs.
 */
package app.search.ui;

import core.Function;
import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import design.ListItemHelpers;

import functions.Function1;
import functions.Function2;

import lambda.ComposableLambda;

import app.ui.util.UiHelpers;

import lists.ListUtils;

public final class SearchEffect implements Function2 {
    public final int kind;
    public final boolean isDarkMode;
    public final Function onFilterByModeChanged;

    /**
     * The third argument is not kept; the fourth sets the kind, with 0 a toggle row, 1 a list item
     * and anything else list content.
     */
    public SearchEffect(boolean z, Function function, int i, int i2) {
        this.kind = i2;
        this.isDarkMode = z;
        this.onFilterByModeChanged = function;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                UiHelpers.ToggleRow(this.isDarkMode, (Function1) this.onFilterByModeChanged, composer, ComposerHelper.updateChangedFlags(49));
                return Unit.INSTANCE;
            case 1:
                // Here the function field must be a ComposableLambda or the cast throws.
                ListItemHelpers.ListItem(this.isDarkMode, (ComposableLambda) this.onFilterByModeChanged, composer, ComposerHelper.updateChangedFlags(49));
                return Unit.INSTANCE;
            default:
                ListUtils.ListContent(this.isDarkMode, (Function2) this.onFilterByModeChanged, composer, ComposerHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
