/*
 * A Parcelable holder for one string, pic. writeToParcel and the Parcel constructor write and read
 * that single field, and CREATOR is the static field Android uses to rebuild the object from a
 * Parcel.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the room info: the barrage's background picture.
 */
public class DanmuBgBean implements Parcelable {

    public String pic;

    public DanmuBgBean() {
    }

    protected DanmuBgBean(Parcel in) {
        // Must stay in step with writeToParcel: any new field has to be read here at the same
        // place it is written there.
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DanmuBgBean> CREATOR = new Creator<DanmuBgBean>() {
        @Override
        public DanmuBgBean createFromParcel(Parcel in) {
            return new DanmuBgBean(in);
        }

        @Override
        public DanmuBgBean[] newArray(int size) {
            return new DanmuBgBean[size];
        }
    };
}
