/*
 * Builds autofill hint values by passing hint name strings through AppHelpers.wrapText once, when
 * the class is first initialized. It also publishes a singleton INSTANCE and the wrapped password
 * hint. Of all the wrapped names, only the password result is kept in a field.
 */
package app.autofill;

import app.helpers.AppHelpers;

public final class AutofillHints {
    /**
     * Static initializers run in textual order, so INSTANCE is created before the static block
     * below assigns PASSWORD.
     */
    public static final AutofillHints INSTANCE = new AutofillHints();
    public static final AutofillHint PASSWORD;

    static {
        // The block runs once per class load, and the calls run in the order written. Only the
        // password call's result is stored.
        AppHelpers.wrapText("username");
        PASSWORD = AppHelpers.wrapText("password");
        AppHelpers.wrapText("emailAddress");
        AppHelpers.wrapText("newUsername");
        AppHelpers.wrapText("newPassword");
        AppHelpers.wrapText("postalAddress");
        AppHelpers.wrapText("postalCode");
        AppHelpers.wrapText("creditCardNumber");
        AppHelpers.wrapText("creditCardSecurityCode");
        AppHelpers.wrapText("creditCardExpirationDate");
        AppHelpers.wrapText("creditCardExpirationMonth");
        AppHelpers.wrapText("creditCardExpirationYear");
        AppHelpers.wrapText("creditCardExpirationDay");
        AppHelpers.wrapText("addressCountry");
        AppHelpers.wrapText("addressRegion");
        AppHelpers.wrapText("addressLocality");
        AppHelpers.wrapText("streetAddress");
        AppHelpers.wrapText("extendedAddress");
        AppHelpers.wrapText("extendedPostalCode");
        AppHelpers.wrapText("personName");
        AppHelpers.wrapText("personGivenName");
        AppHelpers.wrapText("personFamilyName");
        AppHelpers.wrapText("personMiddleName");
        AppHelpers.wrapText("personMiddleInitial");
        AppHelpers.wrapText("personNamePrefix");
        AppHelpers.wrapText("personNameSuffix");
        AppHelpers.wrapText("phoneNumber");
        AppHelpers.wrapText("phoneNumberDevice");
        AppHelpers.wrapText("phoneCountryCode");
        AppHelpers.wrapText("phoneNational");
        AppHelpers.wrapText("gender");
        AppHelpers.wrapText("birthDateFull");
        AppHelpers.wrapText("birthDateDay");
        AppHelpers.wrapText("birthDateMonth");
        AppHelpers.wrapText("birthDateYear");
        AppHelpers.wrapText("smsOTPCode");
    }
}
