package com.talridor.resistockholm.ui.navigation;

import navhandlers.TransitionSpec;

/**
 * Transition specs held as single static instances that all readers share.
 */
public abstract class NavRouteDefaults {
    public static final TransitionSpec enterTransition = new TransitionSpec(0, false);
    public static final TransitionSpec exitTransition = new TransitionSpec(1, false);

    static {
        new TransitionSpec(2, false);
    }
}
