package com.lormedex.feizao.home.bean;

import com.lormedex.feizao.common.share.ShareEntity;

/**
 * One banner: its picture and what a tap opens, a web page (type "1") or a room (type "2").
 */
public class BannerItem {

    public String imageUrl;
    public String type;
    public String rid;
    public String linkUrl;
    public String title;
    public String shareContent;

    /** What the opened page shares: the banner's page under its title. */
    public ShareEntity getShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.title = title;
        entity.content = shareContent;
        entity.url = linkUrl;
        entity.imageUrl = imageUrl;
        return entity;
    }
}
