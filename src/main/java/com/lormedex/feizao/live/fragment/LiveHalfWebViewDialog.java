package com.lormedex.feizao.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.common.jsbridge.JsBridgeListener;

/** A page over the lower half of the room (recharge, activities, the fans club). */
public class LiveHalfWebViewDialog extends DialogFragment {

    /** The page: reloaded after a recharge. */
    public static class WebContainer {
        private WebView webView;

        public void refresh() {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    public final WebContainer webContainer = new WebContainer();
    private JsBridgeListener bridge;
    private DialogInterface.OnDismissListener dismissListener;

    public static LiveHalfWebViewDialog newInstance(String url, boolean isAnchor, int position) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isAnchor", isAnchor);
        args.putInt("position", position);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(requireContext());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString("url"));
        webContainer.webView = webView;
        dialog.setContentView(webView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    requireContext().getResources().getDisplayMetrics().heightPixels / 2);
        }
        return dialog;
    }

    public void setCallback(JsBridgeListener bridge) {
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

    public boolean isShowingDialog() {
        return isShowing();
    }

    public void reload() {
        webContainer.refresh();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
