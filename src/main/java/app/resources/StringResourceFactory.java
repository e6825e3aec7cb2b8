/*
 * Maps an integer id to one of thirty string resources, each described by a key and a set of two
 * file entries. A caller creates the object with an id and later calls invoke, which runs one
 * switch over the stored id and builds the result afresh on every call. Nothing is cached or
 * shared between calls or instances. Ids 0 through 28 each pick a named key, and every other id,
 * negative or too large, falls to the default branch. Every branch builds the same shape: a sv-SE
 * entry and an unqualified entry, each naming its own file and carrying two long values.
 */
package app.resources;

import app.collections.EmptyValueSet;
import app.collections.Sets;
import app.helpers.LanguageQualifier;
import app.helpers.NamedSetResource;
import app.helpers.Qualifier;
import app.helpers.RegionQualifier;
import app.helpers.ResourceFileEntry;
import app.shared.Supplier;

import java.util.Set;

/**
 * Builds the string resource selected by {@code id}, with an entry for the
 * Swedish (sv-SE) values and one for the default values.
 */
public final class StringResourceFactory implements Supplier {
   /**
    * The only state, read by invoke on each call. It is fixed at construction, so one instance
    * always yields the resource for the same key. Because it is public, a caller can read which id
    * an instance was built with.
    */
   public final int id;

   /**
    * Accepts any int without a range check. An id outside 0 to 28 is not rejected here; it maps to
    * the default branch of invoke instead.
    */
   public StringResourceFactory(int id) {
      this.id = id;
   }

   /**
    * Satisfies the Supplier contract by returning Object, so callers cast to the resource type
    * they expect. Each call allocates new qualifier sets, new entries and a new resource. Two
    * calls on the same instance therefore pass the same arguments but return distinct objects.
    */
   @Override
   public final Object invoke() {
      // Dispatch is by exact id, and the pairing of ids to keys exists only in this switch.
      // Renumbering a case changes which string every holder of that id receives. A new id needs
      // its own case ahead of default; without one it quietly receives the diagnostic-consent
      // resource.
      switch(this.id) {
      // Worked example: new StringResourceFactory(0).invoke() enters here and returns the
      // buy_tickets_sl_app_hint resource.
      case 0:
         // Declares items, which stays in scope for every later label because the whole switch
         // body is one block. Each later case assigns it before use, so no branch reads a value
         // left over from another. The sv-SE entry is qualified by both language sv and region SE,
         // while the default entry uses the empty qualifier set. The two long pairs differ (1118
         // and 95 against 1086 and 103), so each file carries its own pair.
         Set items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1118L, 95L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1086L, 103L)});
         // The first argument is the key prefixed with string:, and the second is the bare key.
         // Every case here keeps the two in step, so a renamed key means editing both strings.
         return new NamedSetResource("string:buy_tickets_sl_app_hint", "buy_tickets_sl_app_hint", items);
      case 1:
         // Both longs differ between the files here: 4288 and 52 for sv-SE against 4128 and 32 for
         // the default file. The second long is therefore not shared across languages, even for
         // the same key.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4288L, 52L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4128L, 32L)});
         return new NamedSetResource("string:pt_metro_red", "pt_metro_red", items);
      case 2:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4374L, 35L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4186L, 35L)});
         return new NamedSetResource("string:pt_nockebyb", "pt_nockebyb", items);
      case 3:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4410L, 35L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4222L, 35L)});
         return new NamedSetResource("string:pt_roslagsb", "pt_roslagsb", items);
      case 4:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4446L, 39L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4258L, 39L)});
         return new NamedSetResource("string:pt_saltsjob", "pt_saltsjob", items);
      case 5:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4486L, 24L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4298L, 24L)});
         return new NamedSetResource("string:pt_train", "pt_train", items);
      case 6:
         // In this case the sv-SE second long (43) is larger than the default's (35). The entries
         // are written out per file rather than derived from each other.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4552L, 43L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4364L, 35L)});
         return new NamedSetResource("string:pt_tram", "pt_tram", items);
      case 7:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4511L, 40L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4323L, 40L)});
         return new NamedSetResource("string:pt_tram_city", "pt_tram_city", items);
      case 8:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4596L, 32L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4400L, 32L)});
         return new NamedSetResource("string:pt_tvarb", "pt_tvarb", items);
      case 9:
         // The same pattern holds here, with 26 for sv-SE against 22 for the default file as the
         // second long.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4669L, 26L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4469L, 22L)});
         return new NamedSetResource("string:reload", "reload", items);
      case 10:
         // The two first longs are closest here, 336 against 332. As in every case, each is a
         // literal for its own file and is not computed from the other.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 336L, 59L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 332L, 59L)});
         return new NamedSetResource("string:bottom_nav_title_next_departure", "bottom_nav_title_next_departure", items);
      case 11:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 1214L, 44L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 1190L, 40L)});
         return new NamedSetResource("string:buy_tickets_sl_app_title", "buy_tickets_sl_app_title", items);
      case 12:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4629L, 39L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4433L, 35L)});
         return new NamedSetResource("string:reload_page", "reload_page", items);
      case 13:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5637L, 56L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5437L, 48L)});
         return new NamedSetResource("string:screen_title_trip_search_via", "screen_title_trip_search_via", items);
      case 14:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4696L, 57L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4492L, 57L)});
         return new NamedSetResource("string:remove_from_favorites", "remove_from_favorites", items);
      case 15:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6062L, 22L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5814L, 22L)});
         return new NamedSetResource("string:search", "search", items);
      case 16:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5751L, 76L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5535L, 64L)});
         return new NamedSetResource("string:search_hint_from", "search_hint_from", items);
      case 17:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5828L, 77L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5600L, 69L)});
         return new NamedSetResource("string:search_hint_place", "search_hint_place", items);
      case 18:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5906L, 48L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5670L, 44L)});
         return new NamedSetResource("string:search_hint_stop", "search_hint_stop", items);
      case 19:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5955L, 74L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5715L, 62L)});
         return new NamedSetResource("string:search_hint_to", "search_hint_to", items);
      case 20:
         // In this case the sv-SE second long (31) is smaller than the default's (35). Together
         // with cases where it is larger, this shows no fixed rule ties the two pairs in either
         // direction.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6030L, 31L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5778L, 35L)});
         return new NamedSetResource("string:search_trip", "search_trip", items);
      case 21:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6121L, 22L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5873L, 22L)});
         return new NamedSetResource("string:select", "select", items);
      case 22:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6085L, 35L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5837L, 35L)});
         return new NamedSetResource("string:select_date", "select_date", items);
      case 23:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 5143L, 84L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4927L, 80L)});
         return new NamedSetResource("string:screen_title_buy_tickets", "screen_title_buy_tickets", items);
      case 24:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6144L, 38L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5896L, 38L)});
         return new NamedSetResource("string:settings_about_app", "settings_about_app", items);
      case 25:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6183L, 53L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5935L, 45L)});
         return new NamedSetResource("string:settings_app_settings", "settings_app_settings", items);
      case 26:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 4754L, 29L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 4550L, 21L)});
         return new NamedSetResource("string:reset", "reset", items);
      case 27:
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6237L, 36L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 5981L, 36L)});
         return new NamedSetResource("string:settings_contact", "settings_contact", items);
      case 28:
         // The default file's second long (64) exceeds the sv-SE one (60) here as well, so lengths
         // in one language cannot be assumed to bound the other.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6274L, 60L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6018L, 64L)});
         return new NamedSetResource("string:settings_customer_service_sl", "settings_customer_service_sl", items);
      // Catches every id not listed above, including negatives and values past 28. The switch
      // therefore has no unmatched id and invoke has no path that returns null. An out-of-range id
      // cannot be told apart from the id meant for this key.
      default:
         // Same two-entry shape as the listed cases, with pairs 6335 and 84 for sv-SE and 6083 and
         // 72 for the default file.
         items = Sets.setOf(new ResourceFileEntry[]{new ResourceFileEntry(Sets.setOf(new Qualifier[]{new LanguageQualifier("sv"), new RegionQualifier("SE")}), "composeResources/com.talridor.resistockholm.res/values-sv-rSE/strings.commonMain.cvr", 6335L, 84L), new ResourceFileEntry(EmptyValueSet.INSTANCE, "composeResources/com.talridor.resistockholm.res/values/strings.commonMain.cvr", 6083L, 72L)});
         // Worked example: new StringResourceFactory(29).invoke() and new
         // StringResourceFactory(-1).invoke() both land here and return
         // settings_diagnostic_data_consent.
         return new NamedSetResource("string:settings_diagnostic_data_consent", "settings_diagnostic_data_consent", items);
      }
   }
}
