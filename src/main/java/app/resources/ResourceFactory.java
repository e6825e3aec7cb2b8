/*
 * Maps an integer index to a newly built resource descriptor: invoke switches on the index fixed
 * at construction and returns a Q8.e_2 for indexes 0 and 1 or a Q8.H_2 for every other index. Each
 * descriptor gets a key made of a type prefix and a resource name, plus one or more y_2 entries
 * that pair a qualifier set with a path under composeResources/ and two long values. Most string
 * cases give a sv/SE entry followed by an unqualified one, while the config strings give only the
 * unqualified entry. Nothing is cached here, so each invoke call allocates fresh objects.
 */
package app.resources;

import J7.H_2;
import J7.x_2;

import Q8.o_2;
import Q8.q_2;
import Q8.r_2;
import Q8.y_2;

import java.util.Set;

import k9.j_2;

/** Creates the resource descriptor selected by {@link #index}. */
public final class ResourceFactory implements X7.a_2 {
    /**
     * Selects the branch taken by invoke; being final, one instance always yields the same
     * resource, and any value outside 0 to 28 falls through to the default branch.
     */
    public final int index;

    /**
     * Takes any int without a range check, so a negative or too-large index is not rejected here
     * but silently reaches the default case of invoke.
     */
    public ResourceFactory(int i) {
        this.index = i;
    }

    /**
     * Returns Object, so callers must cast; the runtime type is Q8.e_2 for indexes 0 and 1 and
     * Q8.H_2 for all others, the default included.
     */
    @Override
    public final Object invoke() {
        // Case numbers do not follow alphabetical order of the names (13 is
        // bottom_nav_title_trip_search, 16 alert, 28 arrive_before), and ResourceKeys passes fixed
        // numbers, so existing numbers must keep their resource and a new resource needs an unused
        // number rather than a sorted slot.
        switch (this.index) {
            case 0:
                Q8.e_2 launcherBackground;
                // Drawable entries use x_2.a as their qualifier set and -1L for both long values,
                // whereas every string entry carries non-negative values; the single y_2 is
                // wrapped with j_2.Y.
                Set backgroundQualifiers = x_2.a;
                // The key starts with drawable: and, unlike the Q8.H_2 cases, Q8.e_2 gets no
                // separate name argument, only the key and the entry collection.
                launcherBackground = new Q8.e_2("drawable:ic_launcher_background", j_2.Y(new y_2(backgroundQualifiers, "composeResources/com.talridor.resistockholm.res/drawable/ic_launcher_background.xml", -1L, -1L)));
                return launcherBackground;
            case 1:
                Q8.e_2 launcherForeground;
                Set foregroundQualifiers = x_2.a;
                launcherForeground = new Q8.e_2("drawable:ic_launcher_foreground", j_2.Y(new y_2(foregroundQualifiers, "composeResources/com.talridor.resistockholm.res/drawable/ic_launcher_foreground.xml", -1L, -1L)));
                return launcherForeground;
            case 2:
                // The fully qualified Q8.H_2 is the descriptor type, while the bare H_2 used
                // inside the same expression is the imported J7.H_2; adding an import of Q8.H_2
                // would conflict with that import and stop the file compiling.
                Q8.H_2 addToFavorites;
                // Shape shared by the two-entry string cases: a qualifier set built with H_2.e0
                // from o_2("sv") and r_2("SE") for values-sv-rSE/strings.commonMain.cvr, listed
                // before an x_2.a entry for values/strings.commonMain.cvr, both wrapped by H_2.e0.
                // The second constructor argument is always the key without its string: prefix.
                addToFavorites = new Q8.H_2("string:add_to_favorites", "add_to_favorites", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 10L, 52L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 10L, 44L)));
                return addToFavorites;
            case 3:
                Q8.H_2 calendar;
                calendar = new Q8.H_2("string:calendar", "calendar", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1259L, 28L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1231L, 28L)));
                return calendar;
            case 4:
                Q8.H_2 address;
                // Each file has its own pair of long values, so the sv/SE pair cannot be copied
                // from the default one: here the sv-SE entry gets 63L, 23L while the default entry
                // gets 55L, 27L.
                address = new Q8.H_2("string:address", "address", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 63L, 23L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 55L, 27L)));
                return address;
            case 5:
                Q8.H_2 cancel;
                cancel = new Q8.H_2("string:cancel", "cancel", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1340L, 22L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1316L, 22L)));
                return cancel;
            case 6:
                Q8.H_2 cancelledDeparture;
                cancelledDeparture = new Q8.H_2("string:cancelled_departure", "cancelled_departure", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1288L, 51L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1260L, 55L)));
                return cancelledDeparture;
            case 7:
                Q8.H_2 changedDepartureTime;
                changedDepartureTime = new Q8.H_2("string:changed_departure_time", "changed_departure_time", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1363L, 46L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1339L, 54L)));
                return changedDepartureTime;
            case 8:
                Q8.H_2 clearSelectedStop;
                clearSelectedStop = new Q8.H_2("string:clear_selected_stop", "clear_selected_stop", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1410L, 55L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1394L, 55L)));
                return clearSelectedStop;
            case 9:
                Q8.H_2 collapse;
                collapse = new Q8.H_2("string:collapse", "collapse", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1466L, 28L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1450L, 28L)));
                return collapse;
            case 10:
                Q8.H_2 configFeedbackSubject;
                // Config strings (cases 10 to 12, 14, 15 and 17 to 20) read from
                // values/strings-config.commonMain.cvr through a single x_2.a entry wrapped by
                // j_2.Y, the same one-entry form the drawables use, and have no sv/SE entry.
                configFeedbackSubject = new Q8.H_2("string:config_feedback_subject", "config_feedback_subject", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 10L, 63L)));
                return configFeedbackSubject;
            case 11:
                Q8.H_2 configFeedbackUrl;
                configFeedbackUrl = new Q8.H_2("string:config_feedback_url", "config_feedback_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 74L, 63L)));
                return configFeedbackUrl;
            case 12:
                Q8.H_2 configPrivacyPolicy;
                configPrivacyPolicy = new Q8.H_2("string:config_privacy_policy", "config_privacy_policy", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 138L, 113L)));
                return configPrivacyPolicy;
            case 13:
                Q8.H_2 bottomNavTitleTripSearch;
                // Although numbered among the config cases, this is a two-entry string like case
                // 2, so neighbouring case numbers are no guide to which form a case uses.
                bottomNavTitleTripSearch = new Q8.H_2("string:bottom_nav_title_trip_search", "bottom_nav_title_trip_search", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 396L, 48L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 392L, 52L)));
                return bottomNavTitleTripSearch;
            case 14:
                Q8.H_2 configSlCreditCardInfoUrl;
                configSlCreditCardInfoUrl = new Q8.H_2("string:config_sl_credit_card_info_url", "config_sl_credit_card_info_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 252L, 126L)));
                return configSlCreditCardInfoUrl;
            case 15:
                Q8.H_2 configSlCustomerSupportUrl;
                configSlCustomerSupportUrl = new Q8.H_2("string:config_sl_customer_support_url", "config_sl_customer_support_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 379L, 74L)));
                return configSlCustomerSupportUrl;
            case 16:
                Q8.H_2 alert;
                alert = new Q8.H_2("string:alert", "alert", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 87L, 25L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 83L, 21L)));
                return alert;
            case 17:
                Q8.H_2 configSlGreenInfoUrl;
                configSlGreenInfoUrl = new Q8.H_2("string:config_sl_green_info_url", "config_sl_green_info_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 454L, 60L)));
                return configSlGreenInfoUrl;
            case 18:
                Q8.H_2 configSlMapsUrl;
                configSlMapsUrl = new Q8.H_2("string:config_sl_maps_url", "config_sl_maps_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 515L, 74L)));
                return configSlMapsUrl;
            case 19:
                Q8.H_2 configSlSecurityCenterChatUrl;
                configSlSecurityCenterChatUrl = new Q8.H_2("string:config_sl_security_center_chat_url", "config_sl_security_center_chat_url", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 590L, 142L)));
                return configSlSecurityCenterChatUrl;
            case 20:
                Q8.H_2 configSlSecurityCenterPhone;
                configSlSecurityCenterPhone = new Q8.H_2("string:config_sl_security_center_phone", "config_sl_security_center_phone", j_2.Y(new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings-config.commonMain.cvr", 733L, 59L)));
                return configSlSecurityCenterPhone;
            case 21:
                Q8.H_2 confirm;
                confirm = new Q8.H_2("string:confirm", "confirm", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1495L, 27L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1479L, 27L)));
                return confirm;
            case 22:
                Q8.H_2 consentConfirmChoice;
                consentConfirmChoice = new Q8.H_2("string:consent_confirm_choice", "consent_confirm_choice", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1523L, 50L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1507L, 50L)));
                return consentConfirmChoice;
            case 23:
                Q8.H_2 consentConfirmStatement;
                consentConfirmStatement = new Q8.H_2("string:consent_confirm_statement", "consent_confirm_statement", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1574L, 97L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1558L, 77L)));
                return consentConfirmStatement;
            case 24:
                Q8.H_2 buyTicketsCreditCardBody;
                // Unlike most two-entry cases, the first long value matches in both files (445L),
                // while the second differs (192L against 184L).
                buyTicketsCreditCardBody = new Q8.H_2("string:buy_tickets_credit_card_body", "buy_tickets_credit_card_body", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 445L, 192L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 445L, 184L)));
                return buyTicketsCreditCardBody;
            case 25:
                Q8.H_2 consentDiagnosticDataBody;
                consentDiagnosticDataBody = new Q8.H_2("string:consent_diagnostic_data_body", "consent_diagnostic_data_body", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1672L, 212L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1636L, 216L)));
                return consentDiagnosticDataBody;
            case 26:
                Q8.H_2 consentDiagnosticDataTitle;
                consentDiagnosticDataTitle = new Q8.H_2("string:consent_diagnostic_data_title", "consent_diagnostic_data_title", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1885L, 65L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1853L, 61L)));
                return consentDiagnosticDataTitle;
            case 27:
                Q8.H_2 consentReadPrivacyPolicy;
                consentReadPrivacyPolicy = new Q8.H_2("string:consent_read_privacy_policy", "consent_read_privacy_policy", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1951L, 79L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1915L, 79L)));
                return consentReadPrivacyPolicy;
            case 28:
                Q8.H_2 arriveBefore;
                arriveBefore = new Q8.H_2("string:arrive_before", "arrive_before", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 113L, 41L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 105L, 41L)));
                return arriveBefore;
            // Catches every index not listed above, including 29, negatives and anything larger,
            // and builds consent_withdraw_statement, so a wrong index yields this string instead
            // of an error.
            default:
                Q8.H_2 consentWithdrawStatement;
                // Same two-entry form as case 2, with 2031L, 122L for the sv-SE file and 1995L,
                // 102L for the default file.
                consentWithdrawStatement = new Q8.H_2("string:consent_withdraw_statement", "consent_withdraw_statement", H_2.e0(new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2031L, 122L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1995L, 102L)));
                return consentWithdrawStatement;
        }
    }
}
