/*
 * A paged list request. The caller sets the page index and page size before sending it.
 */
package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

public class AudioListRequest extends BaseRequest {

    /**
     * Has no setter default, so an unset value stays 0.
     */
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
