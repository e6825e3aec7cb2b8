/*
 * Holds one j0.e_2, fixed at construction.
 */
package app.helpers;

public final class LocaleHolder {
    public final j0.e_2 locale;

    public LocaleHolder(j0.e_2 locale) {
        this.locale = locale;
    }
}
