/*
 * Shows what a box gave: showResult puts the message text in the dialog and opens it, and the box
 * type is fixed when the dialog is built.
 */
package com.lormedex.feizao.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * What a box held, or that it held nothing.
 */
public class LiveBoxResultDialog extends Dialog {

    private final int boxType;
    private final TextView resultView;

    public LiveBoxResultDialog(int boxType, Context context) {
        super(context, R.style.base_dialog);
        this.boxType = boxType;
        setContentView(R.layout.dialog_live_box_result);
        resultView = findViewById(R.id.tv_box_result);
    }

    public void showResult(boolean won, String msg) {
        resultView.setText(msg);
        show();
    }
}
