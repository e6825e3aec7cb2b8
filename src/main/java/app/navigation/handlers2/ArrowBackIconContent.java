package app.navigation.handlers2;

import N.x1_2;

import Q8.H_2;

import app.resources.ResourceFallbacks;

import j0.N_2;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import p0.G_2;

/**
 * Stateless singleton that draws the back arrow with a localized description.
 */
public final class ArrowBackIconContent implements Function2 {
    public static final ArrowBackIconContent INSTANCE = new ArrowBackIconContent();

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Q.p_2 composer = (Q.p_2) composerArg;
        if ((((Number) changed).intValue() & 3) == 2 && composer.x()) {
            composer.N();
        } else {
            // Build the arrow-back vector once and cache it
            p0.f imageVector = s0.c_2.a_3;
            // The vector is built only on the first composition and stored in s0.c_2.a_3. Every
            // later call reuses that same instance.
            if (imageVector == null) {
                // 24 by 24 size and viewport. All path coordinates below are in that 24-unit
                // space.
                p0.e_2 imageVectorBuilder = new p0.e_2("AutoMirrored.Filled.ArrowBack", 24.0f, 24.0f, 24.0f, 24.0f, true, 96);
                int fillType = G_2.a;
                N_2 solidColor = new N_2(j0.p_2.b);
                S8.b_2 pathBuilder = new S8.b_2(1);
                pathBuilder.f(20.0f, 11.0f);
                ArrayList nodes = pathBuilder.a;
                nodes.add(new p0.l_2(7.83f));
                pathBuilder.e(5.59f, -5.59f);
                pathBuilder.d(12.0f, 4.0f);
                pathBuilder.e(-8.0f, 8.0f);
                pathBuilder.e(8.0f, 8.0f);
                pathBuilder.e(1.41f, -1.41f);
                pathBuilder.d(7.83f, 13.0f);
                nodes.add(new p0.l_2(20.0f));
                pathBuilder.h(-2.0f);
                pathBuilder.a();
                p0.e_2.a(imageVectorBuilder, nodes, solidColor);
                imageVector = imageVectorBuilder.b();
                s0.c_2.a_3 = imageVector;
            }
            // No tint is given here (0L), paired with 12 as the last argument.
            x1_2.b(imageVector, C3.g_2.R((H_2) ResourceFallbacks.backIconDescription.getValue(), composer, 0), null, 0L, composer, 0, 12);
        }
        return Unit.INSTANCE;
    }
}
