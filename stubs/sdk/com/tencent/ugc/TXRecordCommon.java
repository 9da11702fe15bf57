package com.tencent.ugc;

/**
 * Stand-in for Tencent's short-video record SDK: only the record result type the app names.
 */
public class TXRecordCommon {

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
