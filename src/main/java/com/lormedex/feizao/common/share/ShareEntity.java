package com.lormedex.feizao.common.share;

import java.io.Serializable;

/**
 * What a share sends: a link with its title, text and picture. It travels in intents, so it is
 * Serializable; a page sets it as JSON with these field names.
 */
public class ShareEntity implements Serializable {

    public String title;
    public String content;
    public String url;
    public String imageUrl;
}
