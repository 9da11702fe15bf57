// Stand-in for SVGAPlayer-Android's dynamic layer contents, which is not served here: it keeps
// the texts and images given for each layer key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, CharSequence> texts = new HashMap<>();
    final Map<String, Object> images = new HashMap<>();

    public void setDynamicText(String text, TextPaint paint, String key) {
        texts.put(key, text);
    }

    public void setDynamicText(StaticLayout layout, String key) {
        texts.put(key, layout.getText());
    }

    public void setDynamicImage(String url, String key) {
        images.put(key, url);
    }

    public void setDynamicImage(Bitmap bitmap, String key) {
        images.put(key, bitmap);
    }
}
