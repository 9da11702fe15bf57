package com.tencent.ugc;

/**
 * Stand-in for Tencent's short-video record SDK: the record type of a live stream, the listener of
 * a recording and its result.
 */
public class TXRecordCommon {

    public static final int RECORD_TYPE_STREAM_SOURCE = 1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, android.os.Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
