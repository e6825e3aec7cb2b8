/*
 * Reads the lazy value Q_2.a once, when the class loads, and keeps it.
 */
package timezone;

import app.datetime.parse.P_2;
import app.datetime.parse.Q_2;

public abstract class ZoneHolder {

    public static final P_2 zoneValue = (P_2) Q_2.a.getValue();
}
