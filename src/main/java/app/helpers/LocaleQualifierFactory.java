/*
 * Builds a Q8.t_2 from the current language, region, theme and screen density, and keeps it in the
 * composition. The first S0 locale, the dark-theme flag and the density are compared with the
 * stored inputs. A new value is built and stored only when one of them changed or the stored slot
 * holds Q.l_2.a.
 */
package app.helpers;

import app.util.AppHelpers;

import B0.E0_2;

public final class LocaleQualifierFactory {

    public static Q8.t_2 rememberLocaleQualifier(Q.p_2 composable) {
        composable.S(1808039825);
        // Only index 0 of the list is used, so an empty list throws.
        S0.a_2 localeKey = (S0.a_2) S0.c_2.a.l().a.get(0);
        boolean isDarkTheme = AppHelpers.isDarkTheme(composable);
        Object darkTheme = composable.k(E0_2.h);
        X0.c_2 density = (X0.c_2) darkTheme;

        composable.S(1697237979);
        // every changed() call has to run, so the results are combined without short-circuiting
        boolean qualifierMissing = composable.g(localeKey) | composable.h(isDarkTheme) | composable.g(density);
        Object locale = composable.H();
        if (qualifierMissing || locale == Q.l_2.a) {
            String language = localeKey.a.getLanguage();
            Q8.o_2 languageQualifier = new Q8.o_2(language);

            String country = localeKey.a.getCountry();
            Q8.r_2 regionQualifier = new Q8.r_2(country);

            Q8.O_2.a.getClass();
            Q8.O_2 themeQualifier = isDarkTheme ? Q8.O_2.DARK : Q8.O_2.LIGHT;

            P0.q_2 dpiHelper = Q8.d_2.b;
            float densityScale = density.c();
            dpiHelper.getClass();
            double densityDouble = densityScale;
            Q8.d_2 densityQualifier;
            // Upper bounds are inclusive: 1.0 gives MDPI, 2.625 gives XXHDPI and 3.5 gives
            // XXXHDPI, while zero or a negative scale gives LDPI.
            if (densityDouble <= 0.75) {
                densityQualifier = Q8.d_2.LDPI;
            } else if (densityDouble <= 1.0) {
                densityQualifier = Q8.d_2.MDPI;
            } else if (densityDouble <= 1.5) {
                densityQualifier = Q8.d_2.HDPI;
            } else if (densityDouble <= 2.0) {
                densityQualifier = Q8.d_2.XHDPI;
            } else if (densityDouble <= 3.0) {
                densityQualifier = Q8.d_2.XXHDPI;
            } else {
                densityQualifier = Q8.d_2.XXXHDPI;
            }

            locale = new Q8.t_2(languageQualifier, regionQualifier, themeQualifier, densityQualifier);

            composable.d0(locale);
        }
        Q8.t_2 result = (Q8.t_2) locale;
        // These two calls close the two S groups opened above, and dropping either leaves the
        // groups unbalanced.
        composable.p(false);
        composable.p(false);
        return result;
    }
}
