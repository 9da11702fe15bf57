/*
 * Shows a web game page in a bottom dialog and lets the page call back into the app. newInstance
 * stores the LiveGame in the arguments; onCreateView reads it, exposes GameJsBridge to the page
 * under two names and loads game.url, and onStart sizes the window from the screen width and
 * game.widthHeight. Page calls either dismiss the dialog or post a GameEventMessage on EventBus,
 * and each dismissal runs the page's customClose hook before any dismiss listener. onDestroyView
 * clears the listener and tears down the web view.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh;
import com.lormedex.feizao.live.model.RxPackageAndRecharge;
import com.lormedex.feizao.ui.GameWebView;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.OperationHelper;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 直播间游戏Dialog
 *
 */

public class GameContentDialog extends DialogFragment {
    public static final String TAG = "GameContentDialogFragment";
    public static final String EXTRA_GAME = "extra_game";
    private GameWebView webView;
    private LiveGame game;
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog fragment = new GameContentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_content, container, false);
        webView = view.findViewById(R.id.web_view);
        // A colour of 0 is fully transparent, so anything the page leaves unpainted shows the
        // translucent dialog beneath it.
        webView.setBackgroundColor(0);
        webView.initSettings();
        // game must be set here because loadUrl below and applyDialogWindow in onStart both read
        // it; a fragment created without newInstance has no arguments and fails with a
        // NullPointerException.
        game = getArguments().getParcelable(EXTRA_GAME);
        // Two separate bridge instances are registered, one under gBridge and one under recharge,
        // so the page can reach the same methods through either name.
        webView.addJavascriptInterface(new GameJsBridge(), "gBridge");
        webView.addJavascriptInterface(new GameJsBridge(), "recharge");
        webView.loadUrl(game.url);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDialogWindow();
    }

    /**
     * 设置Dialog状态
     */
    private void applyDialogWindow() {
        Dialog dialog = getDialog();
        // Touching outside cancels the dialog, which dismisses it and so runs onDismiss and the
        // page's customClose hook.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.f);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height is the screen width divided by widthHeight, rounded to nearest: a 1080-pixel
        // width with widthHeight 2 gives 1080 / 2 + 0.5 = 540.5, cast to 540.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.widthPixels / game.widthHeight + 0.5f));
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView() may still call onDismiss, which runs the page's close hook, so the
        // web view goes after it.
        super.onDestroyView();
        // Cleared only after super.onDestroyView, so a dismiss triggered during that call still
        // reaches the listener.
        setDismissListener(null);
        if (webView != null) {
            webView.stopLoading();
            // WebView.destroy expects the view to be out of the view hierarchy, so it is detached
            // from its parent first.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once onDestroyView has set webView to null this throws, and the empty catch swallows it,
        // so the page hook is skipped while the dismiss listener below still runs.
        try {
            webView.loadUrl("javascript:customClose()");
        } catch (Exception e) {
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public boolean isShowingDialog() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private class GameJsBridge {
        @JavascriptInterface
        public void closeWeb() {
            Logger.d((Object) "游戏页面关闭了");
            // JavaScript interface methods run on a WebView background thread, so dismiss is
            // posted to the UI thread.
            ResourceUtils.runOnUiThread(() -> dismiss());
        }

        @JavascriptInterface
        public void refreshCoin(String coins) {
            try {
                // "30" posts a message with coin 30; a non-numeric string throws
                // NumberFormatException and no event is posted.
                int card = Integer.parseInt(coins);
                GameEventMessage message = new GameEventMessage();
                message.coin = card;
                EventBus.getDefault().post(message);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void recharge() {
            Logger.d((Object) "游戏需要充值了");
            // Notifies RxPackageAndRecharge with its first flag set and also posts a
            // GameEventMessage with recharge true; refreshPackage does the same with the second
            // flag and refreshPackage true.
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(true, false));
            GameEventMessage message = new GameEventMessage();
            message.recharge = true;
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void onEvent(String json) {
            // The page's JSON string is forwarded unparsed to OperationHelper.
            OperationHelper.build().onEvent(json);
        }

        @JavascriptInterface
        public void refreshPackage() {
            Logger.d((Object) "游戏需要刷新背包了");
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(false, true));
            GameEventMessage message = new GameEventMessage();
            message.refreshPackage = true;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Each message sets only the field for the bridge call that posted it; coin is an Integer, so
     * it stays null on every message except those from refreshCoin.
     */
    public static class GameEventMessage {
        public Integer coin;
        public boolean recharge;
        public boolean reserved;
        public boolean refreshPackage;
    }
}
