/*
 * An Android service that subscribes itself to the "onChatMatch" topic on the shared MessageBus
 * and logs each message's content. It registers in onCreate and unregisters in onDestroy, so
 * messages arrive only between those two calls.
 */
package com.lormedex.feizao;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.gj.basemodule.utils.LogUtils;

import tv.guojiang.core.message.MessageBus;
import tv.guojiang.core.message.MessageInfo;
import tv.guojiang.core.message.MessageListener;

public class MainService extends Service implements MessageListener {
    private static final String TAG = "MainService";

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * 构造方法.
     */
    public MainService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate ----- ");

        MessageBus.getInstance().register("onChatMatch", MainService.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same topic and instance as in onCreate, so the bus holds no reference to the
        // destroyed service.
        MessageBus.getInstance().unregister("onChatMatch", MainService.this);
    }

    @Override
    public void onMessageReceive(MessageInfo messageInfo) {

        LogUtils.d(TAG, "onMessageReceive  messageInfo ----- " + messageInfo.content);

    }
}
