/*
 * Upgrade details with a version name, notes and a download address, Parcelable so they can be
 * passed in a Bundle or Intent. writeToParcel writes the three strings in constructor order and
 * CREATOR reads them back in that same order, so a new field must be added at the same position in
 * both, or values land in the wrong fields.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 升级信息
 */
public class UpgradeTO implements Parcelable {

    private String versionName;
    private String notes;
    private String url;

    public UpgradeTO(String versionName, String notes, String url) {
        this.versionName = versionName;
        this.notes = notes;
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    /** 更新说明 */
    public String getNotes() {
        return notes;
    }

    /** 下载地址 */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor argument order used in createFromParcel.
        dest.writeString(versionName);
        dest.writeString(notes);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<UpgradeTO> CREATOR = new Parcelable.Creator<UpgradeTO>() {
        @Override
        public UpgradeTO createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads fill versionName, notes
            // and url in the written order.
            return new UpgradeTO(source.readString(), source.readString(), source.readString());
        }

        @Override
        public UpgradeTO[] newArray(int size) {
            return new UpgradeTO[size];
        }
    };
}
