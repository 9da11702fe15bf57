/*
 * A request carrying two int fields, gameType and livingType.
 */
package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

public class PlayAudioRequest extends BaseRequest {

    public int gameType;
    public int livingType;
}
