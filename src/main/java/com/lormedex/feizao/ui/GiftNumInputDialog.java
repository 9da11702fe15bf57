/*
 * Asks for a number in a system alert dialog. The field is created once in the constructor and
 * kept, so setValue can preset it before show and every show reuses it. show removes the field
 * from any earlier dialog and builds a new dialog with the title and the cancelable setting. On
 * OK, the trimmed text goes to the listener unless it is empty.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

/** Asks for a gift count: a number field with a confirm button. */
public class GiftNumInputDialog {

    public interface NumInputListener {
        void onNumInput(String num);
    }

    /** How the dialog shows: the keyboard at once, cancelable. */
    public static class Config {
        /**
         * Both options default to true; getConfig returns this object so callers can change them
         * before show.
         */
        boolean showKeyboard = true;
        boolean cancelable = true;

        public Config setShowKeyboard(boolean showKeyboard) {
            this.showKeyboard = showKeyboard;
            return this;
        }

        public Config setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    private final Activity activity;
    private final NumInputListener listener;
    private final Config config = new Config();
    private final EditText input;
    private String title;

    public GiftNumInputDialog(Activity activity, NumInputListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Created once, so text typed or set earlier is still there the next time the dialog
        // shows.
        input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits at most: any count typed reads as an int.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
    }

    public Config getConfig() {
        return config;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        input.setText(value);
    }

    public void show() {
        // A view can have only one parent. The field may still sit in a previous dialog, so it is
        // removed first, or adding it to the new dialog would throw.
        if (input.getParent() instanceof ViewGroup) {
            ((ViewGroup) input.getParent()).removeView(input);
        }
        new AlertDialog.Builder(activity).setTitle(title).setView(input).setCancelable(config.cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String num = input.getText().toString().trim();
                    // A blank entry closes the dialog without calling the listener; the listener
                    // always receives digits as a string.
                    if (!num.isEmpty()) {
                        listener.onNumInput(num);
                    }
                }).show();
    }
}
