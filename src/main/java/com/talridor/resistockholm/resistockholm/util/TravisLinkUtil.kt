package com.talridor.resistockholm.resistockholm.util

import android.content.Context

private const val TRAVIS_PACKAGE_NAME = "com.talridor.travis"

/**
 * True when the Travis ticket app is installed and can be launched.
 */
fun isTravisInstalled(context: Context): Boolean =
    context.packageManager.getLaunchIntentForPackage(TRAVIS_PACKAGE_NAME) != null
