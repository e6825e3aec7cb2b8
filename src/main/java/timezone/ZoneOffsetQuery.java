/*
 * A temporal query that pulls a ZoneOffset out of parsed fields. ZoneOffset.from throws
 * DateTimeException when none is present.
 */
package timezone;

import java.time.ZoneOffset;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

public final class ZoneOffsetQuery implements TemporalQuery {
    @Override
    public final Object queryFrom(TemporalAccessor temporalAccessor) {
        return ZoneOffset.from(temporalAccessor);
    }
}
