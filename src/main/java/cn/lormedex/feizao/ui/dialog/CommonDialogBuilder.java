/*
 * Builds and shows a simple Android dialog from one inflated layout holding a message, an icon, a
 * positive and a negative button, and a custom panel. Each setter fills a view and returns the
 * builder for chaining. show() then reveals each button whose text is non-empty, and swaps the
 * content panel for the custom panel when a custom view was added. It attaches the root view to a
 * Dialog created up front with the base_dialog style. Both button wrappers dismiss that dialog
 * before passing the click on to the caller's listener.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonDialogBuilder {
    private TextView messageText;
    private ImageView iconView;
    private Button positiveButton;
    private Button negativeButton;
    private View rootView;
    private Context context;
    /**
     * Set by either setCustomView overload and read only by show() to decide which panel is
     * visible.
     */
    private boolean hasCustomView;

    /**
     * Created in the constructor so the click wrappers have a dialog to dismiss; it gets its
     * content only when show() runs.
     */
    private Dialog dialog;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        rootView = View.inflate(context,
                com.lormedex.feizao.R.layout.a_common_qustom_dialog_layout, null);
        messageText = (TextView) rootView.findViewById(com.lormedex.feizao.R.id.message);
        iconView = (ImageView) rootView.findViewById(com.lormedex.feizao.R.id.icon);
        positiveButton = (Button) rootView.findViewById(com.lormedex.feizao.R.id.positive);
        negativeButton = (Button) rootView.findViewById(com.lormedex.feizao.R.id.negative);

        dialog = new Dialog(context, com.lormedex.feizao.R.style.base_dialog);
    }

    public CommonDialogBuilder setMessage(int messageId) {
        messageText.setText(messageId);

        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        messageText.setText(message);

        return this;
    }

    public CommonDialogBuilder setIconResource(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public CommonDialogBuilder setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        return this;
    }

    /**
     * The caller's listener is wrapped, so a click first dismisses the dialog and then reports
     * BUTTON_POSITIVE; a null listener still dismisses.
     */
    public CommonDialogBuilder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(new PositiveClickListener(listener));

        return this;
    }

    public CommonDialogBuilder setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new PositiveClickListener(listener));

        return this;
    }

    public CommonDialogBuilder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(new NegativeClickListener(listener));

        return this;
    }

    public CommonDialogBuilder setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeClickListener(listener));

        return this;
    }

    /**
     * Each call appends another child to the customPanel FrameLayout instead of replacing one, so
     * two calls stack two views. The view is inflated with the passed context and no parent.
     */
    public CommonDialogBuilder setCustomView(int resId, Context mContext) {
        View customView = View.inflate(mContext, resId, null);

        FrameLayout content = (FrameLayout) rootView
                .findViewById(com.lormedex.feizao.R.id.customPanel);
        content.addView(customView);
        hasCustomView = true;

        return this;
    }

    public CommonDialogBuilder setCustomView(View view) {

        FrameLayout content = (FrameLayout) rootView
                .findViewById(com.lormedex.feizao.R.id.customPanel);
        content.addView(view);
        hasCustomView = true;

        return this;
    }

    /**
     * Visibility is decided from the button text at show time: a button whose text was never set,
     * or was set empty, keeps the layout's own visibility, and text set after show() does not
     * reveal it.
     */
    public Dialog show() {
        if (!TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(negativeButton.getText())) {
            negativeButton.setVisibility(View.VISIBLE);
        }
        // With a custom view, contentPanel is hidden and customPanel is shown in its place.
        if (hasCustomView) {
            rootView.findViewById(com.lormedex.feizao.R.id.customPanel).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(com.lormedex.feizao.R.id.contentPanel).setVisibility(
                    View.GONE);
        }

        // The root view is attached before dialog.show(), so the dialog opens with the filled-in
        // views.
        dialog.setContentView(rootView);
        dialog.show();

        return dialog;
    }

    /**
     * Shared by both setNegativeButton overloads; the inner class reads the outer dialog field at
     * click time.
     */
    private class NegativeClickListener implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;

        public NegativeClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {

            // Dismissing first means the listener runs after the dialog has closed; it still
            // receives the same Dialog instance, with BUTTON_NEGATIVE as the button.
            if (dialog != null) {
                dialog.dismiss();
            }

            if (listener != null) {

                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    private class PositiveClickListener implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;

        public PositiveClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (listener != null) {

                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

}
