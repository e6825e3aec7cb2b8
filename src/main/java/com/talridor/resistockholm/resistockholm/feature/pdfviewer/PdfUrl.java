package com.talridor.resistockholm.resistockholm.feature.pdfviewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PDF for PdfViewerActivity: its address, the title and optional subtitle shown above it, and
 * the background colour behind the page.
 */
public class PdfUrl implements Parcelable {

    private String mName;
    private String mSubtitle;
    private String mUrl;
    private long mColor;

    /**
     * subtitle may be null, then no subtitle is shown.
     */
    public PdfUrl(String aName, String aSubtitle, String aUrl, long aColor) {
        mName = aName;
        mSubtitle = aSubtitle;
        mUrl = aUrl;
        mColor = aColor;
    }

    public String getName() {
        return mName;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mSubtitle);
        dest.writeString(mUrl);
        dest.writeLong(mColor);
    }

    /**
     * Must read in the same order as writeToParcel: name, subtitle, url, color.
     */
    protected PdfUrl(Parcel in) {
        mName = in.readString();
        mSubtitle = in.readString();
        mUrl = in.readString();
        mColor = in.readLong();
    }

    public static final Parcelable.Creator<PdfUrl> CREATOR = new Parcelable.Creator<PdfUrl>() {
        @Override
        public PdfUrl createFromParcel(Parcel source) {
            return new PdfUrl(source);
        }

        @Override
        public PdfUrl[] newArray(int size) {
            return new PdfUrl[size];
        }
    };
}
