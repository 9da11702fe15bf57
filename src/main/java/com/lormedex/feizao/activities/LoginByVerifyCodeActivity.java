/*
 * Logs a user in with a mobile and an SMS code, opened through startForResult. sendCode checks the
 * mobile and asks the server to text a code. It disables the button until the request either
 * succeeds, which relabels it, or fails, which enables it again. login checks the mobile and code,
 * then calls the SMS login. On success it passes this page to Login2Activity.completeLogin with
 * platform number 70, and that method finishes the page with RESULT_OK once the user info arrives.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.MobileValidator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.user.api.LoginApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Login with mobile and a code sent to it by SMS. On success the page closes with RESULT_OK.
 */
public class LoginByVerifyCodeActivity extends BaseFragmentActivity {

    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeButton;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginByVerifyCodeActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login_by_code;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.login_by_code);
        mobileEdit = findViewById(R.id.login_code_et_mobile);
        codeEdit = findViewById(R.id.login_code_et_code);
        getCodeButton = findViewById(R.id.login_code_btn_get_code);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        getCodeButton.setOnClickListener(v -> sendCode());
        findViewById(R.id.login_code_btn_login).setOnClickListener(v -> login());
    }

    private void sendCode() {
        String mobile = mobileEdit.getText().toString().trim();
        // The same check guards login, so a code can only be requested for, and used with, a
        // mobile that passes the validator.
        if (!MobileValidator.isMobile(mobile)) {
            ResourceUtils.showToast(R.string.invalid_mobile);
            return;
        }
        // Disabled before the request so repeated taps send no second SMS while one is pending;
        // after a success it stays disabled for the life of the page.
        getCodeButton.setEnabled(false);
        LoginApi.getInstance().sendLoginSms(mobile)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        getCodeButton.setText(R.string.verify_code_sent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Re-enabled only on failure, so the user can ask for a new code.
                        getCodeButton.setEnabled(true);
                    }
                });
    }

    private void login() {
        String mobile = mobileEdit.getText().toString().trim();
        // Unlike the mobile check, the code is only tested for being empty; its format is left to
        // the server.
        String code = codeEdit.getText().toString().trim();
        if (!MobileValidator.isMobile(mobile)) {
            ResourceUtils.showToast(R.string.invalid_mobile);
            return;
        }
        if (Utils.isStrEmpty(code)) {
            ResourceUtils.showToast(R.string.input_verify_code);
            return;
        }
        LoginApi.getInstance().loginBySms(mobile, code)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // completeLogin does the rest, including finishing this page with
                        // RESULT_OK.
                        Login2Activity.completeLogin(LoginByVerifyCodeActivity.this, 70);
                    }
                });
    }
}
