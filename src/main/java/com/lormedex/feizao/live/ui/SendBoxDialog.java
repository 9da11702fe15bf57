/*
 * Dialog for entering the command text sent with a box gift. boxType picks one of six layouts,
 * each of which has to supply the five view ids looked up afterwards. send checks the input, hands
 * the command to SendBoxListener, stores it as the last command and closes the dialog. show offers
 * that stored command in the hint row, and the change button swaps it with the current input.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.SpUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 描述：修改指令弹层
 */
public class SendBoxDialog extends BaseDialog {

    public static final String KEY_LAST_COMMAND = "last_box_command";

    TextView titleView;
    EditText commandInput;
    TextView sendButton;
    TextView hintView;
    TextView changeView;

    private Context context;
    private SendBoxListener listener;

    int boxType;

    public SendBoxDialog(@NonNull Context context, int boxType, SendBoxListener listener) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.boxType = boxType;
        this.listener = listener;
        // Types 1, 5, 6, 7 and 8 have their own layouts; any other value, 0 included, uses the
        // default one.
        if (boxType == 1) setContentView(R.layout.dialog_send_box_year);
        else if(boxType == 5) setContentView(R.layout.dialog_send_box_new_year);
        else if(boxType == 6) setContentView(R.layout.dialog_send_box_love);
        else if(boxType == 8) setContentView(R.layout.dialog_send_box_qixi);
        else if(boxType == 7) setContentView(R.layout.dialog_send_box_zhounian);
        else setContentView(R.layout.dialog_send_box);

        titleView = findViewById(R.id.tv_send_chest_title);
        commandInput = findViewById(R.id.et_chest_command);
        sendButton = findViewById(R.id.btn_send_chest);
        hintView = findViewById(R.id.tv_hint);
        changeView = findViewById(R.id.tv_change);

        sendButton.setOnClickListener(this::onSendClick);
        changeView.setOnClickListener(this::onChangeClick);
    }

    private void onSendClick(View v) {
        send();
    }

    /**
     * Swaps the hint text and the typed text, so typed "a" with hint "b" becomes typed "b" with
     * hint "a". It then moves the caret to the end of the new input.
     */
    private void onChangeClick(View v) {
        String hint = hintView.getText().toString();
        String command = commandInput.getText().toString();

        hintView.setMaxEms(10);
        hintView.setText(command);
        commandInput.setText(hint);
        commandInput.setSelection(hint.length());
    }

    public interface SendBoxListener {
        void sendBoxGift(String command);
    }

    /**
     * Whitespace-only input such as "   " shows a toast and keeps the dialog open. Empty input
     * sends the field's hint instead, and any other input is sent untrimmed. A command equal to
     * the default command string is not stored, and the field is reset to that string before the
     * dialog closes.
     */
    public void send() {
        String command = commandInput.getText().toString();
        String trimmedCommand = command.trim();
        if (!command.isEmpty() && trimmedCommand.isEmpty()) {
            ResourceUtils.showToast(R.string.live_send_chest_empliy);
            return;
        }
        if (trimmedCommand.equals("")) {
            command = commandInput.getHint().toString();
        }
        listener.sendBoxGift(command);
        //记录发送的宝箱指令
        String hintCommand = context.getString(R.string.live_chest_sent_command_hind);
        if (!hintCommand.equals(command)) {
            SpUtils.putString(context, KEY_LAST_COMMAND, command);
        }
        commandInput.setText(R.string.live_chest_sent_command_hind);
        dismiss();
    }

    public void setListener(SendBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The guard means repeated calls do not show the dialog twice but still refresh the caret
        // and the last-command row.
        if (!isShowing()) {
            super.show();
        }
        commandInput.setSelection(commandInput.getText().toString().length());
        String lastCommand = SpUtils.getString(context, KEY_LAST_COMMAND);
        // Without a stored command, the change button keeps the visibility its layout gives it.
        if (!TextUtils.isEmpty(lastCommand)) {
            hintView.setMaxEms(10);
            hintView.setText(lastCommand);
            changeView.setVisibility(View.VISIBLE);
        }
    }
}
