package tv.guojiang.core.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the panels (emoji, medals, quick speak) that take the keyboard's place below the input.
 */
public class PanelRootLayout extends FrameLayout {

    public PanelRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
