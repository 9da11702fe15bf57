package com.gj.basemodule.common;

/**
 * The app's web pages, as paths on the mobile site.
 */
public final class WebConstants {

    public static final String REGISTER_PROTOCOL = "/h5/agreement/register";
    public static final String LIVE_PRIVATE = "/h5/agreement/privacy";
    public static final String AUDIO_PRIVATE = "/h5/agreement/audioPrivacy";
    /** The privacy agreement of this app: the live or the audio one. */
    public static String REGISTER_PRIVATE = LIVE_PRIVATE;
    public static final String LOGIN_BIND_URL = "/h5/user/bindMobile";
    /** 充值 */
    public static final String RECHARGE_WEB_URL = "/h5/recharge";
    // The "me" page's web pages.
    public static final String WEB_USER_GUARD_LIST_URL = "/h5/user/guards?uid=";
    public static final String COMMON_ME_INCOME_URL = "/h5/user/income";
    public static final String USER_CARS = "/h5/user/cars";
    public static final String USER_PROPS = "/h5/user/props";
    public static final String HELP_AND_FEEDBACK = "/h5/help";
    public static final String GET_MY_LEVEL_URL = "/h5/user/level";
    public static final String WEB_STORE = "/h5/store";
    public static final String REDPACKET_WEB_URL = "/h5/redPacket";
    public static final String URL_SOCIAL_PAY = "/h5/socialPay";
    public static final String MEDALS_WALL = "/h5/user/medals";
    /** The theme-9 home list's custom entry. */
    public static final String HOME_CUSTOM_THEME_9 = "/h5/home/custom";

    /** The room's pages. */
    public static final String RECHARGE_WEB_URL_HALF = "/h5/recharge/half";
    public static final String AR_GIFT_RULE = "/h5/gift/arRule";
    public static final String BLIND_BOX_RULE = "/h5/gift/blindBoxRule";
    public static final String GIFTS_WALL = "/h5/user/giftsWall";
    public static final String LIVE_STATISTICS = "/h5/live/statistics";
    public static final String FANS_LIVE_SYSTEM = "/h5/live/fansSystem?mid=";
    public static final String ONE_YUAN_FANS = "/h5/live/oneYuanFans";
    public static final String OPEN_DES_URL = "/h5/live/openDes";
    public static final String SHARE_LIVE_PIX = "/h5/live/sharePic";
    public static final String WEB_MODERATOR_GUARD_URL = "/h5/live/guard";

    private WebConstants() {
    }

    /** The address of a page on the mobile site. */
    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }
}
