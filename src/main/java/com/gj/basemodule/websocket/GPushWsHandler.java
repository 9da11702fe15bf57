/*
 * Parses each incoming push text into a Result and routes it to handleResult, except when errno is
 * -100, which is handed back to the caller instead of being dispatched.
 */
package com.gj.basemodule.websocket;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.service.PushEventNames;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.JsonUtils;

/**
 * 站内消息以及ws消息的处理
 *
 */
public class GPushWsHandler extends PushEventNames {

    private static final String TAG = "com.gj.basemodule.websocket.a";


    public String handleTextMessage(String msg) {
        Result result = JsonUtils.getInstance().fromJson(msg, Result.class);
        if ("-100".equals(result.errno)) {
            return result.errno;
        }
        // Every other errno is dispatched, and the empty return tells the caller nothing more is
        // needed.
        dispatchMessage(msg);
        return "";
    }

    @Override
    public void dispatchMessage(String msg) {
        Logger.i(TAG, "mGPushWSHandler -- dispatchMessage ---- msg : " + msg);
        Result result = JsonUtils.getInstance().fromJson(msg, Result.class);
        /**----其它业务处理----*/
        handleResult(result, msg);
    }

}
