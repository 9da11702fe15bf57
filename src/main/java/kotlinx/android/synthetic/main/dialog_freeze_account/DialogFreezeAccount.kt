package kotlinx.android.synthetic.main.dialog_freeze_account

import android.app.Dialog
import android.widget.TextView
import com.lormedex.feizao.R

// The views of dialog_freeze_account, as the Kotlin synthetic-view plugin would give them.
val Dialog.btnCancel: TextView get() = findViewById<TextView>(R.id.btnCancel)
val Dialog.btnConfirm: TextView get() = findViewById<TextView>(R.id.btnConfirm)
