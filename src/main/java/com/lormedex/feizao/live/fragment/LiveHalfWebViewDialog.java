package com.lormedex.feizao.live.fragment;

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

import com.lormedex.feizao.common.jsbridge.JsCallback;

/** A web page in a dialog over the lower half of the screen; the page can close it. */
public class LiveHalfWebViewDialog extends DialogFragment {

    private static final String EXTRA_URL = "url";

    private JsCallback jsCallback;

    public static LiveHalfWebViewDialog newInstance(String url, boolean isLive, int position) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView web = new WebView(inflater.getContext());
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                if (jsCallback != null) {
                    web.post(jsCallback::onClose);
                }
            }
        }, "android");
        web.loadUrl(requireArguments().getString(EXTRA_URL));
        return web;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
    }
}
