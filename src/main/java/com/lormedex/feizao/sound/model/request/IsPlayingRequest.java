/*
 * A request carrying the uid of the user to check.
 */
package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

public class IsPlayingRequest extends BaseRequest {

    public String uid;
}
