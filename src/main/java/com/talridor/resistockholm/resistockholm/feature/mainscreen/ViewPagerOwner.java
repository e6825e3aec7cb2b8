/*
 * Lets a component ask its owner to switch the pager to an index.
 */
package com.talridor.resistockholm.resistockholm.feature.mainscreen;

public interface ViewPagerOwner {
    void gotoPageIndex(int index);
}
