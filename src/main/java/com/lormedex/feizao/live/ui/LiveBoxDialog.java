/*
 * Shows one treasure box: showBox fills the sender's name, command and avatar and opens the
 * dialog, while updateText is called again and again to refresh the countdown text. The box type
 * is fixed per dialog and the box id is the one last shown, so callers can tell which box an open
 * dialog holds.
 */
package com.lormedex.feizao.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveBoxBean;

/**
 * A treasure box up close: who sent it, its command, and its countdown.
 */
public class LiveBoxDialog extends Dialog {

    private final int boxType;
    private String boxId;
    private final TextView nameView;
    private final TextView commandView;
    private final TextView timeView;
    private final ImageView avatarView;

    public LiveBoxDialog(Context context, int boxType) {
        super(context, R.style.base_dialog);
        this.boxType = boxType;
        setContentView(R.layout.dialog_live_box);
        nameView = findViewById(R.id.tv_box_nickname);
        commandView = findViewById(R.id.tv_box_command);
        timeView = findViewById(R.id.tv_box_time);
        avatarView = findViewById(R.id.iv_box_avatar);
    }

    public void showBox(LiveBoxBean box) {
        // Kept so getBoxId reports the box on screen; it stays null until the first showBox.
        boxId = box.boxId;
        nameView.setText(box.nickname);
        commandView.setText(box.command);
        ImageLoader.getInstance().loadHeadImage(getContext(), avatarView, box.headPic);
        show();
    }

    public void updateText(String text) {
        timeView.setText(text);
    }

    public int getBoxType() {
        return boxType;
    }

    public String getBoxId() {
        return boxId;
    }
}
