package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

/** Action 1 sets the voice kind (type); action 2 the refused kinds (a JSON array). */
public class UpdateAudioInfoRequest extends BaseRequest {

    private int action;
    private String type;
    private String refused;

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRefused(String refused) {
        this.refused = refused;
    }
}
