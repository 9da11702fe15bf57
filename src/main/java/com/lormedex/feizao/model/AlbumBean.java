package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a user's album: on the server (id and url), or picked on the phone and not sent yet
 * (path). A bean with neither stands for the "add" cell.
 */
public class AlbumBean implements Parcelable {

    public int id;
    public String url;
    public String path;
    /** How many more photos the album has past this one, when it is the last one shown. */
    private int extraCount;
    /** -1: deleted in the album editor. */
    private int status;

    public AlbumBean() {
    }

    protected AlbumBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        path = in.readString();
        extraCount = in.readInt();
        status = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(extraCount);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
