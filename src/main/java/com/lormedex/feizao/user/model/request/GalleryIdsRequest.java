package com.lormedex.feizao.user.model.request;

import tv.guojiang.core.network.request.BaseRequest;

/** Picture ids as a JSON array. */
public class GalleryIdsRequest extends BaseRequest {

    public String galleryIds;
}
