package com.lormedex.feizao.home.bean;

import java.util.List;

/** The banners of the home list, one list item. */
public class HomeBanner {

    public List<BannerItem> banners;

    public HomeBanner(List<BannerItem> banners) {
        this.banners = banners;
    }
}
