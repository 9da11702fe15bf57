/*
 * Carries a moment id and the file's MD5 beside the file. The file itself is marked by @FilePart
 * as the part named file.
 */
package com.lormedex.feizao.dynamic.model.api;

import java.io.File;

import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;

public class VideoUploadRequest extends BaseRequest {

    public String momentId;
    public String fileMd5;
    @FilePart("file")
    public File file;
}
