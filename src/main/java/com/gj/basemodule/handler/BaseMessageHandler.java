package com.gj.basemodule.handler;

import com.gj.basemodule.model.Result;

import tv.guojiang.core.message.MessageBus;
import tv.guojiang.core.message.MessageInfo;

/**
 * Hands the server's messages to the app: each one goes on the {@link MessageBus} under its
 * command, with its raw text as content.
 */
public abstract class BaseMessageHandler {

    public abstract void dispatchMessage(String msg);

    protected void handleResult(Result result, String msg) {
        MessageBus.getInstance().post(new MessageInfo(result.cmd, msg));
    }
}
