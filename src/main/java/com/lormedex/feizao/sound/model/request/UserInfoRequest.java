/*
 * A request carrying a user's uid and an int type.
 */
package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

public class UserInfoRequest extends BaseRequest {

    public String uid;
    public int type;
}
