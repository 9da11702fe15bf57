/*
 * A drop-down popup with four radio buttons that map by list position to video types 2 to 5, plus
 * explain and confirm actions. Checking a button stores its type and unchecks the others. Confirm
 * passes the stored type to the listener, and both actions are skipped when
 * Utils.isFastDoubleClick() returns true. selectType checks a button from outside and so updates
 * the stored type.
 */
package com.lormedex.feizao.ui.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class VideoChatSettingPopup extends PopupWindow {

    private OnSettingActionListener listener;

    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Stays 2 until a radio button is checked.
     */
    private int selectedType = 2;

    public VideoChatSettingPopup(Activity activity) {
        super(activity);
        @SuppressLint("InflateParams") View contentView =
                ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_video_chat_setting, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // The order of this list defines the type numbers: index 0 to 3 map to types 2 to 5.
        radioButtons.add(contentView.findViewById(R.id.rb_two));
        radioButtons.add(contentView.findViewById(R.id.rb_three));
        radioButtons.add(contentView.findViewById(R.id.rb_four));
        radioButtons.add(contentView.findViewById(R.id.rb_end));

        for (RadioButton radioButton : radioButtons) {
            // The buttons are kept mutually exclusive by onRadioChecked below, which unchecks the
            // others itself.
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioChecked(radioButton, buttonView, isChecked));
        }
        contentView.findViewById(R.id.tv_explain)
                   .setOnClickListener(this::onExplainClicked);
        contentView.findViewById(R.id.tv_confirm)
                   .setOnClickListener(this::onConfirmClicked);
    }

    private void onRadioChecked(RadioButton radioButton, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Type is list index plus 2: rb_four at index 2 gives type 4.
            selectedType = radioButtons.indexOf(buttonView) + 2;
            Logger.t("VideoChatSettingPopWindow")
                    .d((Object) ("type:" + selectedType));
            for (RadioButton button : radioButtons) {
                if (button != radioButton) {
                    // Unchecking fires the other buttons' listeners with isChecked false, which
                    // this method ignores.
                    button.setChecked(false);
                }
            }
        }
    }

    private void onExplainClicked(View view) {
        if (listener != null && !Utils.isFastDoubleClick()) {
            listener.onExplain();
        }
    }

    private void onConfirmClicked(View view) {
        if (listener != null && !Utils.isFastDoubleClick()) {
            listener.onConfirm(selectedType);
        }
    }

    public void toggle(View view) {
        if (!isShowing()) {
            // Same placement as BasePopup: half the anchor's layout width across, 18 px down.
            showAsDropDown(view, view.getLayoutParams().width / 2, 18);
        } else {
            dismiss();
        }
    }

    /**
     * 2 to 5 select their own button. Any other value checks the first button (type 2).
     */
    public void selectType(int videoType) {
        if (videoType > 1 && videoType <= 5) {
            // Checking the button fires onRadioChecked, which updates selectedType and unchecks
            // the rest; videoType 5 selects index 3, rb_end.
            radioButtons.get(videoType - 2)
                        .setChecked(true);
        } else {
            radioButtons.get(0)
                        .setChecked(true);
        }
    }

    public void setListener(OnSettingActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the explain and confirm views; onConfirm receives a type from 2 to 5.
     */
    public interface OnSettingActionListener {
        void onExplain();
        void onConfirm(int selectedType);
    }

}
