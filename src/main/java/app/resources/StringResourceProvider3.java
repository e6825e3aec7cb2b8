/*
 * Maps an integer kind, fixed when the object is built, to one of seventeen results produced on
 * each call to invoke. Kinds 0 through 14 each build a fresh Q8.H_2 for one named string from
 * three parts: an id made of "string:" plus the key, the bare key, and an array of two entries.
 * Each entry pairs a value with a composeResources path and two long literals. Kind 15, and every
 * other value, instead passes a Ktor date type name and a v7 values() array to b0_2.f.
 * StringResources builds one instance per string, hands it to JourneyComposables.createLazy, and
 * later reads the result back through getValue.
 */
package app.resources;

import I8.b0_2;

import J7.H_2;
import J7.x_2;

import Q8.o_2;
import Q8.q_2;
import Q8.r_2;
import Q8.y_2;

import io.ktor.util.date.GMTDate;

/**
 * Works through invoke, and one instance only ever produces one kind of result. Q8.H_2 is written
 * fully qualified throughout because the import J7.H_2 already claims the simple name H_2, so
 * H_2.e0 below refers to the J7 type.
 */
public final class StringResourceProvider3 implements X7.a_2 {
    /**
     * Set once by the constructor and never changed, so repeated invoke calls on one instance
     * always take the same branch. Values 0 to 15 select named cases, and anything else, negatives
     * included, reaches the default branch.
     */
    public final int kind;

    /**
     * Accepts any int without a range check. A value outside 0 to 15 is not rejected here; it
     * quietly yields the Month result when invoke runs.
     */
    public StringResourceProvider3(int i) {
        this.kind = i;
    }

    // Builds the string resource (Swedish and default variants) or enum serializer selected by kind.
    @Override
    public final Object invoke() {
        // Only case 15 and the default assign this local. Every other case returns directly, so
        // the two break statements are the only path to the final return.
        Object result;
        switch (this.kind) {
            case 0:
                return this.tripFilterOptionTitle();
            case 1:
                return this.tripTimeOptionTitle();
            case 2:
                return this.routeFilterTitle();
            case 3:
                return this.via();
            case 4:
                return this.viaStop();
            case 5:
                return this.walk();
            case 6:
                return this.routeNumber();
            case 7:
                return this.screenTitleSelectStop();
            case 8:
                return this.routeNumberSearchDesc();
            case 9:
                return this.routes();
            case 10:
                return this.routesHint();
            case 11:
                return this.screenTitleSettings();
            case 12:
                return this.screenTitleTripSearch();
            case 13:
                return this.screenTitleTripSearchFrom();
            case 14:
                return this.screenTitleTripSearchTo();
            // Example: new StringResourceProvider3(15).invoke() calls b0_2.f with the name
            // "io.ktor.util.date.WeekDay" and the array v7.e_2.values(), and returns whatever that
            // call gives back.
            case 15:
                v7.c_2 companion = GMTDate.Companion;
                result = b0_2.f("io.ktor.util.date.WeekDay", v7.e_2.values());
                break;
            // Covers kind 16 and every value outside 0 to 15. A mistyped kind therefore yields the
            // Month result rather than an exception.
            default:
                v7.c_2 companion2 = GMTDate.Companion;
                result = b0_2.f("io.ktor.util.date.Month", v7.d_2.values());
                break;
        }
        return result;
    }

    /**
     * Each call allocates a new Q8.H_2, so two invocations give two separate objects. The
     * values-sv-rSE entry comes before the values entry, the same order every builder in this
     * class uses. Renaming a key means editing both the prefixed id and the bare key, since each
     * builder spells the two out separately.
     */
    private Q8.H_2 tripFilterOptionTitle() {
        return new Q8.H_2("string:trip_filter_option_title", "trip_filter_option_title", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7695L, 60L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7471L, 68L)}));
    }

    private Q8.H_2 tripTimeOptionTitle() {
        return new Q8.H_2("string:trip_time_option_title", "trip_time_option_title", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7756L, 54L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7540L, 66L)}));
    }

    private Q8.H_2 routeFilterTitle() {
        return new Q8.H_2("string:route_filter_title", "route_filter_title", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4893L, 46L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4677L, 46L)}));
    }

    /**
     * Example: kind 3 lands here and yields id "string:via" and key "via". Its long pairs are 7848
     * and 15 for the values-sv-rSE file, and 7636 and 15 for the values file.
     */
    private Q8.H_2 via() {
        return new Q8.H_2("string:via", "via", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7848L, 15L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7636L, 15L)}));
    }

    private Q8.H_2 viaStop() {
        return new Q8.H_2("string:via_stop", "via_stop", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7811L, 36L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7607L, 28L)}));
    }

    private Q8.H_2 walk() {
        return new Q8.H_2("string:walk", "walk", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7864L, 16L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7652L, 20L)}));
    }

    /**
     * The two entries here carry the same second literal, 36, but different first literals. Each
     * pair is written separately per path rather than computed from the other.
     */
    private Q8.H_2 routeNumber() {
        return new Q8.H_2("string:route_number", "route_number", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5029L, 36L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4813L, 36L)}));
    }

    private Q8.H_2 screenTitleSelectStop() {
        return new Q8.H_2("string:screen_title_select_stop", "screen_title_select_stop", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5408L, 56L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5212L, 48L)}));
    }

    private Q8.H_2 routeNumberSearchDesc() {
        return new Q8.H_2("string:route_number_search_desc", "route_number_search_desc", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4940L, 88L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4724L, 88L)}));
    }

    private Q8.H_2 routes() {
        return new Q8.H_2("string:routes", "routes", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5098L, 22L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4882L, 22L)}));
    }

    private Q8.H_2 routesHint() {
        return new Q8.H_2("string:routes_hint", "routes_hint", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5066L, 31L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4850L, 31L)}));
    }

    private Q8.H_2 screenTitleSettings() {
        return new Q8.H_2("string:screen_title_settings", "screen_title_settings", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5465L, 45L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5261L, 45L)}));
    }

    private Q8.H_2 screenTitleTripSearch() {
        return new Q8.H_2("string:screen_title_trip_search", "screen_title_trip_search", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5694L, 56L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5486L, 48L)}));
    }

    private Q8.H_2 screenTitleTripSearchFrom() {
        return new Q8.H_2("string:screen_title_trip_search_from", "screen_title_trip_search_from", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5511L, 65L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5307L, 65L)}));
    }

    /**
     * As in several builders here, the second literal differs between the two paths, 59 against
     * 63. Each pair belongs to its own file path, so changing one entry does not carry over to the
     * other.
     */
    private Q8.H_2 screenTitleTripSearchTo() {
        return new Q8.H_2("string:screen_title_trip_search_to", "screen_title_trip_search_to", H_2.e0(new y_2[]{new y_2(H_2.e0(new q_2[]{new o_2("sv"), new r_2("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5577L, 59L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5373L, 63L)}));
    }
}
