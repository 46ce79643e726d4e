/*
 * One exchange item with a title and a point cost, Parcelable so a list of items can travel in a
 * Bundle, as PointsAdvFragment reads it under "_data". writeToParcel and CREATOR must use the same
 * field order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分兑换的一项
 */
public class AdvTO implements Parcelable {

    private String title;
    private int point;

    public AdvTO(String title, int point) {
        this.title = title;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    /** 兑换所需积分 */
    public int getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order title then point must match createFromParcel, which reads the string first and
        // then the int.
        dest.writeString(title);
        dest.writeInt(point);
    }

    public static final Parcelable.Creator<AdvTO> CREATOR = new Parcelable.Creator<AdvTO>() {
        @Override
        public AdvTO createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote, straight into the constructor.
            return new AdvTO(source.readString(), source.readInt());
        }

        @Override
        public AdvTO[] newArray(int size) {
            return new AdvTO[size];
        }
    };
}
