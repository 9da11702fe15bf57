/*
 * A fixed-size popup (292 by 400 dp, converted with Utils.dip2px) that inflates the
 * private-message help layout and is shown centred on the activity's decor view. show ignores its
 * anchor argument and does nothing while the popup is already visible.
 */
package com.lormedex.feizao.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;

public class PrivateMessageHelpPopup extends PopupWindow{
    
    private Activity activity;
    
    private View contentView;

    public PrivateMessageHelpPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_private_message_help, null);
        setContentView(contentView);
        // The sizes are parsed from string literals and passed to Utils.dip2px for conversion to
        // pixels.
        setWidth(Utils.dip2px(Float.parseFloat("292")));
        setHeight(Utils.dip2px(Float.parseFloat("400")));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
    }
    
    public void show(View view) {
        if (!isShowing()) {
            // The popup is centred on the whole activity window, not on the passed view.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
