/*
 * Carries the room's online summary text across Android parcels; CREATOR rebuilds it through the
 * Parcel constructor from what writeToParcel wrote.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the room info: the room's online summary.
 */
public class LiveRoomOnlineInfoBean implements Parcelable {

    public String msg;

    public LiveRoomOnlineInfoBean() {
    }

    protected LiveRoomOnlineInfoBean(Parcel in) {
        // Fields must be read in the order writeToParcel writes them; adding a field to only one
        // side shifts every later read.
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveRoomOnlineInfoBean> CREATOR = new Creator<LiveRoomOnlineInfoBean>() {
        @Override
        public LiveRoomOnlineInfoBean createFromParcel(Parcel in) {
            return new LiveRoomOnlineInfoBean(in);
        }

        @Override
        public LiveRoomOnlineInfoBean[] newArray(int size) {
            return new LiveRoomOnlineInfoBean[size];
        }
    };
}
