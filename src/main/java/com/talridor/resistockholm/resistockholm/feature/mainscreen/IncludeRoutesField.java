/*
 * Route number field whose empty state means including every route. When nothing is chosen it
 * reports Route.ALL as its value and shows the ALL string resource as its text, which is the
 * opposite default to the exclude field.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.commonmodel.Route;

/**
 * A {@link android.view.View} for including routes.
 *
 * @see RouteNumbersField
 */
public class IncludeRoutesField extends RouteNumbersField {

    public IncludeRoutesField(Context context) {
        super(context);
    }

    public IncludeRoutesField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncludeRoutesField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Value the base field uses when no route numbers are entered.
     */
    @Override
    protected Route getEmptyStateObject() {
        return Route.ALL;
    }

    @Override
    protected String getEmptyStateText() {
        return getContext().getResources().getString(R.string.ALL);
    }
}
