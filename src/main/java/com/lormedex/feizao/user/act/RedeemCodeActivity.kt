package com.lormedex.feizao.user.act

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.R
import com.lormedex.feizao.base.SimplePageActivity

/** Redeeming a code; what the page holds is not in the first commit. */
class RedeemCodeActivity : SimplePageActivity() {

    override fun getTitleRes(): Int = R.string.page_redeem_code

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RedeemCodeActivity::class.java))
        }
    }
}
