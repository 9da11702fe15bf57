package com.lormedex.feizao.text.html;

import android.content.Context;
import android.text.Html;

/** A text with simple HTML (colours, bold, line breaks) as styled text. */
public final class HtmlParser {

    private HtmlParser() {
    }

    public static CharSequence parse(Context context, String html, Html.ImageGetter imageGetter,
                                     Html.TagHandler tagHandler) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
