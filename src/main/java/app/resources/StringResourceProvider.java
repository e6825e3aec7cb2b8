/*
 * Maps an integer index to one of thirty string resource descriptors and builds a new one on every
 * call. The index is fixed at construction. invoke, the one method overriding X7.a_2, switches on
 * it to pick a resource name and puts "string:" before it to form the first argument. It pairs
 * that name with two entries: one tied to the "sv" and "SE" values under the values-sv-rSE file,
 * the other tied to x_2.a under the plain values file. No state is shared beyond the final index
 * field, and invoke needs no call order.
 */
package app.resources;

import J7.H_2;
import J7.x_2;

import Q8.o_2;
import Q8.r_2;
import Q8.y_2;

/* Builds the string resource selected by index, with its Swedish and default entries. */
public final class StringResourceProvider implements X7.a_2 {
    /**
     * Selects which resource invoke builds. It is public and final, so other code can read it but
     * nothing can change it after construction. Values 0 to 28 each pick their own case, and every
     * other int, negatives included, falls to the default branch.
     */
    public final int index;

    /**
     * Stores the index without checking its range. An out-of-range value is not rejected here; it
     * simply yields the no_content_search_title resource when invoke runs.
     */
    public StringResourceProvider(int index) {
        this.index = index;
    }

    /**
     * Builds and returns a new Q8.H_2 on each call with no caching, so two calls on the same
     * instance give separate objects. The declared return type is Object, so callers must cast the
     * result to use it as a Q8.H_2.
     */
    @Override
    public final Object invoke() {
        // Holds the result in every branch despite its name. Each case assigns it and returns at
        // once, so no value carries over from one case to another.
        Q8.H_2 denied;
        // The case numbers are the only link between an index and a resource name, so renumbering
        // or reordering them changes what an existing index returns. The cases are not in
        // alphabetical order: case 5 is buy_tickets_credit_card_hint, placed between depart_now
        // and depart_short.
        switch (this.index) {
            case 0:
                // The bare name is the second argument of Q8.H_2 and also appears after the
                // "string:" prefix in the first, so both must be changed together when a name
                // changes.
                String item = "decline";
                // Every case follows this shape. For index 0 the name is "decline" and the key
                // becomes "string:decline". H_2.e0 then receives two y_2 values: the first is
                // built from H_2.e0 of o_2("sv") and r_2("SE") with the values-sv-rSE file and the
                // numbers 2154 and 23, the second from x_2.a with the values file and 2098 and 27.
                // The Swedish entry is listed before the default one.
                denied = new Q8.H_2("string:decline", item, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2154L, 23L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2098L, 27L)));
                return denied;
            case 1:
                String item2 = "default_error_title";
                // The numbers for one name differ between the two files. Here the Swedish file has
                // 2178 and 71 and the default file has 2126 and 79, so each pair must stay with
                // its own path.
                denied = new Q8.H_2("string:default_error_title", item2, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2178L, 71L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2126L, 79L)));
                return denied;
            case 2:
                String item3 = "denied";
                denied = new Q8.H_2("string:denied", item3, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2250L, 22L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2206L, 22L)));
                return denied;
            case 3:
                String item4 = "depart_after";
                denied = new Q8.H_2("string:depart_after", item4, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2273L, 40L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2229L, 36L)));
                return denied;
            case 4:
                String item5 = "depart_now";
                denied = new Q8.H_2("string:depart_now", item5, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2314L, 26L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2266L, 34L)));
                return denied;
            case 5:
                String item6 = "buy_tickets_credit_card_hint";
                // The numbers 638 and 630 are far below the values in the 2000s used by the
                // neighbouring cases. They follow each file's own layout rather than the case
                // order, so they cannot be worked out from the index.
                denied = new Q8.H_2("string:buy_tickets_credit_card_hint", item6, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 638L, 112L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 630L, 112L)));
                return denied;
            case 6:
                String item7 = "depart_short";
                denied = new Q8.H_2("string:depart_short", item7, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2341L, 28L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2301L, 28L)));
                return denied;
            case 7:
                String item8 = "entrance";
                denied = new Q8.H_2("string:entrance", item8, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2370L, 28L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2330L, 28L)));
                return denied;
            case 8:
                String item9 = "error";
                denied = new Q8.H_2("string:error", item9, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2399L, 21L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2359L, 21L)));
                return denied;
            case 9:
                String item10 = "exit";
                // The second numbers differ by file here, 24 for values-sv-rSE against 20 for
                // values. The two entries for one name are therefore not interchangeable, and
                // swapping their paths would pair each path with the other file's numbers.
                denied = new Q8.H_2("string:exit", item10, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2421L, 24L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2381L, 20L)));
                return denied;
            case 10:
                String item11 = "arrive_short";
                // Index 10 carries small numbers, 155 and 28 for the Swedish file and 147 and 28
                // for the default file. As with case 5, the numbers come from each file and not
                // from the case position.
                denied = new Q8.H_2("string:arrive_short", item11, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 155L, 28L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 147L, 28L)));
                return denied;
            case 11:
                String item12 = "expand";
                denied = new Q8.H_2("string:expand", item12, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2446L, 26L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2402L, 22L)));
                return denied;
            case 12:
                String item13 = "favorites";
                denied = new Q8.H_2("string:favorites", item13, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2473L, 29L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2425L, 29L)));
                return denied;
            case 13:
                String item14 = "from";
                denied = new Q8.H_2("string:from", item14, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2503L, 20L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2455L, 20L)));
                return denied;
            case 14:
                String item15 = "fullscreen";
                denied = new Q8.H_2("string:fullscreen", item15, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2524L, 34L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2476L, 34L)));
                return denied;
            case 15:
                String item16 = "granted";
                denied = new Q8.H_2("string:granted", item16, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2559L, 27L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2511L, 27L)));
                return denied;
            case 16:
                String item17 = "buy_tickets_credit_card_title";
                // The Swedish and default files give different second numbers here, 57 against 49,
                // while the first numbers 751 and 743 differ by eight. Changing one entry does not
                // mean the other must change the same way.
                denied = new Q8.H_2("string:buy_tickets_credit_card_title", item17, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 751L, 57L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 743L, 49L)));
                return denied;
            case 17:
                String item18 = "here";
                denied = new Q8.H_2("string:here", item18, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2587L, 20L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2539L, 20L)));
                return denied;
            case 18:
                String item19 = "level";
                denied = new Q8.H_2("string:level", item19, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2608L, 21L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2560L, 21L)));
                return denied;
            case 19:
                String item20 = "location";
                denied = new Q8.H_2("string:location", item20, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2630L, 24L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2582L, 28L)));
                return denied;
            case 20:
                String item21 = "map";
                // For "map" the default file's second number, 15, is smaller than the Swedish
                // file's 19. This shows again that each y_2 keeps its own pair of numbers.
                denied = new Q8.H_2("string:map", item21, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2655L, 19L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2611L, 15L)));
                return denied;
            case 21:
                String item22 = "min_to_departure";
                denied = new Q8.H_2("string:min_to_departure", item22, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2675L, 44L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2627L, 40L)));
                return denied;
            case 22:
                String item23 = "arrow_forward";
                denied = new Q8.H_2("string:arrow_forward", item23, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 184L, 37L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 176L, 41L)));
                return denied;
            case 23:
                String item24 = "minimize_walk_distance";
                denied = new Q8.H_2("string:minimize_walk_distance", item24, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2720L, 62L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2668L, 62L)));
                return denied;
            case 24:
                String item25 = "my_position";
                denied = new Q8.H_2("string:my_position", item25, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2783L, 35L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2731L, 35L)));
                return denied;
            case 25:
                String item26 = "navigate_back";
                denied = new Q8.H_2("string:navigate_back", item26, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2819L, 45L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2767L, 41L)));
                return denied;
            case 26:
                String item27 = "nearby";
                denied = new Q8.H_2("string:nearby", item27, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2865L, 30L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2809L, 22L)));
                return denied;
            case 27:
                String item28 = "buy_tickets_green_card_body";
                // This case has the largest second numbers in the switch, 147 for the Swedish file
                // and 151 for the default file. Its first numbers, 809 and 793, again sit out of
                // step with the neighbouring cases.
                denied = new Q8.H_2("string:buy_tickets_green_card_body", item28, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 809L, 147L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 793L, 151L)));
                return denied;
            case 28:
                String item29 = "no_content_search_body";
                denied = new Q8.H_2("string:no_content_search_body", item29, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2896L, 86L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2832L, 78L)));
                return denied;
            // Catches every index other than 0 to 28, so 29, 100 and -1 all produce the
            // no_content_search_title resource rather than an error. A new resource needs its own
            // case above this branch, because any index that falls through here returns this name.
            default:
                String item30 = "no_content_search_title";
                // The default file's numbers, 2911 and 55, differ from the Swedish file's 2983 and
                // 51. The Swedish entry is still listed first, as in every other case.
                denied = new Q8.H_2("string:no_content_search_title", item30, H_2.e0(new y_2(H_2.e0(new o_2("sv"), new r_2("SE")), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 2983L, 51L), new y_2(x_2.a, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 2911L, 55L)));
                return denied;
        }
    }
}
