package com.gj.basemodule.utils;

import com.gj.basemodule.common.AppConfig;

public final class AgreementVersionUtils {

    private AgreementVersionUtils() {
    }

    /** The version of the agreement now in force, as the server's settings give it. */
    public static int getCurrentVersion() {
        return AppConfig.getInstance().agreementVersion;
    }
}
