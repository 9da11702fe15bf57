package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog showing a layout; subclasses find their views in {@link #rootView}.
 */
public class BaseDialog extends Dialog {

    protected Context context;
    protected final View rootView;
    /** The same view and dialog under the names some subclasses use. */
    protected final View contentView;
    protected final Dialog dialog = this;

    public BaseDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
        contentView = rootView;
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /** Runs the listener, then closes the dialog unless told to stay. */
    protected class DismissClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;
        protected boolean dismissOnClick = true;

        public DismissClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }
}
