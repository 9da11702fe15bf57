/*
 * Writes a debug message through Logger under the fixed tag "LogHelper".
 */
package com.lormedex.feizao.tools.log;

import tv.guojiang.core.log.Logger;

public final class LogHelper {

    private LogHelper() {
    }

    public static void log(String msg) {
        Logger.d("LogHelper", msg);
    }
}
