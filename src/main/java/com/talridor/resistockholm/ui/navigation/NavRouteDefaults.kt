/*
 * Gives the navigation host one shared pair of transitions: screens fade in and fade out over the
 * same 250 ms, so the entering and leaving screens cross-fade for equal time.
 */
package com.talridor.resistockholm.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * Transition specs held as single static instances that all readers share.
 */
object NavRouteDefaults {
    /**
     * These are kept as lambda values, so each read returns the same function object rather than a
     * new one.
     */
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { fadeIn(tween(250)) }
    val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { fadeOut(tween(250)) }
}
