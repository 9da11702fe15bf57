package com.lormedex.feizao.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.jsbridge.AndroidJavascriptCall
import com.lormedex.feizao.common.jsbridge.EXTRA_IS_LIVE
import com.lormedex.feizao.common.jsbridge.EXTRA_IS_TRANSPARENT
import com.lormedex.feizao.common.jsbridge.EXTRA_PAY_TYPE
import com.lormedex.feizao.common.jsbridge.EXTRA_URL
import com.lormedex.feizao.common.jsbridge.JavascriptCall
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.common.share.SocialShareDialog
import com.lormedex.feizao.ui.MyWebView

/**
 * A web page of the app's, under a title bar that shows the page's title. The page's script
 * reaches the app through [UrlJavascriptInterface]; the app answers through [JavascriptCall].
 */
class UrlActivity : BaseFragmentActivity() {

    private lateinit var titleBar: View
    private lateinit var titleView: TextView
    private lateinit var menuView: TextView
    private lateinit var webView: MyWebView
    private lateinit var javascriptCall: JavascriptCall

    /** Whether the page was opened over the anchor's own camera stream. */
    internal var isLive = false

    /** What the page shares: what the page set last, else what its opener passed. */
    internal var shareEntity: ShareEntity? = null

    override fun getLayoutRes(): Int = R.layout.activity_url

    override fun initViews() {
        titleBar = findViewById<View>(R.id.rlTitleBar)!!
        titleView = findViewById<TextView>(R.id.tvTitle)!!
        menuView = findViewById<TextView>(R.id.tvRight)!!
        webView = findViewById<MyWebView>(R.id.webView)!!
    }

    override fun initListeners() {
        findViewById<View>(R.id.rlBack)!!.setOnClickListener { onBackPressed() }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                titleView.text = title
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra(EXTRA_URL)
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false)
        shareEntity = intent.getSerializableExtra(EXTRA_SHARE_ENTITY) as ShareEntity?
        if (intent.getBooleanExtra(EXTRA_IS_TRANSPARENT, false)) {
            titleBar.visibility = View.GONE
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        javascriptCall = AndroidJavascriptCall(webView)
        webView.setJavascriptInterface(UrlJavascriptInterface(this))
        webView.loadPage(url!!)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /** Shows the title bar's right button, which opens [url]. */
    internal fun showMenuButton(title: String, url: String) {
        menuView.text = title
        menuView.visibility = View.VISIBLE
        menuView.setOnClickListener { start(this, url) }
    }

    internal fun hideMenuButton() {
        menuView.visibility = View.GONE
    }

    /** Opens the share sheet for the page's share data, if it has any; tells the page of a success. */
    internal fun share() {
        val entity = shareEntity ?: return
        val dialog = SocialShareDialog.newInstance(entity)
        dialog.setOnShareSuccessListener { javascriptCall.call("javascript:onShareSuccess()") }
        dialog.show(supportFragmentManager, "SocialShareDialog")
    }

    companion object {
        private const val EXTRA_SHARE_ENTITY = "extra_share_entity"

        /** For the Tencent player over the page, which is not in this build. */
        private const val EXTRA_SHOW_TX_PLAYER = "extra_show_tx_player"

        /** Where in the live room the page was opened from. */
        private const val EXTRA_POSITION = "extra_position"

        /**
         * Opens a page. With an activity and a request code other than -1, the opener hears the
         * result ([Activity.RESULT_OK] when the page closes on success).
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String?, isLive: Boolean = false, requestCode: Int = -1,
                  shareEntity: ShareEntity? = null, showTxPlayer: Boolean = false) {
            val intent = newIntent(context, url, isLive, shareEntity)
                    .putExtra(EXTRA_SHOW_TX_PLAYER, showTxPlayer)
            launch(context, intent, requestCode)
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(activity: Activity, url: String?, isLive: Boolean, requestCode: Int,
                           shareEntity: ShareEntity?, showTxPlayer: Boolean,
                           isTransparent: Boolean = false, payType: Int = -1) {
            val intent = newIntent(activity, url, isLive, shareEntity)
                    .putExtra(EXTRA_SHOW_TX_PLAYER, showTxPlayer)
                    .putExtra(EXTRA_IS_TRANSPARENT, isTransparent)
                    .putExtra(EXTRA_PAY_TYPE, payType)
            launch(activity, intent, requestCode)
        }

        @JvmStatic
        fun startWithPosition(activity: Activity, url: String?, isLive: Boolean, position: Int) {
            launch(activity, newIntent(activity, url, isLive, null).putExtra(EXTRA_POSITION, position), -1)
        }

        @JvmStatic
        @JvmOverloads
        fun open(activity: Activity, url: String?, isLive: Boolean = false, requestCode: Int = -1) {
            start(activity, url, isLive, requestCode)
        }

        private fun newIntent(context: Context, url: String?, isLive: Boolean, shareEntity: ShareEntity?): Intent =
                Intent(context, UrlActivity::class.java)
                        .putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_IS_LIVE, isLive)
                        .putExtra(EXTRA_SHARE_ENTITY, shareEntity)

        private fun launch(context: Context, intent: Intent, requestCode: Int) {
            if (context is Activity && requestCode != -1) {
                context.startActivityForResult(intent, requestCode)
            } else {
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }
}
