/*
 * Carries the six string values of a saved video and its music, all set at once by the only
 * constructor. The fields stay public, so a caller can still change them after building.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class SaveVideoRequest extends BaseRequest {

    public String momentId;
    public String thumb;
    public String video;
    public String format;
    public String musicFile;
    public String musicMix;

    public SaveVideoRequest(String momentId, String thumb, String video, String format, String musicFile, String musicMix) {
        this.momentId = momentId;
        this.thumb = thumb;
        this.video = video;
        this.format = format;
        this.musicFile = musicFile;
        this.musicMix = musicMix;
    }
}
