package com.talridor.resistockholm.resistockholm.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

/**
 * One row of the SaveStates table: an integer key and its value, always stored as text. The typed
 * constructors write numbers and booleans as their decimal or "true"/"false" text, and the typed
 * getters parse it back. id -1 means not saved.
 */
public class SaveState implements DatabaseEntity, Parcelable {
   private long id = ID_UNDEFINED;
   private int key;
   private String value;

   public SaveState(int key, String value) {
      this.key = key;
      this.value = value;
   }

   public SaveState(int key, long value) {
      this(key, String.valueOf(value));
   }

   public SaveState(int key, int value) {
      this(key, String.valueOf(value));
   }

   public SaveState(int key, Boolean value) {
      this(key, String.valueOf(value));
   }

   @Override
   public long getId() {
      return id;
   }

   @Override
   public void setId(long id) {
      this.id = id;
   }

   public int getKey() {
      return key;
   }

   public String getValue() {
      return value;
   }

   /**
    * Throws NumberFormatException when the value is not a whole number.
    */
   public int getIntValue() {
      return Integer.parseInt(value);
   }

   /**
    * Throws NumberFormatException when the value is not a whole number.
    */
   public long getLongValue() {
      return Long.parseLong(value);
   }

   /**
    * True only for the text "true" in any case, so a null value gives false.
    */
   public boolean getBooleanValue() {
      return Boolean.parseBoolean(value);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.id);
      dest.writeInt(this.key);
      dest.writeString(this.value);
   }

   /**
    * Must read in the same order as writeToParcel: id, key, value.
    */
   protected SaveState(Parcel in) {
      this.id = in.readLong();
      this.key = in.readInt();
      this.value = in.readString();
   }

   public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {
      @Override
      public SaveState createFromParcel(Parcel source) {
         return new SaveState(source);
      }

      @Override
      public SaveState[] newArray(int size) {
         return new SaveState[size];
      }
   };
}
