/*
 * Lets a host edit notice text in a dialog prefilled with the given content, with the caret at the
 * end. A live counter shows the current length against 800. Confirm closes the dialog first and
 * then passes the edited text to saveBlock; cancel only closes it. Every dismissal clears focus
 * and hides the keyboard.
 */
package com.lormedex.feizao.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.lormedex.feizao.R
import com.gj.basemodule.ui.dialog.BaseDialog
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil

import android.widget.EditText
import android.widget.TextView

class HostEditNoticeDialog(context: Context, private val content: CharSequence) :
        BaseDialog(context, R.style.base_dialog) {

    /**
     * The caller sets this before confirm is tapped; when it is null, confirm just closes the
     * dialog.
     */
    var saveBlock: ((String) -> Unit)? = null
    private val etContent by lazy { findViewById<EditText>(R.id.etContent) }
    private val tvNumber by lazy { findViewById<TextView>(R.id.tvNumber) }
    private val btnCancel by lazy { findViewById<TextView>(R.id.btnCancel) }
    private val btnConfirm by lazy { findViewById<TextView>(R.id.btnConfirm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_notice_host)
        etContent.setText(content)
        etContent.setSelection(content.length)
        resetNumber()
        etContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The count is refreshed after every edit; 800 is only shown in the counter text, and
            // this code places no limit on input.
            override fun afterTextChanged(s: Editable?) {
                resetNumber()
            }

        })
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnConfirm.setOnClickListener {
            dismiss()
            saveBlock?.invoke(getNotice())
        }


    }

    override fun dismiss() {
        etContent.clearFocus()
        KeyboardUtil.hideKeyboard(etContent)
        super.dismiss()
    }

    private fun getNotice(): String {
        return etContent.text.toString()
    }

    private fun getLength(): Int {
        return getNotice().length
    }

    private fun resetNumber() {
        // For example, 12 typed characters fill notice_length with 12 and 800.
        tvNumber.text = context.getString(R.string.notice_length, getLength(), 800)
    }
}
