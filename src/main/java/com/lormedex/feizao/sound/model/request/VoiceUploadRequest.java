/*
 * A request that uploads a recorded voice file with its group id and duration.
 */
package com.lormedex.feizao.sound.model.request;

import java.io.File;

import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;

public class VoiceUploadRequest extends BaseRequest {

    public int groupId;
    public int duration;
    /**
     * Sent as the multipart part named "file".
     */
    @FilePart("file")
    public File file;

    /**
     * Sets all three fields at once, since every upload needs them.
     */
    public VoiceUploadRequest(int groupId, int duration, File file) {
        this.groupId = groupId;
        this.duration = duration;
        this.file = file;
    }
}
