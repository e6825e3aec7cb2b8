/*
 * Holds the chosen travel modes in insertion order and converts them to and from a comma-separated
 * code string for storage, a Parcel of mode keys, and a readable label. It implements Set by
 * handing each Set call to one LinkedHashSet, so iteration, and thus label order, follow the order
 * modes were added. A full selection is stored as an empty string, and an empty or unusable stored
 * string loads as the shared ALL instance.
 */
package com.talridor.resistockholm.resistockholm.commonmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedTransportations implements Set<Transportation>, Parcelable
{

   /**
    * Stored codes for each mode; they end up in saved strings, so renumbering breaks settings
    * saved earlier. Code 5 has no mode and no case in fromDbString, so it is skipped when read.
    */
   private static final int DB_VALUE_COMMUTER_TRAIN = 0;
   private static final int DB_VALUE_METRO = 1;
   private static final int DB_VALUE_TRAM = 2;
   private static final int DB_VALUE_BUS = 3;
   private static final int DB_VALUE_AIRPORT_COACHES = 4;
   private static final int DB_VALUE_NOT_IN_USE = 5;
   private static final int DB_VALUE_BOAT = 6;
   private static final int DB_VALUE_PUBLIC_MOBILITY_SERVICES = 7;
   private static final int DB_VALUE_ARLANDA_EXPRESS = 8;

   /**
    * Shared instance built from the eight add calls in getAllSelected; fromDbString can return
    * this very object and getDatabaseString checks for it by identity, so changing a selection
    * loaded that way changes ALL itself.
    */
   public static final SelectedTransportations ALL = getAllSelected();

   private Set<Transportation> selectedModes = new LinkedHashSet<>();

   public SelectedTransportations() {

   }


   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Writes the count and then each mode's key in iteration order; the Parcel constructor reads
    * the same layout and maps keys back through Transportation.getTransportationForKey, keeping
    * the order.
    */
   @Override
   public void writeToParcel(Parcel dest, int parcelableFlags) {
      dest.writeInt(selectedModes.size());
      for (Transportation selectedMode : selectedModes) {
         dest.writeString(selectedMode.getKey());
      }
   }

   protected SelectedTransportations(Parcel in) {
      int selectedTransportationsSize = in.readInt();
      selectedModes = new LinkedHashSet<>();
      for (int i = 0; i < selectedTransportationsSize; i++) {
         selectedModes.add(Transportation.getTransportationForKey(in.readString()));
      }
   }

   public static final Creator<SelectedTransportations> CREATOR = new Creator<SelectedTransportations>() {
      @Override
      public SelectedTransportations createFromParcel(Parcel in) {
         return new SelectedTransportations(in);
      }

      @Override
      public SelectedTransportations[] newArray(int size) {
         return new SelectedTransportations[size];
      }
   };

   /**
    * Copies the modes of original into a new LinkedHashSet, so later adds or removes on either set
    * do not affect the other.
    */
   public SelectedTransportations(SelectedTransportations original) {
      selectedModes = new LinkedHashSet<>(original);
   }

   private static SelectedTransportations getAllSelected() {
      SelectedTransportations selectedTransportations = new SelectedTransportations();
      selectedTransportations.add(Transportation.TRAIN);
      selectedTransportations.add(Transportation.METRO);
      selectedTransportations.add(Transportation.TRAM);
      selectedTransportations.add(Transportation.BUS);
      selectedTransportations.add(Transportation.AIRPORT_COACHES);
      selectedTransportations.add(Transportation.BOAT);
      selectedTransportations.add(Transportation.PUBLIC_MOBILITY_SERVICES);
      selectedTransportations.add(Transportation.ARLANDA_EXPRESS);
      return selectedTransportations;
   }

   public static SelectedTransportations fromList(List<Transportation> transportations) {
      SelectedTransportations selectedTransportations = new SelectedTransportations();
      for (Transportation transportation : transportations) {
         selectedTransportations.add(transportation);
      }
      return selectedTransportations;
   }

   /**
    * Reads a string such as "1,3" into METRO and BUS. Entries that are not numbers are printed and
    * skipped, numbers without a case are ignored, and a null or empty string, or one that selects
    * nothing, returns the shared ALL.
    */
   public static SelectedTransportations fromDbString(String loaded) {
      if (loaded == null || loaded.isEmpty()) {
         return ALL;
      }

      SelectedTransportations selectedTransportations = new SelectedTransportations();

      String[] dbValues = loaded.split(",");
      for (String dbValue : dbValues) {
         try {
            int transportationTypeValue = Integer.parseInt(dbValue);
            switch (transportationTypeValue) {
               case DB_VALUE_COMMUTER_TRAIN:
                  selectedTransportations.setModeSelected(Transportation.TRAIN, true);
                  break;
               case DB_VALUE_METRO:
                  selectedTransportations.setModeSelected(Transportation.METRO, true);
                  break;
               case DB_VALUE_TRAM:
                  selectedTransportations.setModeSelected(Transportation.TRAM, true);
                  break;
               case DB_VALUE_BUS:
                  selectedTransportations.setModeSelected(Transportation.BUS, true);
                  break;
               case DB_VALUE_AIRPORT_COACHES:
                  selectedTransportations.setModeSelected(Transportation.AIRPORT_COACHES, true);
                  break;
               case DB_VALUE_BOAT:
                  selectedTransportations.setModeSelected(Transportation.BOAT, true);
                  break;
               case DB_VALUE_PUBLIC_MOBILITY_SERVICES:
                  selectedTransportations.setModeSelected(Transportation.PUBLIC_MOBILITY_SERVICES, true);
                  break;
               case DB_VALUE_ARLANDA_EXPRESS:
                  selectedTransportations.setModeSelected(Transportation.ARLANDA_EXPRESS, true);
                  break;
            }
         } catch (NumberFormatException e) {
            e.printStackTrace();
         }
      }

      if (selectedTransportations.size() == 0) {
         return ALL;
      }

      return selectedTransportations;
   }


   public void setModeSelected(Transportation transportation, boolean selected) {
      if (selected) {
         selectedModes.add(transportation);
      } else {
         selectedModes.remove(transportation);
      }
   }

   public boolean isModeSelected(Transportation transportation) {
      return selectedModes.contains(transportation);
   }

   /**
    * Compares only the count with ALL's size, so it relies on the set holding no modes outside
    * ALL.
    */
   public boolean isAllSelected() {
      return size() == ALL.size();
   }

   /**
    * True when every given mode is selected; an empty collection gives true.
    */
   public boolean isAllSelected(Collection<Transportation> transportations) {
      for (Transportation transportation : transportations) {
         if (!selectedModes.contains(transportation)) {
            return false;
         }
      }
      return true;
   }


   /**
    * Writes codes in a fixed mode order whatever the insertion order: METRO and BUS give "1,3,"
    * and the trailing comma is then cut to "1,3". The ALL instance, and any set holding every mode
    * of Transportation.ALL, give "", which fromDbString reads back as ALL.
    */
   public String getDatabaseString() {
      String dbString = "";

      if (this == ALL) {
         return dbString;
      }

      if (selectedModes.contains(Transportation.TRAIN)) {
         dbString += DB_VALUE_COMMUTER_TRAIN + ",";
      }
      if (selectedModes.contains(Transportation.METRO)) {
         dbString += DB_VALUE_METRO + ",";
      }
      if (selectedModes.contains(Transportation.TRAM)) {
         dbString += DB_VALUE_TRAM + ",";
      }
      if (selectedModes.contains(Transportation.BUS)) {
         dbString += DB_VALUE_BUS + ",";
      }
      if (selectedModes.contains(Transportation.AIRPORT_COACHES)) {
         dbString += DB_VALUE_AIRPORT_COACHES + ",";
      }
      if (selectedModes.contains(Transportation.BOAT)) {
         dbString += DB_VALUE_BOAT + ",";
      }
      if (selectedModes.contains(Transportation.PUBLIC_MOBILITY_SERVICES)) {
         dbString += DB_VALUE_PUBLIC_MOBILITY_SERVICES + ",";
      }
      if (selectedModes.contains(Transportation.ARLANDA_EXPRESS)) {
         dbString += DB_VALUE_ARLANDA_EXPRESS + ",";
      }

      if (selectedModes.containsAll(Transportation.ALL)) {
         dbString = "";
      }else if (dbString.length() >= 1) {
         dbString = dbString.substring(0, dbString.length() - 1);
      }

      return dbString;
   }

   public String getDisplayString(Context context) {
      return getDisplayString(context, Transportation.ALL, false);
   }

   /**
    * When every mode in transportationModes is selected the label is the ALL text, with the
    * lowercased transport-modes text added only if hideTransportationModesText is true. Otherwise
    * it joins the plural names of all selected modes, including ones outside transportationModes,
    * in insertion order with ", ", cuts the last two characters, and falls back to the NONE text
    * when nothing is selected.
    */
   public String getDisplayString(Context context, Collection<Transportation> transportationModes, boolean hideTransportationModesText) {
      if (selectedModes.containsAll(transportationModes)) {
         if(hideTransportationModesText)
         {
            return context.getResources().getString(R.string.ALL) + " " + context.getResources().getString(R.string.TRANSPORT_MODES).toLowerCase();
         }
         return context.getResources().getString(R.string.ALL);
      }

      String endString = "";

      for (Transportation transportationMode : selectedModes) {
         endString += context.getResources().getString(transportationMode.getPluralNameRes());
         endString += ", ";
      }

      if (endString.length() >= 2) {
         endString = endString.substring(0, endString.length() - 2);
      } else {
         endString = context.getResources().getString(R.string.NONE);
      }

      return endString;
   }


   /**
    * The Set methods below pass straight to selectedModes, so their results and null handling are
    * those of LinkedHashSet.
    */
   @Override
   public int size() {
      return selectedModes.size();
   }

   @Override
   public boolean isEmpty() {
      return selectedModes.isEmpty();
   }

   @Override
   public boolean contains(Object o) {
      return selectedModes.contains(o);
   }

   @Override
   public Iterator<Transportation> iterator() {
      return selectedModes.iterator();
   }

   @Override
   public Object[] toArray() {
      return selectedModes.toArray();
   }

   @Override
   public <T> T[] toArray(T[] a) {
      return selectedModes.toArray(a);
   }

   @Override
   public boolean add(Transportation object) {
      return selectedModes.add(object);
   }

   @Override
   public boolean remove(Object o) {
      return selectedModes.remove(o);
   }

   @Override
   public boolean containsAll(Collection<?> c) {
      return selectedModes.containsAll(c);
   }

   @Override
   public boolean addAll(Collection<? extends Transportation> c) {
      return selectedModes.addAll(c);
   }

   @Override
   public boolean retainAll(Collection<?> c) {
      return selectedModes.retainAll(c);
   }

   @Override
   public boolean removeAll(Collection<?> c) {
      return selectedModes.removeAll(c);
   }

   @Override
   public void clear() {
      selectedModes.clear();
   }
}
