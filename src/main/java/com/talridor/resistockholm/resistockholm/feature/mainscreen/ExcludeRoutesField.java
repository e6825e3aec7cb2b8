/*
 * Route number field whose empty state means excluding no routes. When nothing is chosen it
 * reports Route.NONE as its value and shows the NONE string resource as its text, which is the
 * opposite default to the include field.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;

/**
 * A {@link android.view.View} for excluding routes.
 *
 * @see RouteNumbersField
 */
public class ExcludeRoutesField extends RouteNumbersField {

    public ExcludeRoutesField(Context context) {
        super(context);
    }

    public ExcludeRoutesField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExcludeRoutesField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Value the base field uses when no route numbers are entered.
     */
    @Override
    protected Route getEmptyStateObject() {
        return Route.NONE;
    }

    @Override
    protected String getEmptyStateText() {
        return getContext().getResources().getString(R.string.NONE);
    }
}
