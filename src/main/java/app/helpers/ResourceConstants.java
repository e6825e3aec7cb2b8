/*
 * Shared constants; the pattern matches positional placeholders such as "%1$s" or "%12$d" and
 * captures the digits.
 */
package app.helpers;

public abstract class ResourceConstants {
    public static final f8.j_2 PLACEHOLDER_REGEX = new f8.j_2("%(\\d+)\\$[ds]");
    public static final x2.l_2 DEFAULT_MATCHER = new x2.l_2(6);
}
