package com.lormedex.feizao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities. onCreate sets the layout, then calls the hooks in order:
 * views, title bar and buttons, listeners, data. A subclass overrides the hooks it needs, under
 * the names it knows them by.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Context mContext;
    protected Context activityContext;
    protected Handler mHandler;
    /** Set by a subclass before super.onCreate: its register button is set up with the views. */
    protected boolean configuredBeforeCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        activityContext = this;
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            return true;
        });
        int layout = getLayoutRes();
        if (layout != 0) {
            setContentView(layout);
        }
        initWidgets();
        initViews();
        if (configuredBeforeCreate) {
            initRegisterButton();
        }
        initListeners();
        setListeners();
        setEventsListeners();
        bindListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A subclass may have let its handler go already (the live room does).
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initWidgets() {
    }

    protected void initViews() {
    }

    protected void initTitleBar() {
    }

    protected void setTitle() {
    }

    public void initRegisterButton() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void setEventsListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void handleMessage(Message msg) {
    }

    protected void sendEmptyMsg(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyMsgDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void openActivityForResult(Class<? extends Activity> target, int requestCode, String key, boolean value) {
        startActivityForResult(new Intent(this, target).putExtra(key, value), requestCode);
    }

    protected void gotoActivityForResult(Class<? extends Activity> target, int requestCode, String key, boolean value) {
        openActivityForResult(target, requestCode, key, value);
    }
}
