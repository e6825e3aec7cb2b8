/*
 * Builds a P7.b_2 once from DayOfWeek.values() when the class loads.
 */
package timezone;

import java.time.DayOfWeek;

public abstract class DayOfWeekHolder {

    public static final P7.b_2 daysOfWeek = V4.c_2.D(DayOfWeek.values());
}
