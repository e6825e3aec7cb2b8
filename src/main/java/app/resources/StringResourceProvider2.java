/*
 * Maps the integer in the variant field to one of thirty named string resources and builds that
 * resource fresh on each call to invoke. Cases 0 to 28 each pick a fixed key, and every other
 * value, negative ones included, falls to the default branch. Every branch follows the same steps:
 * a two-element array of file entries, one tagged with sv language and SE region qualifiers and
 * one with an empty qualifier set, is wrapped by SetFactory.setOf and passed with the key to a
 * NamedSetResource. The only state is the final variant, so the order of calls does not matter.
 */
package app.resources;

import collections.EmptyValueSet;
import collections.SetFactory;

import functions.Invokable;

import helpers.LanguageCode;
import app.helpers.NamedSetResource;
import helpers.RegionCode;
import app.helpers.ResourceFileEntry;
import helpers.ResourceQualifier;

import java.util.Set;

/**
 * Builds the string resource picked by {@code variant}: one entry for the Swedish (sv-SE)
 * strings file and one for the default strings file, each with its byte offset and length.
 */
public final class StringResourceProvider2 implements Invokable {
    /**
     * Set once by the constructor and only read by invoke, so one provider always yields the same
     * key. Any int is accepted: 0 to 28 select their own case, and anything else, such as 29 or
     * -1, selects the pt_metro_green branch.
     */
    public final int variant;

    /**
     * Performs no range check, so an unexpected variant never fails here or in invoke. It silently
     * resolves to the default branch instead.
     */
    public StringResourceProvider2(int variant) {
        this.variant = variant;
    }

    /**
     * Allocates new ResourceFileEntry, qualifier set and NamedSetResource objects on every call,
     * and nothing is cached between calls. The declared return type is Object, so a caller must
     * cast the result to NamedSetResource to use it.
     */
    @Override
    public final Object invoke() {
        // Each case block is enclosed in braces so that the repeated local names items,
        // qualifiers, defaultQualifiers and itemSet stay scoped to one branch. Every branch
        // returns, so no case falls through into the next.
        switch (this.variant) {
            // Variant 0 resolves to no_content_suggestions_body. In the sv-SE file it covers bytes
            // 3035 to 3129 (3035 + 95 - 1), and in the default file it covers bytes 2967 to 3065
            // (2967 + 99 - 1).
            case 0:
                {
                    // The array always has exactly two slots, filled in the same order in every
                    // branch: slot 0 holds the sv-SE entry and slot 1 the default entry. Adding
                    // another locale means enlarging this array in every branch.
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    // The qualified entry carries two qualifiers, a LanguageCode and a RegionCode,
                    // inside one set. The default entry below carries none, which is the only
                    // thing besides path and position that tells the two apart.
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    // The offset and length arguments are long literals measured in bytes within
                    // the named file. They are only valid for that exact file, so they must change
                    // whenever the strings file is regenerated.
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3035L,
                            95L);
                    // The shared EmptyValueSet.INSTANCE stands for the empty qualifier set. This
                    // makes slot 1 the entry with no language or region attached, in contrast to
                    // slot 0.
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    // The default file places the same key at a different position than the sv-SE
                    // file: 2967 here against 3035 there, a difference of 68 bytes. Offsets
                    // therefore cannot be copied from one file's entry to the other's.
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            2967L, 99L);
                    // The array is handed to SetFactory.setOf, so the resource holds its entries
                    // as a Set rather than as an indexed array. Code that reads the resource
                    // should not rely on slot 0 coming first.
                    Set itemSet = SetFactory.setOf(items);
                    // The key appears twice: once with the "string:" prefix as the first argument
                    // and once bare as the second. Both must be edited together when a key is
                    // renamed, or the two names will disagree.
                    return new NamedSetResource("string:no_content_suggestions_body", "no_content_suggestions_body", itemSet);
                }
            // no_content_suggestions_title starts at 3131 in the sv-SE file, one byte after case
            // 0's entry ends at 3129 + 1 = 3130. It starts at 3067 in the default file, one past
            // 2967 + 99 = 3066.
            case 1:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    // For this key both files hold 64 bytes. The next sv-SE entry, case 2, begins
                    // at 3131 + 64 + 1 = 3196, which matches the literal used there.
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3131L,
                            64L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    // The default span ends at 3067 + 64 - 1 = 3130, and case 2's default entry
                    // begins at 3132. That keeps the same one-byte step between neighbouring
                    // entries that the sv-SE file shows.
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3067L, 64L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:no_content_suggestions_title", "no_content_suggestions_title", itemSet);
                }
            // north reads 21 bytes in both files, from 3196 in sv-SE and from 3132 in default.
            // Case 3 then starts at 3196 + 21 + 1 = 3218 and 3132 + 21 + 1 = 3154.
            case 2:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3196L,
                            21L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3132L, 21L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:north", "north", itemSet);
                }
            // now is 15 bytes in each file. Its sv-SE span ends at 3232, and case 5 continues at
            // 3234.
            case 3:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3218L,
                            15L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3154L, 15L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:now", "now", itemSet);
                }
            // at sits near the start of both files, at offsets 222 and 218. This shows that
            // offsets do not grow with the variant number: case 4 reads far earlier than case 3 at
            // 3218, so each case's literals must be looked up on their own.
            case 4:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 222L,
                            14L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            218L, 14L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:at", "at", itemSet);
                }
            // For ok the two lengths differ, 18 bytes in sv-SE against 14 in default. Each entry's
            // length is a property of its own file and is not shared across locales.
            case 5:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3234L,
                            18L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    // 3170 + 14 = 3184, so the next default entry, case 7 at 3185, again starts
                    // one byte after this one ends.
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3170L, 14L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:ok", "ok", itemSet);
                }
            // open_app_settings reads 45 sv-SE bytes from 3575 and 37 default bytes from 3507.
            // Both starts follow case 9's spans, 3467 + 107 + 1 and 3407 + 99 + 1, rather than
            // case 5's or case 7's.
            case 6:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3575L,
                            45L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3507L, 37L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:open_app_settings", "open_app_settings", itemSet);
                }
            // This is the largest span in the provider, 213 bytes in sv-SE and 221 in default.
            // Here the default entry is longer, so neither file is consistently the larger one.
            case 7:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3253L,
                            213L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3185L, 221L);
                    Set itemSet = SetFactory.setOf(items);
                    // The key is too long for one line, but the prefixed and bare forms still
                    // match exactly apart from the "string:" prefix.
                    return new NamedSetResource("string:open_app_settings_for_location_permission_description",
                            "open_app_settings_for_location_permission_description", itemSet);
                }
            // buy_tickets_green_card_hint lies in a low range of both files, 957 for 95 bytes and
            // 945 for 83 bytes. Case 19 begins right after it, at 1053 and 1029.
            case 8:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 957L,
                            95L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            945L, 83L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:buy_tickets_green_card_hint", "buy_tickets_green_card_hint", itemSet);
                }
            // This entry ends at 3467 + 107 - 1 = 3573 in sv-SE and 3407 + 99 - 1 = 3505 in
            // default. Case 6 then begins at 3575 and 3507.
            case 9:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3467L,
                            107L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3407L, 99L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:open_app_settings_for_location_permission_title",
                            "open_app_settings_for_location_permission_title", itemSet);
                }
            // open_in_map_app takes 59 sv-SE bytes and 55 default bytes. Case 11 follows at 3621 +
            // 59 + 1 = 3681 and 3545 + 55 + 1 = 3601.
            case 10:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3621L,
                            59L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3545L, 55L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:open_in_map_app", "open_in_map_app", itemSet);
                }
            // open_settings spans 49 bytes in sv-SE and 41 in default. Its neighbour, case 12,
            // begins at 3731 and 3643.
            case 11:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3681L,
                            49L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3601L, 41L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:open_settings", "open_settings", itemSet);
                }
            // options spans 31 and 27 bytes. Case 13's entries start at 3731 + 31 + 1 = 3763 and
            // 3643 + 27 + 1 = 3671.
            case 12:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3731L,
                            31L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3643L, 27L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:options", "options", itemSet);
                }
            // pending is 47 bytes in sv-SE but only 27 in default. A change to either string's
            // text shifts every later offset in its own file only.
            case 13:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3763L,
                            47L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3671L, 27L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pending", "pending", itemSet);
                }
            // platform is shorter in sv-SE, 24 bytes, than in default, 28 bytes. This reverses the
            // pattern of the nearby cases.
            case 14:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    // 3811 + 24 = 3835, so case 15's sv-SE entry begins at 3836.
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3811L,
                            24L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3699L, 28L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:platform", "platform", itemSet);
                }
            // previous_searches runs from 3836 for 53 bytes and from 3728 for 49 bytes. The next
            // entries in both files, case 17, begin at 3890 and 3778.
            case 15:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3836L,
                            53L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3728L, 49L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:previous_searches", "previous_searches", itemSet);
                }
            // bottom_nav_title_buy_tickets is 48 bytes in both files, from 237 and 233. Those
            // starts sit one byte past case 4's spans, 222 + 14 and 218 + 14.
            case 16:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 237L,
                            48L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            233L, 48L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:bottom_nav_title_buy_tickets", "bottom_nav_title_buy_tickets", itemSet);
                }
            // privacy_policy ends at 3890 + 46 - 1 = 3935 in sv-SE. Case 20 starts at 3937.
            case 17:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3890L,
                            46L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3778L, 42L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:privacy_policy", "privacy_policy", itemSet);
                }
            // pt_bus lies after pt_bus_red and before pt_commuter_train by offset: case 21 ends at
            // 3999 and case 22 starts at 4023 = 4000 + 22 + 1. The variant numbers therefore do
            // not follow file order.
            case 18:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4000L,
                            22L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3884L, 18L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_bus", "pt_bus", itemSet);
                }
            // buy_tickets_green_card_title covers 1053 to 1116 in sv-SE and 1029 to 1084 in
            // default, directly after case 8's entries.
            case 19:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 1053L,
                            64L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            1029L, 56L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:buy_tickets_green_card_title", "buy_tickets_green_card_title", itemSet);
                }
            // pt_bus_blue has equal 31-byte lengths in both files. The next entries, case 21,
            // start at 3969 and 3853.
            case 20:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3937L,
                            31L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3821L, 31L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_bus_blue", "pt_bus_blue", itemSet);
                }
            // pt_bus_red reads 30 bytes in each file. It ends at 3998 in sv-SE and 3882 in
            // default, just before case 18's starts at 4000 and 3884.
            case 21:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 3969L,
                            30L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3853L, 30L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_bus_red", "pt_bus_red", itemSet);
                }
            // pt_commuter_train is 41 bytes in sv-SE and 45 in default. Case 23 begins at 4065 and
            // 3949.
            case 22:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4023L,
                            41L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3903L, 45L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_commuter_train", "pt_commuter_train", itemSet);
                }
            // pt_ferry has equal 24-byte spans in both files, followed by case 24 at 4090 and
            // 3974.
            case 23:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4065L,
                            24L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3949L, 24L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_ferry", "pt_ferry", itemSet);
                }
            // pt_lidingob uses 39 bytes per file. Case 25 follows at 4130 and 4014.
            case 24:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4090L,
                            39L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            3974L, 39L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_lidingob", "pt_lidingob", itemSet);
                }
            // pt_local takes 44 bytes in sv-SE and 36 in default. Case 27 starts at 4130 + 44 + 1
            // = 4175 and 4014 + 36 + 1 = 4051.
            case 25:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4130L,
                            44L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            4014L, 36L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_local", "pt_local", itemSet);
                }
            // pt_metro is the highest sv-SE offset here at 4341, and its default entry is at 4161.
            // Neither start sits one byte past another entry in this provider.
            case 26:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4341L,
                            32L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            4161L, 24L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_metro", "pt_metro", itemSet);
                }
            // pt_metro_blue spans 53 and 37 bytes. The default branch then starts at 4175 + 53 + 1
            // = 4229 and 4051 + 37 + 1 = 4089.
            case 27:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4175L,
                            53L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            4051L, 37L);
                    Set itemSet = SetFactory.setOf(items);
                    return new NamedSetResource("string:pt_metro_blue", "pt_metro_blue", itemSet);
                }
            // bottom_nav_title_deviation_search uses 49 bytes in each file, starting one byte
            // after case 16's spans end at 284 and 280.
            case 28:
                {
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 286L,
                            49L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            282L, 49L);
                    Set itemSet = SetFactory.setOf(items);
                    // The prefixed name wraps onto a second line, and itemSet is still the third
                    // argument as in every other branch.
                    return new NamedSetResource("string:bottom_nav_title_deviation_search", "bottom_nav_title_deviation_search",
                            itemSet);
                }
            // The default branch catches every variant not listed above, so 29, 100 and -5 all
            // return the pt_metro_green resource. There is no error value for an unknown variant.
            default:
                {
                    // The same two-entry shape as the numbered cases, so default-branch results
                    // are indistinguishable in structure from a deliberate pick.
                    ResourceFileEntry[] items = new ResourceFileEntry[2];
                    Set qualifiers = SetFactory.setOf(new ResourceQualifier[]{new LanguageCode("sv"), new RegionCode("SE")});
                    items[0] = new ResourceFileEntry(qualifiers,
                            "composeResources/com.example.transit.res/values-sv-rSE/strings.commonMain.cvr", 4229L,
                            58L);
                    EmptyValueSet defaultQualifiers = EmptyValueSet.INSTANCE;
                    items[1] = new ResourceFileEntry(defaultQualifiers, "composeResources/com.example.transit.res/values/strings.commonMain.cvr",
                            4089L, 38L);
                    Set itemSet = SetFactory.setOf(items);
                    // pt_metro_green spans 58 sv-SE bytes from 4229 and 38 default bytes from
                    // 4089. It is the last resource this provider can return.
                    return new NamedSetResource("string:pt_metro_green", "pt_metro_green", itemSet);
                }
        }
    }
}
