/*
 * Holds handles returned by JourneyComposables.createLazy as static constants, each created during
 * class initialization from a numbered ComposeResourceFactory or ResourceFactory. The class is
 * abstract with only static members, so it is used through its fields and getCollapse rather than
 * through instances. The number passed for each field is the one ResourceFactory.invoke uses for
 * the same resource name, for example 5 for cancel and 29, which reaches the default case building
 * consent_withdraw_statement.
 */
package app.resources;

import I7.o_2;

import app.network.serializers.ComposeResourceFactory;
import app.ui.journey2.JourneyComposables;

public abstract class ResourceKeys {
    /**
     * Fields are declared alphabetically but assigned in a different order below; being static
     * final, each must be assigned exactly once in the static block or the class does not compile.
     */
    public static final o_2 stringAlert;
    public static final o_2 stringArriveBefore;
    public static final o_2 stringBottomNavTitleTripSearch;
    public static final o_2 stringBuyTicketsCreditCardBody;
    public static final o_2 stringCancel;
    public static final o_2 stringCancelledDeparture;
    public static final o_2 stringChangedDepartureTime;
    public static final o_2 stringClearSelectedStop;
    public static final o_2 stringCollapse;
    public static final o_2 stringConfigFeedbackSubject;
    public static final o_2 stringConfigFeedbackUrl;
    public static final o_2 stringConfigPrivacyPolicy;
    public static final o_2 stringConfigSlCreditCardInfoUrl;
    public static final o_2 stringConfigSlCustomerSupportUrl;
    public static final o_2 stringConfigSlGreenInfoUrl;
    public static final o_2 stringConfigSlMapsUrl;
    public static final o_2 stringConfigSlSecurityCenterChatUrl;
    public static final o_2 stringConfigSlSecurityCenterPhone;
    public static final o_2 stringConsentConfirmChoice;
    public static final o_2 stringConsentConfirmStatement;
    public static final o_2 stringConsentDiagnosticDataBody;
    public static final o_2 stringConsentDiagnosticDataTitle;
    public static final o_2 stringConsentReadPrivacyPolicy;
    public static final o_2 stringConsentWithdrawStatement;

    static {
        // The static block runs once, on first initialization of the class, and makes 27
        // createLazy calls in the order written, three of whose results are not stored in any
        // field.
        stringCancel = JourneyComposables.createLazy(new ComposeResourceFactory(5));
        stringChangedDepartureTime = JourneyComposables.createLazy(new ComposeResourceFactory(7));
        stringConfigSlCustomerSupportUrl = JourneyComposables.createLazy(new ComposeResourceFactory(15));
        stringConfigSlGreenInfoUrl = JourneyComposables.createLazy(new ComposeResourceFactory(17));
        stringConfigSlMapsUrl = JourneyComposables.createLazy(new ComposeResourceFactory(18));
        stringConfigSlSecurityCenterChatUrl = JourneyComposables.createLazy(new ComposeResourceFactory(19));
        stringConfigSlSecurityCenterPhone = JourneyComposables.createLazy(new ComposeResourceFactory(20));
        // Created but not kept.
        JourneyComposables.createLazy(new ComposeResourceFactory(21));
        stringConsentConfirmChoice = JourneyComposables.createLazy(new ComposeResourceFactory(22));
        stringConsentConfirmStatement = JourneyComposables.createLazy(new ComposeResourceFactory(23));
        // Index 16 for alert and 24 for buy_tickets_credit_card_body follow the ResourceFactory
        // numbering rather than alphabetical order, which is why they appear out of sequence.
        stringAlert = JourneyComposables.createLazy(new ComposeResourceFactory(16));
        stringBuyTicketsCreditCardBody = JourneyComposables.createLazy(new ComposeResourceFactory(24));
        stringConsentDiagnosticDataBody = JourneyComposables.createLazy(new ComposeResourceFactory(25));
        stringConsentDiagnosticDataTitle = JourneyComposables.createLazy(new ComposeResourceFactory(26));
        stringConsentReadPrivacyPolicy = JourneyComposables.createLazy(new ComposeResourceFactory(27));
        stringArriveBefore = JourneyComposables.createLazy(new ComposeResourceFactory(28));
        stringConsentWithdrawStatement = JourneyComposables.createLazy(new ComposeResourceFactory(29));
        // Indexes 0 and 1 go to ResourceFactory directly, where they build the two drawable
        // descriptors; neither returned handle is kept.
        JourneyComposables.createLazy(new ResourceFactory(0));
        JourneyComposables.createLazy(new ResourceFactory(1));
        stringCancelledDeparture = JourneyComposables.createLazy(new ComposeResourceFactory(6));
        stringClearSelectedStop = JourneyComposables.createLazy(new ComposeResourceFactory(8));
        stringCollapse = JourneyComposables.createLazy(new ComposeResourceFactory(9));
        stringConfigFeedbackSubject = JourneyComposables.createLazy(new ComposeResourceFactory(10));
        stringConfigFeedbackUrl = JourneyComposables.createLazy(new ComposeResourceFactory(11));
        stringConfigPrivacyPolicy = JourneyComposables.createLazy(new ComposeResourceFactory(12));
        stringBottomNavTitleTripSearch = JourneyComposables.createLazy(new ComposeResourceFactory(13));
        stringConfigSlCreditCardInfoUrl = JourneyComposables.createLazy(new ComposeResourceFactory(14));
    }

    /**
     * Calls getValue on stringCollapse and casts the result to Q8.e_2; the field is always
     * assigned beforehand, because class initialization finishes before a static method of the
     * class can run.
     */
    public static final Q8.e_2 getCollapse() {
        return (Q8.e_2) stringCollapse.getValue();
    }
}
