package app.navigation.handlers2;

import N.d0_2;
import N.f0_2;
import N.x1_2;

import Q8.H_2;

import app.resources.ResourceFallbacks;
import app.resources.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Icon content whose description depends on kind. Kinds 0 to 4 draw with no tint (0L) and 12. Any
 * other value draws dimmed.
 */
public final class TextIconContent implements Function2 {
    public final int kind;
    public final p0.f icon;

    public TextIconContent(p0.f icon, int kind) {
        this.kind = kind;
        this.icon = icon;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        // Every case casts composerArg itself and repeats the skip check. A new case needs both.
        switch (this.kind) {
            case 0: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    String description = C3.g_2.R((H_2) ResourceFallbacks.actionIconDescription.getValue(), composer, 0);
                    x1_2.b(this.icon, description, null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    String description = C3.g_2.R((H_2) StringResources.alternateIconDescription.getValue(), composer, 0);
                    x1_2.b(this.icon, description, null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    String description = C3.g_2.R((H_2) StringResources.extraIconDescription.getValue(), composer, 0);
                    x1_2.b(this.icon, description, null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    // Only kind 3 gets its resource through a method call, not a static value.
                    String description = C3.g_2.R(ResourceFallbacks.getFallbackResource(), composer, 0);
                    x1_2.b(this.icon, description, null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    String description = C3.g_2.R((H_2) ResourceFallbacks.secondaryActionIconDescription.getValue(), composer, 0);
                    x1_2.b(this.icon, description, null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            default: {
                Q.p_2 composer = (Q.p_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    // Dimmed tint at 65% alpha
                    long tint = j0.p_2.b(0.65f, ((d0_2) composer.k(f0_2.a)).q);
                    String description = C3.g_2.R((H_2) StringResources.dimmedIconDescription.getValue(), composer, 0);
                    // An explicit tint goes with 4 as the last argument, the same as the top bar
                    // content.
                    x1_2.b(this.icon, description, null, tint, composer, 0, 4);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
