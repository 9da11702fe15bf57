/*
 * Collects the dialog's settings in a Builder and applies them once, in the private constructor. A
 * dialog can therefore only come from build(), and changing the builder afterwards doesn't affect
 * a dialog already built. The title is plain text, the message a CharSequence that can carry
 * spans, and the button texts are string resource ids.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The privacy agreement: a title, the agreement's text with its links, and the agree and refuse
 * buttons. Either button closes the dialog, then its listener runs.
 */
public class PrivacyDialog extends Dialog {

    private PrivacyDialog(Context context, Builder builder) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // The back key can't dismiss the dialog, so the user is left to answer with a button.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(builder.title);
        TextView message = findViewById(R.id.tv_dialog_message);
        message.setText(builder.message);
        // Without this, clickable spans in the message would draw but not react to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons take string resource ids, so setPositiveText and setNegativeText must be
        // called before build(). An unset id stays 0, which isn't a string resource.
        bind(R.id.btn_dialog_positive, builder.positiveText, builder.positiveListener);
        bind(R.id.btn_dialog_negative, builder.negativeText, builder.negativeListener);
    }

    private void bind(int id, int text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Dismissing first means the listener sees the dialog already closed, so it can go on
            // to the next screen.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private boolean canceledOnTouchOutside = true;
        private String title;
        private CharSequence message;
        private int positiveText;
        private int negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(int text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(int text) {
            negativeText = text;
            return this;
        }

        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setOnNegativeClickListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public PrivacyDialog build() {
            return new PrivacyDialog(context, this);
        }
    }
}
