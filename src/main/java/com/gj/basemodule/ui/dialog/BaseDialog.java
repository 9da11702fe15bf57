package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the library's dialogs: a dialog in the given style.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
