package com.lormedex.feizao.model;

/** A picture of an album: on the server (url, id) or, before its upload, on the device (path). */
public class AlbumBean {

    public int id;
    public String url;
    public String path;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
