/*
 * Maps an integer chosen at construction to one of thirty localized string resource descriptors,
 * built on demand each time invoke is called. Indices 0 to 28 each have their own case, and every
 * other value, negative ones included, falls to the default branch. Every branch pairs a Swedish
 * item, qualified by language sv and region SE, with an unqualified fallback item. Both items
 * point into per-language strings files by offset and size. Nothing is cached here, so each invoke
 * call returns a newly constructed StringResource with its own item objects.
 */
package app.resources;

import J7.H_2;

import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;

import app.helpers.LanguageQualifier;
import app.helpers.Qualifier;
import app.helpers.RegionQualifier;
import org.jetbrains.compose.resources.ResourceItem;
import org.jetbrains.compose.resources.StringResource;

import java.util.Set;

/**
 * Lazily builds one string resource; the index picks which one. Each resource has a
 * Swedish (sv-SE) entry and a default entry, given as offset and size in the .cvr file.
 */
public final class StringResourceFactory2 implements Function0 {

    /**
     * Selects the branch in invoke; any int is accepted, and values outside 0 to 28 resolve to the
     * travel_plan resource rather than failing.
     */
    public final int resourceIndex;


    /**
     * Stores the index only; no range check happens here, so an out-of-range value surfaces later
     * as the default resource, never as an exception.
     */
    public StringResourceFactory2(int i) {
        this.resourceIndex = i;
    }


    /**
     * Returns Object because the raw Function0 interface is used, so callers must cast the result
     * to StringResource; each call allocates a new descriptor and two new ResourceItem instances.
     */
    @Override
    public final Object invoke() {

        // Case order does not follow file order: case 4 reads the Swedish file at 5290 while case
        // 3 reads it at 6586, so an offset can never be inferred from the index and must be looked
        // up per key.
        switch (this.resourceIndex) {
            case 0: {
                // Exactly two items per resource: index 0 holds the sv-SE entry and index 1 the
                // qualifier-free fallback, the same layout in every branch below.
                ResourceItem[] items = new ResourceItem[2];
                // The Swedish text for settings_feedback_ris occupies 41 bytes starting at 6420,
                // that is bytes 6420 through 6460 of the values-sv-rSE file; offset and size
                // belong only to this path and must not be reused with the other file.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6420L, 41L);
                // EmptySet as qualifiers puts no language or region condition on this entry; here
                // 41 bytes from 6156 cover bytes 6156 through 6196 of the default values file.
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6156L, 41L);
                // The two-element array is handed to e0, and its return value becomes the item
                // collection typed as Set for the resource.
                Set itemSet = H_2.e0(items);
                // The identifier is always the key prefixed with "string:", so a renamed key needs
                // both arguments changed together to stay consistent.
                return new StringResource("string:settings_feedback_ris", "settings_feedback_ris", itemSet);
            }
            case 1: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish bytes 6462 through 6546 end right before case 2 starts at 6548, so
                // enlarging this size past 86 would read into the next entry.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6462L, 85L);
                // The fallback is 65 bytes against 85 for Swedish; sizes differ per language, so
                // each item carries its own length.
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6198L, 65L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_location_permissions", "settings_location_permissions", itemSet);
            }
            case 2: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 37 bytes end at 6584, with case 3 starting at 6586.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6548L, 37L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6264L, 37L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_maps", "settings_maps", itemSet);
            }
            case 3: {
                ResourceItem[] items = new ResourceItem[2];
                // Sizes 34 and 30 give end offsets 6619 and 6331 in the two files.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6586L, 34L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6302L, 30L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_other", "settings_other", itemSet);
            }
            case 4: {
                ResourceItem[] items = new ResourceItem[2];
                // One of the low offsets in the Swedish file: 61 bytes from 5290 reach 5350, just
                // before case 26 begins at 5352.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5290L, 61L);
                // The fallback spans 73 bytes, 5082 through 5154, ending before case 26's default
                // entry at 5156.
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5082L, 73L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:screen_title_deviation_search", "screen_title_deviation_search", itemSet);
            }
            case 5: {
                ResourceItem[] items = new ResourceItem[2];
                // 68 bytes from 6621 end at 6688, ahead of case 7 at 6690.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6621L, 68L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6333L, 64L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_privacy_and_consent", "settings_privacy_and_consent", itemSet);
            }
            case 6: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 56 bytes cover 7088 through 7143; the fallback's 52 bytes cover 6840
                // through 6891.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7088L, 56L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6840L, 52L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_security_center", "settings_security_center", itemSet);
            }
            case 7: {
                ResourceItem[] items = new ResourceItem[2];
                // Ends at 6762 in the Swedish file, followed by case 9 at 6764; the fallback ends
                // at 6466 before case 9's 6468.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6690L, 73L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6398L, 69L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_security_center_call", "settings_security_center_call", itemSet);
            }
            case 8: {
                ResourceItem[] items = new ResourceItem[2];
                // Both files hold 21 bytes for this key: 5121 through 5141 and 4905 through 4925.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5121L, 21L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4905L, 21L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:route", "route", itemSet);
            }
            case 9: {
                ResourceItem[] items = new ResourceItem[2];
                // 81 bytes end at 6844, and case 10 begins at 6846.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6764L, 81L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6468L, 77L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_security_center_chat", "settings_security_center_chat", itemSet);
            }
            case 10: {
                ResourceItem[] items = new ResourceItem[2];
                // The largest entry in this class: 241 Swedish bytes run from 6846 to 7086, while
                // the fallback is longer at 293 bytes, from 6546 to 6838.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6846L, 241L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6546L, 293L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:settings_security_center_info", "settings_security_center_info", itemSet);
            }
            case 11: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 7145 through 7165 sits right after case 6's entry ending at 7143.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7145L, 21L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6893L, 21L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:south", "south", itemSet);
            }
            case 12: {
                ResourceItem[] items = new ResourceItem[2];
                // 24 Swedish bytes end at 7298, and case 17 starts at 7300; the fallback runs 7039
                // through 7058.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7275L, 24L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7039L, 20L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:stop", "stop", itemSet);
            }
            case 13: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 44 bytes span 7167 through 7210, and case 14 follows at 7212.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7167L, 44L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6915L, 48L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:stop_designation", "stop_designation", itemSet);
            }
            case 14: {
                ResourceItem[] items = new ResourceItem[2];
                // The fallback is longer than the Swedish entry here, 34 against 26 bytes, ending
                // at 6997 and 7237 respectively.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7212L, 26L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6964L, 34L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:stop_point", "stop_point", itemSet);
            }
            case 15: {
                ResourceItem[] items = new ResourceItem[2];
                // Placed just before case 4 in the Swedish file: bytes 5228 through 5288, then
                // case 4 at 5290.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5228L, 61L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5008L, 73L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:screen_title_deviation_search_results", "screen_title_deviation_search_results", itemSet);
            }
            case 16: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 35 bytes reach 7273, so case 12 begins at 7275; the fallback's 39 bytes
                // reach 7037.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7239L, 35L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6999L, 39L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:stops_formatted", "stops_formatted", itemSet);
            }
            case 17: {
                ResourceItem[] items = new ResourceItem[2];
                // Sizes 31 and 35 end at 7330 and 7094.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7300L, 31L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7060L, 35L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:suggestions", "suggestions", itemSet);
            }
            case 18: {
                ResourceItem[] items = new ResourceItem[2];
                // 89 Swedish bytes, 7332 through 7420; the fallback's 73 bytes end at 7168, and
                // case 19 follows at 7170.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7332L, 89L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7096L, 73L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:swap_from_to_destinations", "swap_from_to_destinations", itemSet);
            }
            case 19: {
                ResourceItem[] items = new ResourceItem[2];
                // Sixteen Swedish bytes, 7422 through 7437; the fallback's 20 bytes run 7170
                // through 7189.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7422L, 16L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7170L, 20L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:time", "time", itemSet);
            }
            case 20: {
                ResourceItem[] items = new ResourceItem[2];
                // The lowest offsets in the class: Swedish 4784 through 4891 and fallback 4572
                // through 4675, both ahead of case 8.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4784L, 108L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4572L, 104L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:route_filter_description", "route_filter_description", itemSet);
            }
            case 21: {
                ResourceItem[] items = new ResourceItem[2];
                // 19 bytes from 7439 end at 7457, just before case 23 at 7459.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7439L, 19L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7191L, 15L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:tip", "tip", itemSet);
            }
            case 22: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 7501 through 7518 sits between case 24, ending at 7499, and case 27,
                // starting at 7520.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7501L, 18L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7257L, 14L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:to", "to", itemSet);
            }
            case 23: {
                ResourceItem[] items = new ResourceItem[2];
                // 21 bytes in each file: 7459 through 7479 and 7207 through 7227.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7459L, 21L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7207L, 21L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:today", "today", itemSet);
            }
            case 24: {
                ResourceItem[] items = new ResourceItem[2];
                // The fallback is larger than the Swedish entry, 27 against 19 bytes, spanning
                // 7229 through 7255.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7481L, 19L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7229L, 27L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:towards", "towards", itemSet);
            }
            case 25: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish 7608 through 7642 is followed by the default branch's entry at 7644.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7608L, 35L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7368L, 43L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:transport_modes", "transport_modes", itemSet);
            }
            case 26: {
                ResourceItem[] items = new ResourceItem[2];
                // 55 bytes in both files: 5352 through 5406 and 5156 through 5210.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5352L, 55L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5156L, 55L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:screen_title_next_departure", "screen_title_next_departure", itemSet);
            }
            case 27: {
                ResourceItem[] items = new ResourceItem[2];
                // 87 Swedish bytes end at 7606, and case 25 follows at 7608; the fallback's 95
                // bytes end at 7366.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7520L, 87L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7272L, 95L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:transport_modes_description", "transport_modes_description", itemSet);
            }
            case 28: {
                ResourceItem[] items = new ResourceItem[2];
                // The highest Swedish offset in this class: 18 bytes from 7676 reach 7693.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7676L, 18L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7448L, 22L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:travel", "travel", itemSet);
            }
            // Catches every index other than 0 to 28, so an unexpected value still yields a valid
            // descriptor, the travel_plan key, instead of an error.
            default: {
                ResourceItem[] items = new ResourceItem[2];
                // Swedish bytes 7644 through 7674 fall between case 25 and case 28, and the
                // fallback's 35 bytes span 7412 through 7446.
                items[0] = new ResourceItem(H_2.e0(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 7644L, 31L);
                items[1] = new ResourceItem(EmptySet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 7412L, 35L);
                Set itemSet = H_2.e0(items);
                return new StringResource("string:travel_plan", "travel_plan", itemSet);
            }
        }
    }
}
