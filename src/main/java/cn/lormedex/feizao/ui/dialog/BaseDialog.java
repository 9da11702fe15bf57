package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog showing a layout; subclasses find their views in {@link #rootView}.
 */
public class BaseDialog extends Dialog {

    protected final Context context;
    protected final View rootView;

    public BaseDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
    }
}
