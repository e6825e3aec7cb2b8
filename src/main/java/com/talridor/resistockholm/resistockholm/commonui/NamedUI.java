package com.talridor.resistockholm.resistockholm.commonui;

public interface NamedUI {
    /**
     * The screen's name, used as the key when the screen is pinned.
     */
    String getName();
}
