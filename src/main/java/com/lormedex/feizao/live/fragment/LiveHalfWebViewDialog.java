/*
 * Shows a web page in a dialog pinned to the bottom of the screen at half its height. onCreateView
 * loads the "url" argument into a MyWebView and exposes a PageBridge to the page's script under
 * the name "android", through which the page can close the dialog or report a new coin balance.
 * The room holds its callbacks through setJsCallback, setCallback or setJsBridge, reloads the page
 * through webContainer, and hears of dismissal through the listener forwarded in onDismiss.
 */
package com.lormedex.feizao.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.common.jsbridge.JsBridgeListener;
import com.lormedex.feizao.common.jsbridge.JsCallback;
import com.lormedex.feizao.ui.MyWebView;

/**
 * A web page in a dialog over the lower half of the screen (recharge, activities, the fans club);
 * the page can close it.
 */
public class LiveHalfWebViewDialog extends DialogFragment {

    private static final String EXTRA_URL = "url";

    /** The page: reloaded after a recharge. */
    public static class WebContainer {
        /**
         * Set in onCreateView; refresh before that does nothing.
         */
        private WebView webView;

        public void refresh() {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Public so the room can reload the page after a recharge.
     */
    public final WebContainer webContainer = new WebContainer();
    private JsCallback jsCallback;
    private JsBridgeListener bridge;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * isLive and position go into the arguments next to the url.
     */
    public static LiveHalfWebViewDialog newInstance(String url, boolean isLive, int position) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean("isLive", isLive);
        args.putInt("position", position);
        dialog.setArguments(args);
        return dialog;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /** What the room's pages ask of the room. */
    public void setCallback(JsBridgeListener bridge) {
        // Writes the same field as setJsBridge, so whichever is called last wins.
        this.bridge = bridge;
    }

    public void setJsBridge(JsBridgeListener bridge) {
        this.bridge = bridge;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The same answer as isShowing.
     */
    public boolean isShowingDialog() {
        return isShowing();
    }

    public void reload() {
        webContainer.refresh();
    }

    /** What the page's script asks of the room. */
    public class PageBridge {
        private final WebView web;

        PageBridge(WebView web) {
            this.web = web;
        }

        /**
         * Script calls to a JavascriptInterface method arrive off the main thread, so both
         * callbacks are posted to the web view; onClose is posted before dismissDialog and runs
         * first.
         */
        @JavascriptInterface
        public void close() {
            if (jsCallback != null) {
                web.post(jsCallback::onClose);
            }
            if (bridge != null) {
                web.post(bridge::dismissDialog);
            }
        }

        @JavascriptInterface
        public void refreshCoin(String balance) {
            if (bridge != null) {
                web.post(() -> bridge.refreshCoin(balance));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyWebView web = new MyWebView(inflater.getContext());
        // Under the name "android" the page's script reaches close and refreshCoin.
        web.addJavascriptInterface(new PageBridge(web), "android");
        web.loadPage(requireArguments().getString(EXTRA_URL));
        // Kept so reload and webContainer.refresh reach this page.
        webContainer.webView = web;
        return web;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, when the dialog's window exists; the height is half the screen in
        // pixels, e.g. 1920 gives 960.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The room's listener runs after the fragment's own dismissal handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
