/*
 * Holds one journey leg's transport attributes (type, name, line, direction) as string entries in
 * a single map, and derives display data from them: localized names, colors, icon resources, icon
 * letters and option keys. Each derived value starts from the Type entry; metro and bus colors and
 * icons are then refined by searching the Name and Line entries for color words or line-number
 * patterns. The map is the only state, so copy, Parcel transfer and Gson all carry the whole
 * object through it. Type should be set before calling the getters that call equals on it, which
 * throw on a null type.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.R;

import java.util.HashMap;

public class Transport implements Parcelable {
   /**
    * Values compared against the Type entry; both "FER" (FERRY) and "FERRY" (FERRY2) are treated
    * as water transport, alongside SHIP and BOAT.
    */
   public static final String TRAIN = "TRAIN";
   public static final String METRO = "METRO";
   public static final String TRAM = "TRAM";
   public static final String BUS = "BUS";
   public static final String FERRY = "FER";
   public static final String FERRY2 = "FERRY";
   public static final String SHIP = "SHIP";
   public static final String WALK = "WALK";
   public static final String BOAT = "BOAT";

   /**
    * Icon letters returned by getIconLetterForType; every water type shares "W", and the switch
    * only returns FERRY_LETTER.
    */
   public static final String TRAIN_LETTER = "J";
   public static final String METRO_LETTER = "T";
   public static final String TRAM_LETTER = "L";
   public static final String BUS_LETTER = "B";
   public static final String FERRY_LETTER = "W";
   public static final String SHIP_LETTER = "W";
   public static final String BOAT_LETTER = "W";

   private static final String TYPE = "Type";
   private static final String TOWARDS = "Towards";
   private static final String NAME = "Name";

   private static final String LINE = "Line";

   /**
    * Every attribute lives in this one map under the TYPE, NAME, TOWARDS and LINE keys, so adding
    * an attribute needs no change to copying, parcelling or Gson exposure.
    */
   @Expose
   private HashMap<String, String> mMap = new HashMap<>();

   public Transport() {

   }

   /**
    * The new object gets its own map, so setters called on the copy leave this object unchanged;
    * the String values themselves are shared, which is harmless because they are immutable.
    */
   public Transport copy() {
      Transport newTransport = new Transport();
      newTransport.mMap = new HashMap<>(mMap);
      return newTransport;
   }

   /**
    * Reads back the map that writeToParcel stores with writeSerializable; the two must stay
    * symmetric, as the cast assumes a HashMap<String, String>.
    */
   protected Transport(Parcel in) {
      mMap = (HashMap<String, String>)in.readSerializable();
   }

   public static final Creator<Transport> CREATOR = new Creator<Transport>() {
      @Override
      public Transport createFromParcel(Parcel in) {
         return new Transport(in);
      }

      @Override
      public Transport[] newArray(int size) {
         return new Transport[size];
      }
   };

   public void setType(String type) {
      mMap.put(TYPE, type);
   }

   public void setName(String name) {
      mMap.put(NAME, name);
   }

   public void setTowards(String towards) {
      mMap.put(TOWARDS, towards);
   }

   /**
    * Emits one "key:value" line per map entry, in HashMap iteration order, which is not
    * guaranteed.
    */
   @Override public String toString() {
      StringBuffer buffer = new StringBuffer();
      for (String s : mMap.keySet()) {
         buffer.append(s + ":" + mMap.get(s) + "\n");
      }
      return buffer.toString();
   }

   public String getType() {
      return mMap.get(TYPE);
   }

   public String apiName() {
      return mMap.get(NAME);
   }

   /**
    * A WALK leg replaces the raw name with the localized walk string, then the first character is
    * upper-cased, e.g. "abc" becomes "Abc". Names that are null, empty or one character long are
    * returned unchanged.
    */
   public String getName(Context context) {

      String name = mMap.get(NAME);
      if (getType().equals(WALK)) {
         name = context.getString(R.string.WALK);
      }

      if (TextUtils.isEmpty(name) || name.length() <= 1) return name;

      return name.substring(0, 1).toUpperCase() + name.substring(1);
   }

   /**
    * Returns a resolved color int, not a resource id. A null type falls back to black; metro picks
    * red, then green, then blue by name, and black if none matches.
    */
   public int getColor(Context context) {
      final String type = getType();

      if (type == null) {
         return context.getResources().getColor(R.color.black);
      }

      switch (type) {
         case TRAIN:
            return context.getResources().getColor(R.color.commuter_train);
         case METRO:
            if (isRedMetro()) {
               return context.getResources().getColor(R.color.red_metro);
            }
            else if (isGreenMetro()) {
               return context.getResources().getColor(R.color.green_metro);
            }
            else if (isBlueMetro()) {
               return context.getResources().getColor(R.color.blue_metro);
            }
            return context.getResources().getColor(R.color.black);
         case TRAM:
            return context.getResources().getColor(R.color.tram);
         case BUS:
            if (isBlueBus())
               return context.getResources().getColor(R.color.blue_bus);
            else if (isRedBus())
               return context.getResources().getColor(R.color.bus);
            else {
               return context.getResources().getColor(R.color.bus);
            }
         case FERRY:
         case BOAT:
         case SHIP:
         case FERRY2:
            return context.getResources().getColor(R.color.waxholmsbolaget_boat);
         case WALK:
            return context.getResources().getColor(R.color.walk);
         default:
            return context.getResources().getColor(R.color.black);
      }
   }

   /**
    * The checks run in the order red, green, blue in every caller, so a name such as "x red y" is
    * red even if it also contains " bl". The short " r" pattern matches any word beginning with r
    * after a space.
    */
   private boolean isRedMetro() {
      return apiName().contains(" röda ") || apiName().contains(" red ") || apiName().contains(" r");
   }

   private boolean isGreenMetro() {
      return apiName().contains(" gröna ") || apiName().contains(" green ") || apiName().contains(" gr");
   }

   private boolean isBlueMetro() {
      return apiName().contains(" blå ") || apiName().contains(" blue ") || apiName().contains(" bl");
   }

   /**
    * Matches "öd", "Red" or "red" anywhere in the name.
    */
   private boolean isRedBus() {
      return apiName().contains("öd") ||
            apiName().contains("Red") ||
            apiName().contains("red");
   }

   // Blue buses: named as such, or single-digit lines and three-digit lines with a 7 in the middle
   private boolean isBlueBus() {
      // Because && binds tighter than ||, the line tests read as (length 3 and middle digit 7) or
      // length 1: line "172" and line "4" are blue, line "47" is not. getLine() is only reached
      // when no name pattern matches, and then the Line entry must be set.
      return apiName().contains("lå") ||
            apiName().contains("Blue") ||
            apiName().contains("blue")  ||
            getLine().length() == 3 && getLine().charAt(1) == '7' ||
            getLine().length() == 1;
   }

   /**
    * Only buses get a color name: blue when isBlueBus matches, red otherwise; every other type,
    * including null, gives grey.
    */
   public String getColorName() {
      if (BUS.equals(getType())) {
         if (isBlueBus())
            return COLOR_BLUE;
         else if (isRedBus())
            return COLOR_RED;
         else {
            return COLOR_RED;
         }
      }
      else {
         return COLOR_GREY;
      }
   }

   public String getTypeName(Context context) {
      return getTypeNameForType(context, getType());
   }

   /**
    * Switching on a null type throws NullPointerException; types not listed here, such as WALK and
    * BOAT, give an empty string.
    */
   public static String getTypeNameForType(Context context, String type) {
      switch (type) {
         case TRAIN:
            return context.getString(R.string.COMMUTER_TRAINS);
         case METRO:
            return context.getString(R.string.METRO);
         case TRAM:
            return context.getString(R.string.TRAM);
         case BUS:
            return context.getString(R.string.BUS);
         case FERRY:
         case SHIP:
         case FERRY2:
            return context.getString(R.string.BOATS);
         default:
            return "";
      }
   }

   public String getDefiniteTypeName(Context context) {
      return getDefiniteTypeName(context, getType());
   }

   /**
    * Same case mapping as getTypeNameForType, but it returns the definite-form strings.
    */
   public String getDefiniteTypeName(Context context, String type) {
      switch (type) {
         case TRAIN:
            return context.getString(R.string.THE_TRAIN);
         case METRO:
            return context.getString(R.string.THE_METRO);
         case TRAM:
            return context.getString(R.string.THE_TRAM);
         case BUS:
            return context.getString(R.string.THE_BUS);
         case FERRY:
         case SHIP:
         case FERRY2:
            return context.getString(R.string.THE_BOAT);
         default:
            return "";
      }
   }

   public static final String COLOR_RED = "red";
   public static final String COLOR_BLUE = "blue";
   public static final String COLOR_GREEN = "green";
   public static final String COLOR_BLACK = "black";
   public static final String COLOR_GREY = "grey";

   @Override public int describeContents() {
      return 0;
   }

   public void setLine(String line) {
      mMap.put(LINE, line);
   }

   public String getLine() {
      return mMap.get(LINE);
   }

   public String getTowards() {
      return mMap.get(TOWARDS);
   }

   public String getIconLetter() {
      return getIconLetterForType(getType());
   }

   /**
    * Every water type maps to the shared ferry letter; WALK and unknown types give an empty
    * string.
    */
   public static String getIconLetterForType(String type) {
      switch (type) {
         case TRAIN:
            return TRAIN_LETTER;
         case METRO:
            return METRO_LETTER;
         case TRAM:
            return TRAM_LETTER;
         case BUS:
            return BUS_LETTER;
         case FERRY:
         case BOAT:
         case SHIP:
         case FERRY2:
            return FERRY_LETTER;
         default:
            return "";
      }
   }

   /**
    * Metro legs whose name matches no color, and unknown types, are logged as errors before
    * falling back to a generic or unknown icon.
    */
   public int getIcon() {
      if (METRO.equals(getType())) {
         if (isRedMetro())
            return R.drawable.ic_tunnelbana2_rod;
         else if (isGreenMetro())
            return R.drawable.ic_tunnelbana2_gron;
         else if (isBlueMetro())
            return R.drawable.ic_tunnelbana2_bla;
         else {
            Log.e("TRANSPORT", "Unknown type: \"" + getType() + "\" Name:\"" + apiName() + "\"");
            return R.drawable.ic_tunnelbana2;
         }
      }
      else if (WALK.equals(getType()))
         return R.drawable.ic_gubbe;
      else if (TRAM.equals(getType()))
         return R.drawable.ic_sparvagn;
      else if (TRAIN.equals(getType()))
         return R.drawable.ic_tag;
      else if (BUS.equals(getType()))
         if (isBlueBus())
            return R.drawable.ic_buss_bla;
         else if (isRedBus())
            return R.drawable.ic_buss_rod;
         else {
            return R.drawable.ic_buss_rod;
         }
      else if (SHIP.equals(getType()))
         return R.drawable.ic_bat2;
      else if (FERRY.equals(getType()))
         return R.drawable.ic_bat2;
      else if (FERRY2.equals(getType()))
         return R.drawable.ic_bat2;
      else if (BOAT.equals(getType()))
         return R.drawable.ic_bat2;
      else {
         Log.e("TRANSPORT", "Unknown type: \"" + getType() + "\" Name:\"" + apiName() + "\"");
         return R.drawable.ic_trafiktyp_okand;
      }
   }


   /**
    * Small-icon counterpart of getIcon. Here unknown types are not logged, and WALK has no branch,
    * so it falls through to the unknown small icon.
    */
   public int getSmallIcon() {
      if (METRO.equals(getType())) {
         if (isRedMetro()) {
            return R.drawable.ic_tunnelbana2_rod_small;
         }
         else if (isGreenMetro()) {
            return R.drawable.ic_tunnelbana2_gron_small;
         }
         else if (isBlueMetro()) {
            return R.drawable.ic_tunnelbana2_bla_small;
         }
         else {
            Log.e("TRANSPORT", "Unknown type: \"" + getType() + "\" Name:\"" + apiName() + "\"");
            return R.drawable.ic_tunnelbana2;
         }
      }
      else if (TRAM.equals(getType())) {
         return R.drawable.ic_sparvagn_small;
      }
      else if (TRAIN.equals(getType())) {
         return R.drawable.ic_tag_small;
      }
      else if (BUS.equals(getType())) {
         String name = apiName();
         if (isBlueBus())
            return R.drawable.ic_buss_bla_small;
         else if (isRedBus())
            return R.drawable.ic_buss_rod_small;
         else {
            return R.drawable.ic_buss_rod_small;
         }
      }
      else if (SHIP.equals(getType()))
         return R.drawable.ic_bat2_small;
      else if (FERRY.equals(getType()))
         return R.drawable.ic_bat2_small;
      else if (FERRY2.equals(getType()))
         return R.drawable.ic_bat2_small;
      else if (BOAT.equals(getType()))
         return R.drawable.ic_bat2_small;
      else {
         return R.drawable.ic_trafiktyp_okand_small;
      }
   }

   /**
    * Metro legs get a gray metro icon; every other type reuses getIcon, so colored buses keep
    * their color.
    */
   public int getDoorIcon() {
      if (getType().equals(METRO))
         return R.drawable.ic_tunnelbana_gray;
      else
         return getIcon();
   }

   /**
    * Ignores line color entirely: each type maps to one neutral icon, and all four water types
    * share the boat icon.
    */
   public int getBlackAndWhiteIcon() {
      if (METRO.equals(getType())) {
         return R.drawable.ic_tunnelbana2;
      }
      else if (WALK.equals(getType()))
         return R.drawable.ic_gubbe;
      else if (TRAM.equals(getType()))
         return R.drawable.ic_sparvagn;
      else if (TRAIN.equals(getType()))
         return R.drawable.ic_tag;
      else if (BUS.equals(getType())) {
         return R.drawable.ic_buss;
      }
      else if (SHIP.equals(getType())) {
         return R.drawable.ic_bat2;
      }
      else if (FERRY.equals(getType())) {
         return R.drawable.ic_bat2;
      }
      else if (FERRY2.equals(getType())) {
         return R.drawable.ic_bat2;
      }
      else if (BOAT.equals(getType())) {
         return R.drawable.ic_bat2;
      }
      else
         return R.drawable.ic_trafiktyp_okand;
   }

   /**
    * Only metro legs report entrances or exits; like canHaveExit, it needs a non-null type.
    */
   public boolean canHaveEntrance() {
      return getType().equals(METRO);
   }

   public boolean canHaveExit() {
      return getType().equals(METRO);
   }

   public String getApiKey() {
      return getApiKeyForType(getType());
   }

   /**
    * FERRY and FERRY2 share "useFerry", SHIP has its own key, and WALK, BOAT and unknown types
    * give an empty string.
    */
   public static String getApiKeyForType(String type) {
      switch (type) {
         case TRAIN:
            return "useTrain";
         case METRO:
            return "useMetro";
         case TRAM:
            return "useTram";
         case BUS:
            return "useBus";
         case FERRY:
         case FERRY2:
            return "useFerry";
         case SHIP:
            return "useShip";
         default:
            return "";
      }
   }

   /**
    * Returns a color resource id, unlike getColor, which returns a resolved color int; callers
    * must resolve it themselves.
    */
   public static int getDefaultColor() {
      return R.color.walk;
   }

   @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeSerializable(mMap);
   }
}
