/*
 * Hosts a game page full screen in a GameWebView and loads the url of the LiveGame that start puts
 * in the intent. The page talks back through a JavaScript object named gBridge. closeWeb finishes
 * the activity. refreshCoin and recharge post a GameContentDialog.GameEventMessage on the default
 * EventBus for whatever subscribes to it.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * A room game opened full screen: its page in a game web view; the page's bridge ({@code gBridge})
 * closes it and tells the room the player's coins and a recharge, as the in-room game's does.
 */
public class GameActivity extends AppCompatActivity {

    private GameWebView webView;

    public static void start(Activity activity, LiveGame game) {
        activity.startActivity(new Intent(activity, GameActivity.class).putExtra(GameContentDialog.EXTRA_GAME, game));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new GameWebView(this, null);
        setContentView(webView);
        webView.initSettings();
        webView.addJavascriptInterface(new GameBridge(), "gBridge");
        // The intent must carry the game extra; start always puts it there.
        LiveGame game = getIntent().getParcelableExtra(GameContentDialog.EXTRA_GAME);
        webView.loadUrl(game.url);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, which is why closeWeb
     * posts finish through runOnUiThread.
     */
    private class GameBridge {
        @JavascriptInterface
        public void closeWeb() {
            runOnUiThread(GameActivity.this::finish);
        }

        @JavascriptInterface
        public void refreshCoin(String coins) {
            GameContentDialog.GameEventMessage message = new GameContentDialog.GameEventMessage();
            try {
                // A coin value that does not parse as an int, such as 12.5, posts nothing at all.
                message.coin = Integer.parseInt(coins);
            } catch (NumberFormatException e) {
                return;
            }
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void recharge() {
            GameContentDialog.GameEventMessage message = new GameContentDialog.GameEventMessage();
            message.recharge = true;
            EventBus.getDefault().post(message);
        }
    }
}
