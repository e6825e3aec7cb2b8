/*
 * Holds one service deviation whose fields carry Gson's @Expose mark, and lets it travel between
 * Android components as a Parcelable. A Parcel carries no field names, so writeToParcel and the
 * Parcel constructor must handle the twelve fields in the same order. CREATOR connects the
 * framework to that constructor. getCreatedReadable is the only logic beyond data and hands the
 * raw Created string to DateUtil for display.
 */
package com.talridor.resistockholm.resistockholm.backend.model.deviations;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

public class Deviation implements Parcelable {

    @Expose
    public String Created;

    @Expose
    public Boolean MainNews;

    @Expose
    public Integer SortOrder;

    @Expose
    public String Header;

    @Expose
    public String Details;

    @Expose
    public String Scope;

    @Expose
    public Long DevCaseGid;

    @Expose
    public Integer DevMessageVersionNumber;

    @Expose
    public String ScopeElements;

    @Expose
    public String FromDateTime;

    @Expose
    public String UpToDateTime;

    @Expose
    public String Updated;

    /**
     * Returns Created as formatted by DateUtil for the given context, or null when Created is null
     * or empty, so callers must handle a null result.
     */
    public String getCreatedReadable(Context context) {
        if (!TextUtils.isEmpty(Created)) {
            return DateUtil.getTimeFromDeviationDateString(Created, context);
        }
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Created);
        // Boxed fields use writeValue instead of a primitive writer, so a null MainNews,
        // SortOrder, DevCaseGid or DevMessageVersionNumber is stored as null and read back as null
        // rather than failing on unboxing.
        dest.writeValue(this.MainNews);
        dest.writeValue(this.SortOrder);
        dest.writeString(this.Header);
        dest.writeString(this.Details);
        dest.writeString(this.Scope);
        dest.writeValue(this.DevCaseGid);
        dest.writeValue(this.DevMessageVersionNumber);
        dest.writeString(this.ScopeElements);
        dest.writeString(this.FromDateTime);
        dest.writeString(this.UpToDateTime);
        dest.writeString(this.Updated);
    }

    public Deviation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in one method but
     * not the other shifts every later value.
     */
    protected Deviation(Parcel in) {
        this.Created = in.readString();
        this.MainNews = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.SortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Header = in.readString();
        this.Details = in.readString();
        this.Scope = in.readString();
        this.DevCaseGid = (Long) in.readValue(Long.class.getClassLoader());
        this.DevMessageVersionNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ScopeElements = in.readString();
        this.FromDateTime = in.readString();
        this.UpToDateTime = in.readString();
        this.Updated = in.readString();
    }

    public static final Creator<Deviation> CREATOR = new Creator<Deviation>() {
        @Override
        public Deviation createFromParcel(Parcel source) {
            return new Deviation(source);
        }

        @Override
        public Deviation[] newArray(int size) {
            return new Deviation[size];
        }
    };
}
