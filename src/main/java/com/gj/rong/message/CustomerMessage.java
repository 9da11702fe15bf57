package com.gj.rong.message;

import io.rong.imlib.model.MessageContent;

/** The app's own chat message: text with a JSON extra naming its kind ("formatType"). */
public class CustomerMessage extends MessageContent {

    private final String content;
    private final String extra;

    public CustomerMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
