/*
 * Shows a dialog with a title, a message and one or two buttons, built through AlertDialogBuilder.
 * The builder only records choices. Each text exists both as a resource id and as a CharSequence,
 * and several setters are aliases that lead to the same field. The constructor reads the builder
 * once and applies it. When both forms of a text are set, the CharSequence wins. A resource id of
 * 0 means unset, and an unset title or message is hidden.
 */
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
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.tv_dialog_title);
        TextView message = findViewById(R.id.tv_dialog_message);
        // Precedence: the title text first, then the title resource, otherwise the title is
        // hidden.
        if (builder.titleText != null) {
            title.setText(builder.titleText);
        } else if (builder.title != 0) {
            title.setText(builder.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (builder.messageText != null) {
            message.setText(builder.messageText);
            // Gravity applies only to the message, and only when a message is shown; it defaults
            // to centred.
            message.setGravity(builder.gravity);
        } else if (builder.message != 0) {
            message.setText(builder.message);
            message.setGravity(builder.gravity);
        } else {
            message.setVisibility(View.GONE);
        }
        TextView positive = findViewById(R.id.btn_dialog_positive);
        // The positive button always has text, because positiveText defaults to confirm2.
        if (builder.positiveTextString != null) {
            positive.setText(builder.positiveTextString);
        } else {
            positive.setText(builder.positiveText);
        }
        positive.setOnClickListener(v -> {
            // Closes the dialog first, so a listener that opens another dialog does not have it
            // appear under this one.
            dismiss();
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(v);
            }
        });
        TextView negative = findViewById(R.id.btn_dialog_negative);
        // In single-button mode only the positive button shows.
        negative.setVisibility(builder.singleButton ? View.GONE : View.VISIBLE);
        // With 0, the negative button keeps the text from the layout.
        if (builder.negativeText != 0) {
            negative.setText(builder.negativeText);
        }
        negative.setOnClickListener(v -> {
            dismiss();
            if (builder.negativeListener != null) {
                builder.negativeListener.onClick(v);
            }
        });
    }

    public static class AlertDialogBuilder {
        private final Context context;
        /**
         * A string resource id; 0 means none.
         */
        private int title;
        private int message;
        private boolean singleButton;
        /**
         * Default text of the confirm button, used unless another text is given.
         */
        private int positiveText = R.string.confirm2;
        private boolean canceledOnTouchOutside = true;
        private View.OnClickListener positiveListener;
        private CharSequence messageText;
        private CharSequence titleText;
        private CharSequence positiveTextString;
        /**
         * A string resource id; 0 keeps the layout's text.
         */
        private int negativeText;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;
        /**
         * Used for the message only.
         */
        private int gravity = android.view.Gravity.CENTER;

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

        /**
         * Another name for setPositiveListener.
         */
        public AlertDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            titleText = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            messageText = message;
            return this;
        }

        /**
         * Another name for setMessage(CharSequence).
         */
        public AlertDialogBuilder setContent(CharSequence content) {
            return setMessage(content);
        }

        public AlertDialogBuilder setPositiveText(CharSequence text) {
            positiveTextString = text;
            return this;
        }

        /** The one button's text. */
        public AlertDialogBuilder setButtonText(CharSequence text) {
            // Sets the confirm button's text and hides the other button, so setShowCancel(true)
            // after it brings that button back.
            positiveTextString = text;
            return setSingleButton(true);
        }

        public AlertDialogBuilder setMessageRes(int message) {
            return setMessage(message);
        }

        public AlertDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The left button: the cancel one unless given another text and listener. */
        public AlertDialogBuilder setNegativeText(int text) {
            negativeText = text;
            return this;
        }

        public AlertDialogBuilder setFirstButtonText(int text) {
            return setNegativeText(text);
        }

        public AlertDialogBuilder setFirstButtonListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /** The right button: the confirm one. */
        public AlertDialogBuilder setSecondButtonText(int text) {
            return setPositiveText(text);
        }

        public AlertDialogBuilder setSecondButtonListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public AlertDialogBuilder setOnPositiveClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        /**
         * The inverse of setSingleButton: showing the cancel button means two buttons.
         */
        public AlertDialogBuilder setShowCancel(boolean show) {
            return setSingleButton(!show);
        }

        public AlertDialogBuilder setNegativeVisible(boolean visible) {
            return setSingleButton(!visible);
        }

        /**
         * create and build are the same; each call makes a new dialog from the builder's current
         * values.
         */
        public CommonDialog create() {
            return build();
        }

        public CommonDialog build() {
            return new CommonDialog(context, this);
        }
    }
}
