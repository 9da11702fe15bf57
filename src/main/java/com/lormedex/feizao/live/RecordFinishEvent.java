package com.lormedex.feizao.live;

/** The screen recording ended; uploaded when its video went up. */
public class RecordFinishEvent {

    private final boolean uploaded;

    public RecordFinishEvent(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
