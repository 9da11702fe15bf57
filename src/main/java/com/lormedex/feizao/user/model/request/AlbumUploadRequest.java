/*
 * A multipart upload request whose file field is sent as the part named "file".
 */
package com.lormedex.feizao.user.model.request;

import java.io.File;

import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;

public class AlbumUploadRequest extends BaseRequest {

    @FilePart("file")
    public File file;
}
