/*
 * Enumerates the selectable transport categories, each with a stable string key and a plural
 * display-name resource. NONE serves as the fallback for unknown keys and is left out of both ALL
 * and getAllKeys.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import com.talridor.resistockholm.resistockholm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum Transportation {
   TRAIN("train", R.string.COMMUTER_TRAINS),
   METRO("metro", R.string.METRO),
   TRAM("tram", R.string.LOCAL_TRAINS),
   BUS("bus", R.string.BUSES),
   AIRPORT_COACHES("airport_coaches", R.string.AIRPORT_COACHES),
   BOAT("boat", R.string.BOATS),
   PUBLIC_MOBILITY_SERVICES("public_mobility_services", R.string.PUBLIC_MOBILITY_SERVICES),
   ARLANDA_EXPRESS("arlanda_express", R.string.ARLANDA_EXPRESS),
   NONE("none", R.string.NONE);

   private final String key;
   private final int pluralNameRes;

   Transportation(String key, int pluralNameRes) {
      this.key = key;
      this.pluralNameRes = pluralNameRes;
   }

   public String getKey() {
      return key;
   }

   public int getPluralNameRes() {
      return pluralNameRes;
   }

   /**
    * Filled in the static block below, which runs after all constants exist; it holds every value
    * except NONE.
    */
   public static final Set<Transportation> ALL = new HashSet<>();

   static {
      ALL.addAll(Arrays.asList(Transportation.values()));
      ALL.remove(NONE);
   }

   /**
    * Compares the key against each constant's key in turn. An unknown key, or null, matches none
    * of them, because equals(null) is false, so the result is NONE.
    */
   public static Transportation getTransportationForKey(String key) {
      if (TRAIN.getKey().equals(key)) {
         return TRAIN;
      }
      if (METRO.getKey().equals(key)) {
         return METRO;
      }
      if (TRAM.getKey().equals(key)) {
         return TRAM;
      }
      if (BUS.getKey().equals(key)) {
         return BUS;
      }
      if (AIRPORT_COACHES.getKey().equals(key)) {
         return AIRPORT_COACHES;
      }
      if (BOAT.getKey().equals(key)) {
         return BOAT;
      }
      if (PUBLIC_MOBILITY_SERVICES.getKey().equals(key)) {
         return PUBLIC_MOBILITY_SERVICES;
      }
      if (ARLANDA_EXPRESS.getKey().equals(key)) {
         return ARLANDA_EXPRESS;
      }
      return NONE;
   }

   /**
    * Returns keys in declaration order with NONE skipped, eight keys in all.
    */
   public static List<String> getAllKeys() {
      List<String> keys = new ArrayList<>();
      for (Transportation transportation : Transportation.values()) {
         if (transportation != NONE) {
            keys.add(transportation.getKey());
         }
      }
      return keys;
   }
}
