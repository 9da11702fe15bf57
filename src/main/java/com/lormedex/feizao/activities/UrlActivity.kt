package com.lormedex.feizao.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.lormedex.feizao.base.BaseFragmentActivity

/**
 * A web page of the app. Only the ways in that the login pages use are here; the full page is
 * written elsewhere.
 */
class UrlActivity : BaseFragmentActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, UrlActivity::class.java).putExtra(EXTRA_URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startForResult(activity: Activity, url: String, isLiveCamera: Boolean, requestCode: Int, shareEntity: Any?, showTitle: Boolean) {
            activity.startActivityForResult(Intent(activity, UrlActivity::class.java).putExtra(EXTRA_URL, url), requestCode)
        }
    }
}
