/*
 * Shows text gradually by posting one delayed update per character, each showing a longer prefix.
 * A listener hears when typing starts and finishes. A generation counter lets a new call to
 * startTyping silence the updates still pending from an earlier one.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that types its text one character after another. */
public class TypeTextView extends TextView {

    public interface TypeViewListener {
        void onTypeStart();

        void onTypeFinish();
    }

    private TypeViewListener listener;

    /**
     * Raised on each startTyping call; a posted update runs only while its captured value still
     * matches.
     */
    private int typingGeneration;

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTypeViewListener(TypeViewListener listener) {
        this.listener = listener;
    }

    public void startTyping(CharSequence text) {
        // Defaults: 80 ms per character and no initial wait.
        startTyping(text, 80, 0);
    }

    /** @param charDelay ms between characters; @param startDelay ms before the first */
    public void startTyping(CharSequence text, int charDelay, int startDelay) {
        // Bumping the generation here makes every callback queued by a previous call return
        // without touching the text.
        final int generation = ++typingGeneration;
        setText("");
        if (listener != null) {
            listener.onTypeStart();
        }
        // Empty text posts nothing, so finish is reported right after start.
        if (text.length() == 0 && listener != null) {
            listener.onTypeFinish();
        }
        // Example: "abc" with charDelay 80 and startDelay 0 shows "a" at 80 ms, "ab" at 160 ms and
        // "abc" at 240 ms, and finish is reported then.
        for (int i = 1; i <= text.length(); i++) {
            final int end = i;
            postDelayed(() -> {
                if (generation != typingGeneration) {
                    return;
                }
                setText(text.subSequence(0, end));
                if (end == text.length() && listener != null) {
                    listener.onTypeFinish();
                }
            }, startDelay + (long) charDelay * i);
        }
    }
}
