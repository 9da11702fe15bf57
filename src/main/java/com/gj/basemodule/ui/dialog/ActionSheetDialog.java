/*
 * Builds a dialog pinned to the bottom of the screen out of text rows made in code, with no layout
 * file. builder() must run first: it creates the sheet and the dialog that every other method
 * writes into, and calling it again starts an empty sheet. The title is inserted at index 0, so it
 * stays on top even when set after the choices.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sheet of choices at the bottom of the screen, under an optional title. */
public class ActionSheetDialog {

    public enum SheetItemColor {
        BLACK(Color.BLACK), RED(Color.RED), BLUE(Color.BLUE);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout sheet;
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        sheet = new LinearLayout(context);
        // Reset here so that choices on a rebuilt sheet are numbered from 1 again.
        itemCount = 0;
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        TextView view = item(title, Color.GRAY);
        sheet.addView(view, 0);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** A choice; a tap closes the sheet, then tells the listener its place (from 1). */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        TextView view = item(text, color.color);
        // Fixed when the row is added, so the third choice reports 3 whether or not a title
        // exists.
        int which = ++itemCount;
        view.setOnClickListener(v -> {
            // Dismissed before the listener runs, so a listener that opens another dialog doesn't
            // have it closed by this call.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        sheet.addView(view);
        return this;
    }

    private TextView item(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Converts 48dp to pixels: at density 3 the row is 144 px tall.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(48 * context.getResources().getDisplayMetrics().density)));
        return view;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
