/*
 * Top-level model for a journey-detail response. It holds error and schema strings plus nested
 * containers: Stops, GeometryRef, Names, Types, Lines, Directions and RTUMessages. For parceling,
 * the four strings are written first and then each nested Parcelable, and the Parcel constructor
 * reads them back in that same order. Each nested object brings its own CREATOR, so changing one
 * container's layout changes only that class.
 */
package com.talridor.resistockholm.resistockholm.backend.model.journeydetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.RTUMessages;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Ref;

@SuppressWarnings("unused")
public class JourneyDetail implements Parcelable {

    @Expose
    public String noNamespaceSchemaLocation;

    @Expose
    public String errorCode;

    @Expose
    public String errorText;

    @Expose
    public String $;

    @Expose
    public Stops Stops;

    @Expose
    public Ref GeometryRef;

    @Expose
    public Names Names;

    @Expose
    public Types Types;

    @Expose
    public Lines Lines;

    @Expose
    public Directions Directions;

    @Expose
    public RTUMessages RTUMessages;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.noNamespaceSchemaLocation);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorText);
        dest.writeString(this.$);
        // writeParcelable stores the object's class name before its contents, so readParcelable
        // can recreate it; a null container is written as a null marker and read back as null.
        dest.writeParcelable(this.Stops, flags);
        dest.writeParcelable(this.GeometryRef, flags);
        dest.writeParcelable(this.Names, flags);
        dest.writeParcelable(this.Types, flags);
        dest.writeParcelable(this.Lines, flags);
        dest.writeParcelable(this.Directions, flags);
        dest.writeParcelable(this.RTUMessages, flags);
    }

    public JourneyDetail() {
    }

    /**
     * Must mirror writeToParcel: the strings come first, then the seven Parcelables in the same
     * sequence, or every later field is read from the wrong bytes.
     */
    protected JourneyDetail(Parcel in) {
        this.noNamespaceSchemaLocation = in.readString();
        this.errorCode = in.readString();
        this.errorText = in.readString();
        this.$ = in.readString();
        // The fully qualified names point at the nested types that share their identifiers with
        // these fields; each class loader lets readParcelable find that type's CREATOR.
        this.Stops = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Stops.class.getClassLoader());
        this.GeometryRef = in.readParcelable(Ref.class.getClassLoader());
        this.Names = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Names.class.getClassLoader());
        this.Types = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Types.class.getClassLoader());
        this.Lines = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Lines.class.getClassLoader());
        this.Directions = in.readParcelable(com.talridor.resistockholm.resistockholm.backend.model.journeydetails.Directions.class.getClassLoader());
        this.RTUMessages = in.readParcelable(RTUMessages.class.getClassLoader());
    }

    public static final Creator<JourneyDetail> CREATOR = new Creator<JourneyDetail>() {
        @Override
        public JourneyDetail createFromParcel(Parcel source) {
            return new JourneyDetail(source);
        }

        @Override
        public JourneyDetail[] newArray(int size) {
            return new JourneyDetail[size];
        }
    };
}
