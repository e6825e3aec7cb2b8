/*
 * Composable lambda that lays out two clickable toggle buttons separated by a fixed-width spacer.
 * The first is given a weight and shows a ContentEffect row built from the first painter, the two
 * short strings and description; the second shows a SectionHeader built from the second painter,
 * the provider name and the active flag. Each button receives one of the two Suppliers.
 */
package app.search.ui;

import app.shared.SharedComposeSupport;

import modifier.Modifier;
import modifier.ModifierCompanion;

import graphics.Painter;

import material.ButtonDefaults;

import foundation.ButtonColors;
import foundation.SpacerComposables;

import checks.Preconditions;

import design.Dimens;

import lambda.ComposableLambda;
import lambda.ComposableLambdas;

import functions.Function2;
import functions.Supplier;

import compose.Composer;

import androidx.compose.foundation.layout.LayoutWeightElement;

import core.Unit;

public final class PanelEffect implements Function2 {
    public final Supplier trailingIcon;
    public final Supplier leadingIcon;
    public final Painter menuItemIcon;
    public final String modeIcon;
    public final String shortDescription;
    public final String description;
    public final Painter showDivider;
    public final String providerName;
    public final boolean active;

    public PanelEffect(Supplier supplier, Supplier supplier2, Painter painter, String str, String str2, String str3, Painter painter2, String str4, boolean z) {
        this.trailingIcon = supplier;
        this.leadingIcon = supplier2;
        this.menuItemIcon = painter;
        this.modeIcon = str;
        this.shortDescription = str2;
        this.description = str3;
        this.showDivider = painter2;
        this.providerName = str4;
        this.active = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips re-emitting both buttons when the low change bits equal 2 and the composer reports
        // it may skip.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            float f = 1;
            if (!(f > 0.0d)) {
                Preconditions.check("invalid weight; must be greater than zero");
            }
            // Weight 1 with fill makes the first button share leftover width in a weighted parent;
            // the second button gets no weight.
            Modifier heightIn = androidx.compose.foundation.layout.c_2.e(new LayoutWeightElement(f, true), 44, 0.0f, 2);
            ButtonColors buttonColors = ButtonDefaults.colors;
            // Kind 0 ContentEffect: menuItemIcon becomes the icon painter, modeIcon its
            // description, shortDescription the label text and description the dropdown arrow's
            // description.
            ComposableLambda composableLambda = ComposableLambdas.composableLambda(-879687520, new ContentEffect(this.menuItemIcon, this.modeIcon, this.shortDescription, this.description, 0), composer);
            SharedComposeSupport.ClickableToggleButton(heightIn, false, 0.0f, 0.0f, buttonColors, null, 0L, null, this.trailingIcon, composableLambda, composer, 805306368, 238);
            SpacerComposables.Spacer(composer, androidx.compose.foundation.layout.c_2.o(companion, Dimens.spacing));
            // Unlike the first button, no ButtonColors are supplied here, so null goes in that
            // slot.
            SharedComposeSupport.ClickableToggleButton(androidx.compose.foundation.layout.c_2.e(companion, 44, 0.0f, 2), false, 0.0f, 0.0f, null, null, 0L, null, this.leadingIcon, ComposableLambdas.composableLambda(-354271735, new SectionHeader(this.showDivider, this.providerName, this.active), composer), composer, 805306374, 254);
        }
        return Unit.INSTANCE;
    }
}
