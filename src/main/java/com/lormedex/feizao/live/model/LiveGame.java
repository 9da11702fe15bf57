/*
 * The Parcelable form of a game entry. writeToParcel and the Parcel constructor handle the eight
 * fields in the same order: five strings, a float, then two booleans as single bytes. A field
 * added to one but not at the same position in the other makes every later field read wrong.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mini game of the room's game list: its page, its width to height and whether it is new.
 */
public class LiveGame implements Parcelable {

    public String id;
    public String name;
    public String icon;
    public String url;
    public String type;
    /** The game's width to height. */
    public float widthHeight;
    public boolean isRedPoint;
    /**
     * GameItemBinder clears this flag in place when the row is tapped, and the list's dot follows
     * it; isRedPoint is a separate field.
     */
    public boolean isUnread;

    public LiveGame() {
    }

    protected LiveGame(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        type = in.readString();
        widthHeight = in.readFloat();
        // Booleans travel as one byte, 1 for true; any non-zero byte reads back as true.
        isRedPoint = in.readByte() != 0;
        isUnread = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeFloat(widthHeight);
        dest.writeByte((byte) (isRedPoint ? 1 : 0));
        dest.writeByte((byte) (isUnread ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveGame> CREATOR = new Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel in) {
            return new LiveGame(in);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
