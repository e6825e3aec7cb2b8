/*
 * Date and time helpers that compare Calendar values by calendar day and sort days into weekday,
 * Saturday or Sunday. They also turn epoch milliseconds into fixed Swedish-locale text, parse date
 * and time strings back into Calendar objects, and build localized labels such as weekday and
 * month names or travel durations from string resources. The parsing methods share one failure
 * convention: a ParseException is printed, and a Calendar with year, month and day set to 0 is
 * returned instead of throwing. Output that depends on the user's 12 or 24 hour clock goes through
 * is24Hour, which treats a missing Context as 24-hour.
 */
package com.talridor.resistockholm.resistockholm.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.talridor.resistockholm.resistockholm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Fixed locale for machine-style patterns, so the yyyy-MM-dd and HH:mm text does not change
     * with the device language; the time zone is still the device default.
     */
    private static final Locale SWEDEN = new Locale("sv", "SE");

    /**
     * Compares only year, month and day of month, so two calendars at different times on the same
     * day match; each calendar's fields are read in its own time zone.
     */
    public static boolean isSameDay (Calendar c1, Calendar c2){
        return c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR) &&
                c2.get(Calendar.MONTH) == c1.get(Calendar.MONTH) &&
                c2.get(Calendar.DAY_OF_MONTH) == c1.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds a fresh Calendar for the current moment on each call, so the answer changes at
     * midnight; the time of day in c is ignored.
     */
    static boolean isToday(Calendar c) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adding one DAY_OF_YEAR rolls over month and year boundaries, so at the end of a month or
     * year the comparison moves to the first day of the next one.
     */
    static boolean isTomorrow(Calendar c) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DAY_OF_YEAR, 1);
        return today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same comparison as isTomorrow but one day back, with the same rollover across the start of a
     * month or year.
     */
    static boolean isYesterday(Calendar c) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DAY_OF_YEAR, -1);
        return today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Is date a weekday (mon to fri)
     */
    public static boolean isWeekday(Calendar c) {
        // Calendar numbers days from Sunday as 1 to Saturday as 7, so Monday through Friday fall
        // through to true; the trailing return false is only reached for a value outside that
        // range.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                return true;
            case Calendar.SATURDAY:
                return false;
            case Calendar.SUNDAY:
                return false;
        }
        return false;
    }

    public static boolean isSaturday(Calendar c) {
        // Only Saturday returns true; every other day, and any out-of-range value, gives false.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                return false;
            case Calendar.SATURDAY:
                return true;
            case Calendar.SUNDAY:
                return false;
        }
        return false;
    }

    public static boolean isSunday(Calendar c) {
        // Only Sunday returns true; the structure mirrors isSaturday.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                return false;
            case Calendar.SATURDAY:
                return false;
            case Calendar.SUNDAY:
                return true;
        }
        return false;
    }

    /**
     * Converts a 24-hour "HH:mm" string only when the device uses a 12-hour clock, e.g. "14:05"
     * becomes "2:05 PM" in an English locale; in 24-hour mode, or with a null context, the input
     * is returned unchanged.
     */
    public static String formatClockToLocalSetting(String time, Context context) {
        if (!is24Hour(context)) {
            try{
                SimpleDateFormat sdf_24hr = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Date date = sdf_24hr.parse(time);

                SimpleDateFormat sdf_12hr_am_pm = new SimpleDateFormat("h:mm a", Locale.getDefault());
                return sdf_12hr_am_pm.format(date);

            }catch(final Exception e){
                // Text that does not start with HH:mm cannot be parsed, so the original string is
                // returned rather than failing.
                e.printStackTrace();
                return time;
            }
        } else {
            return time;
        }
    }

    public static boolean is24Hour(final Context context) {
        // A null context counts as 24-hour, which lets callers without a Context skip any
        // conversion.
        return context == null || DateFormat.is24HourFormat(context);
    }

    /**
     * Formats an epoch-millisecond instant in the device time zone, e.g. as 14:05.
     */
    public static String getTimeString(final long milliseconds){
        final Date date = new Date(milliseconds);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", SWEDEN);
        return dateFormat.format(date);
    }

    /**
     * Date part only; the same instant can give a different date on a device in another time zone.
     */
    public static String getDateString(final long milliseconds){
        final Date date = new Date(milliseconds);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", SWEDEN);
        return dateFormat.format(date);
    }

    /**
     * Joins the date and time patterns with a space; each half matches one of the inputs that
     * getCalendar accepts.
     */
    public static String getDateTimeString(final long milliseconds) {
        final Date date = new Date(milliseconds);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", SWEDEN);
        return dateFormat.format(date);
    }

    /**
     * Adds seconds; this is the pattern getCalendarFromDateTimeString parses, so the two
     * round-trip at one-second precision.
     */
    public static String getDateTimeStringExact(final long milliseconds) {
        final Date date = new Date(milliseconds);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", SWEDEN);
        return dateFormat.format(date);
    }

    /**
     * Only the lengths are checked up front: a 10-character date and a 5- or 8-character time, so
     * "14:05" selects the HH:mm pattern and "14:05:30" the HH:mm:ss one. Wrong content shows up
     * later as a ParseException.
     */
    public static Calendar getCalendar(final String dateString, final String timeString) {
        // Null arguments fail here on length() with a NullPointerException rather than the
        // IllegalArgumentException.
        if ( ! (dateString.length() == 10 && (timeString.length() == 5 || timeString.length() == 8))) {
            throw new IllegalArgumentException("dateString must be yyyy-MM-dd, timeString HH:mm or HH:mm:ss, was dateString " + dateString + " timeString " + timeString);
        }

        final String string = dateString + " " + timeString;

        SimpleDateFormat format =
                timeString.length() == 5 ?
                new SimpleDateFormat("yyyy-MM-dd HH:mm", SWEDEN)
                :
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", SWEDEN);

        try {
            final Date date = format.parse(string);
            // The parsed Date goes into a Calendar in the device default time zone, the same zone
            // used for parsing, so the fields read back match the input text.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            final Calendar calendar = Calendar.getInstance();
            // Fallback for unparseable content: year, month and day become 0 while the current
            // time of day is kept, and the lenient calendar normalizes this to a date far in the
            // past.
            calendar.set(0, 0, 0);
            return calendar;
        }
    }

    public static Calendar getCalendarFromDateString(final String dateString) {
        // Same length-only guard as getCalendar; a malformed 10-character string passes it and
        // ends in the year-0 fallback.
        if ( ! (dateString.length() == 10)) {
            throw new IllegalArgumentException("dateString must be yyyy-MM-dd");
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", SWEDEN);

        try {
            final Date date = format.parse(dateString);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            final Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0);
            return calendar;
        }
    }

    public static Calendar getCalendarFromDateTimeString(final String datetimeString) {

        // Null or empty input skips parsing and returns the same year-0 Calendar used on a parse
        // failure, so callers see one result for missing and bad data.
        if (StringUtil.isNullOrEmpty(datetimeString)) {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0);
            return calendar;
        }

        // Accepts ISO-style text with a T separator. Parse only needs the start of the string to
        // match, so trailing fractional seconds or a zone suffix are ignored, but a value without
        // seconds fails.
        String tempDate = datetimeString.replace("T", " ");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", SWEDEN);

        try {
            final Date date = format.parse(tempDate);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            final Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0);
            return calendar;
        }
    }

    /**
     * Changes and returns the very Calendar it was given, setting it to midnight; callers that
     * need the original must pass a copy.
     */
    public static Calendar getStartOfDay(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;

    }

    /** Formats time to HH:MM (removes . and rest of milis) */
    public static String getTimeFromDateString(final String fullDeviation) {
        // Null or empty input gives "-", while unparseable text gives an empty string, so the two
        // cases remain distinguishable.
        if (StringUtil.isNullOrEmpty(fullDeviation)) {
            return "-";
        }

        String tempDate = fullDeviation.replace("T", " ");

        // No locale is passed, so both formats use the device default. Trailing milliseconds after
        // the seconds are ignored because parsing stops once the pattern is matched, e.g.
        // "...T14:05:30.123" yields "14:05".
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

        try {
            final Date date = inputFormat.parse(tempDate);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Formats time to HH:MM or hh:mm depending on user setting (removes . and rest of milis) */
    public static String getTimeFromDeviationDateString(final String fullDeviation, Context context) {
        if (StringUtil.isNullOrEmpty(fullDeviation)) {
            return "-";
        }

        String tempDate = fullDeviation.replace("T", " ");

        // The input must carry milliseconds and an RFC 822 offset such as +0100. The Date is then
        // printed in the device time zone, so the shown time can differ from the one in the
        // string.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault());
        // The output keeps the date and picks 24-hour HH:mm or 12-hour hh:mm with an AM/PM marker
        // from the user's clock setting.
        SimpleDateFormat outputFormat = is24Hour(context) ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) : new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());

        try {
            final Date date = inputFormat.parse(tempDate);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Today is tested first, then tomorrow and yesterday. Any other day becomes "<weekday>, <day
     * of month> <month>" from string resources, e.g. the 5th gives "<weekday>, 5 <month>".
     */
    public static String formatDate(Calendar c, Context context) {

        if (isToday(c)) {
            return context.getResources().getString(R.string.TODAY);
        } else if (isTomorrow(c)) {
            return context.getResources().getString(R.string.TOMORROW);
        } else if (isYesterday(c)) {
            return context.getResources().getString(R.string.YESTERDAY);
        } else {
            return getDayOfWeek(c, context) + ", " + c.get(Calendar.DAY_OF_MONTH) + " " + getMonth(c, context);
        }
    }

    private static String getMonth(Calendar c, Context context) {
        int month = c.get(Calendar.MONTH);

        // This initial value is only kept if MONTH lies outside JANUARY to DECEMBER, which a
        // Gregorian calendar does not produce.
        int userfiendlyMonth = R.string.january;

        switch (month) {
            case Calendar.JANUARY:
                userfiendlyMonth = R.string.january;
                break;
            case Calendar.FEBRUARY:
                userfiendlyMonth = R.string.february;
                break;
            case Calendar.MARCH:
                userfiendlyMonth = R.string.march;
                break;
            case Calendar.APRIL:
                userfiendlyMonth = R.string.april;
                break;
            case Calendar.MAY:
                userfiendlyMonth = R.string.may;
                break;
            case Calendar.JUNE:
                userfiendlyMonth = R.string.june;
                break;
            case Calendar.JULY:
                userfiendlyMonth = R.string.july;
                break;
            case Calendar.AUGUST:
                userfiendlyMonth = R.string.august;
                break;
            case Calendar.SEPTEMBER:
                userfiendlyMonth = R.string.september;
                break;
            case Calendar.OCTOBER:
                userfiendlyMonth = R.string.october;
                break;
            case Calendar.NOVEMBER:
                userfiendlyMonth = R.string.november;
                break;
            case Calendar.DECEMBER:
                userfiendlyMonth = R.string.december;
                break;
        }

        return context.getResources().getString(userfiendlyMonth);

    }

    private static String getDayOfWeek(Calendar c, Context context) {
        int day = c.get(Calendar.DAY_OF_WEEK);

        // As in getMonth, this default survives only for a DAY_OF_WEEK outside Sunday to Saturday.
        int userDay = R.string.monday;
        switch (day) {
            case Calendar.MONDAY:
                userDay = R.string.monday;
                break;
            case Calendar.TUESDAY:
                userDay = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                userDay = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                userDay = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                userDay = R.string.friday;
                break;
            case Calendar.SATURDAY:
                userDay = R.string.saturday;
                break;
            case Calendar.SUNDAY:
                userDay = R.string.sunday;
                break;
        }
        return context.getResources().getString(userDay);
    }

    /**
     * timeToExit is in milliseconds, and minutes are the remainder after whole hours, e.g.
     * 5,400,000 gives 1 hour 30 minutes. Under one hour only minutes are shown, and seconds are
     * always dropped.
     */
    public static String getTravelTimeString(long timeToExit, Context context) {
        long minutes = (timeToExit / 60000) % 60;
        // 60000 * 60 is 3,600,000, well within int range, and integer division keeps whole hours
        // only.
        long hours = (timeToExit / (60000 * 60));

        if (hours > 0) {
            return context.getResources().getString(R.string.traveltime_and) + " " + hours + " " + context.getResources().getString(R.string.HOUR_H) + " " + minutes + " " + context.getResources().getString(R.string.minutes);
        }
        return context.getResources().getString(R.string.traveltime_and) + " " + minutes + " " + context.getResources().getString(R.string.minutes);

    }

}
