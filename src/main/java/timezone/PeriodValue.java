/*
 * A DateTimePeriod that stores years, months and a nanosecond count exactly as given, with no
 * normalization. a() returns months, f() returns years and g() returns nanoseconds.
 */
package timezone;

import kotlinx.datetime.DateTimePeriod;

public final class PeriodValue extends DateTimePeriod {
    public final int months;

    public final long nanoseconds;

    public final int years;

    public PeriodValue(int i, int i2, long j) {
        super(null);
        this.years = i;
        this.months = i2;
        this.nanoseconds = j;
    }

    @Override
    public final int a() {
        return this.months;
    }

    @Override
    public final int f() {
        return this.years;
    }

    @Override
    public final long g() {
        return this.nanoseconds;
    }
}
