/*
 * Holds one update as a code, an index and a value, which default to Unknown, -1 and -1.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Code;

public class WatchUpdate {
    public Code code = Code.Unknown;
    public int idx = -1;
    public int value = -1;

    public WatchUpdate() {
    }
}
