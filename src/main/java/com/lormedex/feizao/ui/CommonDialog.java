package com.lormedex.feizao.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;

/**
 * A notice with one confirm button; the button closes it after its listener.
 */
public class CommonDialog extends BaseDialog {

    private CommonDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_common);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> dismiss());
    }

    public static class AlertDialogBuilder {
        private final CommonDialog dialog;

        public AlertDialogBuilder(Activity activity) {
            dialog = new CommonDialog(activity);
        }

        public AlertDialogBuilder setMessage(String message) {
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            return this;
        }

        public AlertDialogBuilder setOnConfirmClickListener(View.OnClickListener listener) {
            dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
                listener.onClick(v);
                dialog.dismiss();
            });
            return this;
        }

        public CommonDialog build() {
            return dialog;
        }
    }
}
