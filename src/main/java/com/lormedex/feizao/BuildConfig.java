package com.lormedex.feizao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lormedex.feizao";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 644;
    public static final String VERSION_NAME = "6.4.4";
    public static final int BUILD_NUMBER = 0;
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_TRACE = false;
}
