package com.gj.basemodule.common;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.SpUtils;

/**
 * What the user has accepted: the privacy agreement, and the explanation of the permissions.
 */
public final class PrivacyUtils {

    private PrivacyUtils() {
    }

    public static boolean isAgreePrivacy() {
        return "1".equals(SpUtils.getString(BaseApp.appContext, "COMMON_PROTOCOL_CHECK"));
    }

    public static boolean hasShowPermissionDetail() {
        return "1".equals(SpUtils.getString(BaseApp.appContext, "PERMISSION_DETAIL_SHOW"));
    }
}
