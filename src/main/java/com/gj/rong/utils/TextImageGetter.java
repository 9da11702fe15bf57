/*
 * Html.fromHtml calls getDrawable for each img tag; a blank size-by-size holder is returned at
 * once, and the loaded picture is put into it later.
 */
package com.gj.rong.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;

/** The pictures of rich text, size px high, drawn in the view once loaded. */
public class TextImageGetter implements Html.ImageGetter {

    private final TextView view;
    private final int size;

    public TextImageGetter(TextView view, int size) {
        this.view = view;
        this.size = size;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, size, size);
        ImageLoader.getInstance().preload(view.getContext(), source, drawable -> {
            drawable.setBounds(0, 0, size, size);
            // Level 1 selects the loaded picture; until then the holder stays at level 0, which
            // has no drawable and draws nothing.
            holder.addLevel(1, 1, drawable);
            holder.setLevel(1);
            // Setting the same text again makes the view redraw with the new picture.
            view.setText(view.getText());
        });
        return holder;
    }
}
