/*
 * Shows a full-screen, title-less dialog holding a WebView that loads the "url" argument given to
 * newInstance. pageLoaded turns true when a page finishes loading and nothing here sets it back.
 * loadUrl changes the page only after onCreateDialog has built the WebView.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.common.jsbridge.JsBridgeListener;

/** A page over the whole room (a box's animation, an activity page). */
public class LiveFullWebViewDialog extends DialogFragment {

    private JsBridgeListener bridge;
    private WebView webView;
    /**
     * Set from onPageFinished; stays true for later pages as well.
     */
    private boolean pageLoaded;

    public static LiveFullWebViewDialog newInstance(String url, int type) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(requireContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }
        });
        // requireArguments throws when the dialog was not made by newInstance.
        webView.loadUrl(requireArguments().getString("url"));
        dialog.setContentView(webView);
        // The layout is set after setContentView so the window fills the whole screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    public void setJsBridge(JsBridgeListener bridge) {
        this.bridge = bridge;
    }

    /**
     * False before the dialog is built and after it is dismissed.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * Before onCreateDialog there is no WebView and the call does nothing.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
