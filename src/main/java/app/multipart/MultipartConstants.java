/*
 * Static setup fixes DEFAULT_INDEX at 0 and calls JourneyComposables.createLazy once with
 * IntProvider(19), keeping no result.
 */
package app.multipart;

import helpers.IntProvider;
import app.ui.journey2.JourneyComposables;

public abstract class MultipartConstants {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        JourneyComposables.createLazy(new IntProvider(19));
    }
}
