/*
 * Composable lambda that draws one icon whose image, tint and content description all follow the
 * compact flag. When the low two bits of changed equal 2 and composer.x() is true, it calls
 * composer.N() and draws nothing. Otherwise it picks the three values in turn and passes them,
 * with the composer, to x1_2.b.
 */
package app.navigation.handlers2;

import N.d0_2;
import N.f0_2;
import N.x1_2;

import Q8.H_2;

import app.map.ComposeStateErrors;
import app.resources.ResourceFallbacks;
import app.resources.ResourceKeys;
import app.resources.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NavTopBarContent implements Function2 {
    public final boolean compact;

    public NavTopBarContent(boolean compact) {
        this.compact = compact;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Q.p_2 composer = (Q.p_2) composerArg;
        // Skip when the inputs are unchanged
        if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
            composer.N();
        } else {
            boolean compact = this.compact;
            p0.f icon;
            // Each branch opens with composer.S and its own key and closes with composer.p(false),
            // so the calls stay balanced on either path.
            if (compact) {
                composer.S(456905078);
                // Compact takes its image from ResourceKeys.stringBuyTicketsCreditCardBody, and
                // regular takes it from stringConsentDiagnosticDataBody.
                icon = Q8.n_2.b((Q8.e_2) ResourceKeys.stringBuyTicketsCreditCardBody.getValue(), composer, 0);
                composer.p(false);
            } else {
                composer.S(456907896);
                icon = Q8.n_2.b((Q8.e_2) ResourceKeys.stringConsentDiagnosticDataBody.getValue(), composer, 0);
                composer.p(false);
            }
            long tint;
            if (compact) {
                composer.S(456914318);
                // Both tints come from the d0_2 value that composer.k returns for f0_2.a: field a
                // when compact, field q otherwise.
                tint = ((d0_2) composer.k(f0_2.a)).a;
                composer.p(false);
            } else {
                // Unreachable branch of the generated when-expression
                if (compact) {
                    throw ComposeStateErrors.create(456911759, composer, false);
                }
                composer.S(456916720);
                tint = ((d0_2) composer.k(f0_2.a)).q;
                composer.p(false);
            }
            String description;
            if (compact) {
                composer.S(456921559);
                description = C3.g_2.R((H_2) StringResources.compactIconDescription.getValue(), composer, 0);
                composer.p(false);
            } else {
                // Unreachable branch of the generated when-expression
                if (compact) {
                    throw ComposeStateErrors.create(456919814, composer, false);
                }
                composer.S(456924434);
                description = C3.g_2.R((H_2) ResourceFallbacks.regularIconDescription.getValue(), composer, 0);
                composer.p(false);
            }
            // The image, description and tint passed here all come from the same compact flag, so
            // compact and regular choices never mix.
            x1_2.b(icon, description, null, tint, composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
