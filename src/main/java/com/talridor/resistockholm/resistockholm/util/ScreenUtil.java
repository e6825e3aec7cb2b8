package com.talridor.resistockholm.resistockholm.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtil {

    /**
     * Converts density-independent pixels to pixels on this screen; the fraction is dropped.
     */
    public static int convertDpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
