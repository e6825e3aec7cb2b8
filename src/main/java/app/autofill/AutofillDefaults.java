/*
 * Exposes one shared AutofillConfig, built with its no-argument constructor, as DEFAULT.
 */
package app.autofill;

public final class AutofillDefaults {
    public static final AutofillConfig DEFAULT = new AutofillConfig();
}
