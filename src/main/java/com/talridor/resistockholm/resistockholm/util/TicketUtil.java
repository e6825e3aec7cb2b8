package com.talridor.resistockholm.resistockholm.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to the Travis ticket app, or to its page in the app store.
 */
public class TicketUtil {

    private static final String TRAVIS_PACKAGE_NAME = "com.talridor.travis";

    /**
     * The app must be installed (see TravisLinkUtilKt.isTravisInstalled).
     */
    public static void openTravisApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(TRAVIS_PACKAGE_NAME);
        activity.startActivity(intent);
    }

    /**
     * Opens the store app, or the store's web page when no store app is installed.
     */
    public static void openTravisStorePage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TRAVIS_PACKAGE_NAME));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + TRAVIS_PACKAGE_NAME));
            activity.startActivity(intent);
        }
    }
}
