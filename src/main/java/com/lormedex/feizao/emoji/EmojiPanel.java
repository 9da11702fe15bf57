/*
 * Builds a grid keyboard of emoji into the given container when constructed: one square key per
 * entry of EMOJI, seven to a row, with the delete key last. Each tap goes to whichever listener is
 * set at the moment of the tap, so setOnEmojiListener may be called after the constructor. With no
 * listener set, taps do nothing.
 */
package com.lormedex.feizao.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The emoji keyboard of the room's input: a grid of emoji and a delete key, in the container
 * given.
 */
public class EmojiPanel {

    /**
     * Twenty entries plus the delete key make 21 keys, exactly three full rows of seven.
     */
    private static final String[] EMOJI = {"😀", "😂", "😍", "😘", "😎", "😭", "😡", "👍", "👏", "🌹", "❤", "🎉",
            "😊", "😉", "🤔", "😴", "😱", "🙏", "💪", "🔥"};
    private static final int COLUMNS = 7;

    /** An emoji was chosen, or the delete key tapped. */
    public interface OnEmojiListener {
        void onEmojiSelected(SpannableString emojiName);

        void onEmojiDelete();
    }

    private OnEmojiListener listener;

    public EmojiPanel(Context context, ViewGroup container) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        for (String emoji : EMOJI) {
            grid.addView(key(context, emoji, () -> {
                if (listener != null) {
                    listener.onEmojiSelected(new SpannableString(emoji));
                }
            }));
        }
        grid.addView(key(context, "⌫", () -> {
            if (listener != null) {
                listener.onEmojiDelete();
            }
        }));
        container.addView(grid);
    }

    public void setOnEmojiListener(OnEmojiListener listener) {
        this.listener = listener;
    }

    private static TextView key(Context context, String text, Runnable action) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTextSize(24);
        key.setGravity(Gravity.CENTER);
        // Key size in pixels is 44 dp times the density with the fraction dropped: density 2.0
        // gives 88 px, density 1.5 gives 66 px.
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        key.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        key.setOnClickListener(v -> action.run());
        return key;
    }
}
