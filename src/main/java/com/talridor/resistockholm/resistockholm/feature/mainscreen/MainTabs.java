/*
 * Tab bar that takes its tabs from a ViewPager and then gives each tab the icon at the same index
 * in MainPagesAdapter.ICON_RESOURCES.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MainTabs extends TabLayout {

    public MainTabs(final Context context) {
        super(context);
    }

    public MainTabs(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabs(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupWithViewPager(final ViewPager viewPager) {
        // The superclass must create the tabs from the pager's adapter first, because the loop
        // below only decorates tabs that already exist.
        super.setupWithViewPager(viewPager);

        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tabAt = getTabAt(i);
            if (tabAt != null) {
                // The tab count must not exceed ICON_RESOURCES.length, or this index goes out of
                // range.
                tabAt.setIcon(MainPagesAdapter.ICON_RESOURCES[i]);
            }
        }
    }
}
