package com.lormedex.feizao.live.model;

import android.text.TextUtils;

/** A full-screen page waiting for the room to come back: type 1 a page, 2 a page animation. */
public class LiveDialogShowTask {

    private final int type;
    private final String url;

    public LiveDialogShowTask(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiveDialogShowTask && ((LiveDialogShowTask) o).type == type
                && TextUtils.equals(((LiveDialogShowTask) o).url, url);
    }

    @Override
    public int hashCode() {
        return type * 31 + (url == null ? 0 : url.hashCode());
    }
}
