/*
 * Holds one push message's fields so they can be logged through toString and passed between
 * components as an intent extra through Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel is read back
 * strictly in sequence.
 */
package com.peldalix.trace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PushData extends JsonData implements Parcelable {
    public int PushCode;
    public String collapse_key;
    public String Message;
    public String from;
    public String Title;
    public String BigImageUrl;
    public String GiftCheckCode;
    public HashMap PushParameters;
    public String PushIdentifier;

    public PushData() {
    }

    @Override
    public String toString() {
        // When PushIdentifier is null only the identifier is printed.
        String result = "PushIdentifier : - ";
        if(PushIdentifier == null) {
            result += "null";
        } else {
            // String.valueOf prints "null" for a missing map, and string concatenation does the
            // same for the other null fields.
            result = result + PushIdentifier +
                    " - PushParameters : " + String.valueOf(PushParameters) +
                    " - PushCode : " + PushCode +
                    " - collapse_key : " +collapse_key +
                    " - Message : " + Message +
                    " - from : " + from +
                    " - Title : " + Title +
                    " - BigImageUrl : " + BigImageUrl +
                    " - GiftCheckCode : " + GiftCheckCode
            ;
        }

        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (int, six strings, map, string) must stay in step with the reads in
        // PushData(Parcel); adding a field means adding it at the same position in both.
        dest.writeInt(this.PushCode);
        dest.writeString(this.collapse_key);
        dest.writeString(this.Message);
        dest.writeString(this.from);
        dest.writeString(this.Title);
        dest.writeString(this.BigImageUrl);
        dest.writeString(this.GiftCheckCode);
        dest.writeMap(this.PushParameters);
        dest.writeString(this.PushIdentifier);
    }

    /**
     * Used only by CREATOR; it reads the values back in the order writeToParcel wrote them.
     */
    private PushData(Parcel in) {
        this.PushCode = in.readInt();
        this.collapse_key = in.readString();
        this.Message = in.readString();
        this.from = in.readString();
        this.Title = in.readString();
        this.BigImageUrl = in.readString();
        this.GiftCheckCode = in.readString();
        // readHashMap returns a HashMap and resolves value classes through the loader that loaded
        // LinkedHashMap.
        this.PushParameters = in.readHashMap(LinkedHashMap.class.getClassLoader());
        this.PushIdentifier = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild PushData from a Parcel, for example in
     * getParcelable in PushClickBroadcastReceiver.
     */
    public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel source) {
            return new PushData(source);
        }

        @Override
        public PushData[] newArray(int size) {
            // Only allocates the array; the platform fills its slots.
            return new PushData[size];
        }
    };
}
