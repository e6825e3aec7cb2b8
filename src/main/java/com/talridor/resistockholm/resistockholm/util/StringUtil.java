package com.talridor.resistockholm.resistockholm.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isInt(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Text that is not a whole number gives 0, so callers check isInt first when 0 is a valid
     * value.
     */
    public static int asInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isDouble(String string) {
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Upper-cases the first character and leaves the rest as it is: "måndag–fredag" becomes
     * "Måndag–fredag". Null and empty text are returned unchanged.
     */
    public static String capitalize(String string) {
        if (isNullOrEmpty(string)) {
            return string;
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    /**
     * Makes a comma separated list readable: "1,2,3" becomes "1, 2, 3".
     */
    public static String beautify(String commaSeparated) {
        if (commaSeparated == null) {
            return null;
        }
        return commaSeparated.replaceAll("\\s*,\\s*", ", ");
    }

    /**
     * Makes a list of lines fit for a search request, where lines are separated by commas only:
     * spaces and empty entries are dropped, so " 1, 2,,3," becomes "1,2,3". Null gives "".
     */
    public static String makeLineOk(String lines) {
        if (lines == null) {
            return "";
        }
        return lines.replaceAll("\\s", "")
                .replaceAll(",{2,}", ",")
                .replaceAll("^,|,$", "");
    }

    /**
     * Removes one comma at the end, if there is one: "metro,bus," becomes "metro,bus".
     */
    public static String trimTrailingComma(String string) {
        if (string != null && string.endsWith(",")) {
            return string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * How alike two texts are, from 0 (nothing in common) to 1 (equal): one minus the number of
     * single character edits that turn one into the other, divided by the longer length. "Slussen"
     * and "Slusen" give 1 - 1/7 ≈ 0.86. Null on either side gives 0.
     */
    public static double likeness(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return 0;
        }
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int longest = Math.max(a.length(), b.length());
        if (longest == 0) {
            return 1;
        }

        return 1.0 - (double) editDistance(a, b) / longest;
    }

    /**
     * Levenshtein distance, computed one row at a time.
     */
    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];

        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }

        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j] + 1, current[j - 1] + 1));
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }

        return previous[b.length()];
    }
}
