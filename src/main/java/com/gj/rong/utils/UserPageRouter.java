/*
 * Starts DynamicActivity for the uid and nickname in the params, using the context that
 * ResourceUtils returns, so callers pass no activity.
 */
package com.gj.rong.utils;

import com.gj.rong.bean.UserPageParams;
import com.lormedex.feizao.dynamic.activity.DynamicActivity;

import tv.guojiang.core.util.ResourceUtils;

/** Opens a user's page: the user's moments. */
public class UserPageRouter {

    private static final UserPageRouter INSTANCE = new UserPageRouter();

    public static UserPageRouter getInstance() {
        return INSTANCE;
    }

    public void open(UserPageParams params) {
        DynamicActivity.start(ResourceUtils.getContext(), params.uid, params.nickname);
    }
}
