package com.gj.basemodule.model;

/**
 * A beauty effect (sticker) of the anchor's camera, as the effect events carry it.
 */
public class LiveBeautyEffect {

    public String id;
    public String name;
    public String url;
    /** The MD5 of the effect's file, which its download checks. */
    public String md5;
}
