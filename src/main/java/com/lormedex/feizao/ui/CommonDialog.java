package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * A message with a confirm button, and a cancel button unless it is single-button. Either button
 * closes the dialog; confirming then runs the confirm listener.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context, AlertDialogBuilder builder) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        TextView title = findViewById(R.id.tv_dialog_title);
        TextView message = findViewById(R.id.tv_dialog_message);
        if (builder.title != 0) {
            title.setText(builder.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (builder.message != 0) {
            message.setText(builder.message);
        } else {
            message.setVisibility(View.GONE);
        }
        TextView positive = findViewById(R.id.btn_dialog_positive);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(v -> {
            dismiss();
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(v);
            }
        });
        TextView negative = findViewById(R.id.btn_dialog_negative);
        negative.setVisibility(builder.singleButton ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(v -> dismiss());
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private int title;
        private int message;
        private boolean singleButton;
        private int positiveText = R.string.confirm2;
        private boolean canceledOnTouchOutside = true;
        private View.OnClickListener positiveListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(int title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setSingleButton(boolean single) {
            singleButton = single;
            return this;
        }

        public AlertDialogBuilder setPositiveText(int text) {
            positiveText = text;
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public AlertDialogBuilder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            return setCanceledOnTouchOutside(cancelable);
        }

        public CommonDialog build() {
            return new CommonDialog(context, this);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
