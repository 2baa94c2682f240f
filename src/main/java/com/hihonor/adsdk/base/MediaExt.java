/*
 * Parcelable holder for one media-defined string. writeToParcel writes the string, and the Parcel
 * constructor reached through CREATOR reads it back, so any added field must be written and read
 * in the same order.
 */
package com.hihonor.adsdk.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体定制数据
 */
public class MediaExt implements Parcelable {
    private String data;

    public MediaExt() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.data);
    }

    public static final Creator<MediaExt> CREATOR = new Creator<MediaExt>() {
        @Override
        public MediaExt createFromParcel(Parcel in) {
            return new MediaExt(in);
        }

        @Override
        public MediaExt[] newArray(int size) {
            return new MediaExt[size];
        }
    };

    protected MediaExt(Parcel in) {
        this();
        this.data = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no file descriptors.
        return 0;
    }
}
