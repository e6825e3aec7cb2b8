/*
 * Parses UTC offset text with a formatter supplied by the caller and wraps the resulting
 * ZoneOffset in a UtcOffset. A DateTimeException from parsing, or from ZoneOffsetQuery when no
 * offset is present, is rethrown wrapped in l7.z_2. The three holders wrap the FULL, BASIC and
 * SHORT patterns.
 */
package timezone;

import java.time.DateTimeException;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import kotlinx.datetime.UtcOffset;
import l7.z_2;

public abstract class UtcOffsetParser {

    // Formatters are built lazily on first use
    public static final I7.o_2 offsetFormatFull = U4.c_2.U(OffsetPattern.FULL);

    public static final I7.o_2 offsetFormatBasic = U4.c_2.U(OffsetPattern.BASIC);

    public static final I7.o_2 offsetFormatShort = U4.c_2.U(OffsetPattern.SHORT);

    public static final UtcOffset parseUtcOffset(String str, DateTimeFormatter dateTimeFormatter) {
        try {
            ZoneOffset offset = (ZoneOffset) dateTimeFormatter.parse(str, new ZoneOffsetQuery());
            return new UtcOffset(offset);
        } catch (DateTimeException e) {
            throw new z_2(e);
        }
    }
}
