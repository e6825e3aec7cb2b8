/*
 * Holds one shared composable lambda that wraps ArrowBackIconContent and is created once, when the
 * class loads.
 */
package app.navigation.handlers2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ArrowBackIconCache {
    public static final ComposableLambdaImpl arrowBackLambda = new ComposableLambdaImpl(-955011530, false, ArrowBackIconContent.INSTANCE);
}
