/*
 * Logs a user in with mobile and password. login checks both fields, shows a progress dialog and
 * sends the request. On success it records the account and hands over to completeLogin, which the
 * SMS code page calls as well. completeLogin marks the session logged in and takes the user id
 * from the uid cookie. It sets the push alias, records the platform number its caller passed and
 * fetches the user's info. The login broadcast, RESULT_OK and finish come only when that fetch
 * succeeds, so if the fetch fails the page stays open.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.user.api.LoginApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Login with mobile and password. On success the user's info is fetched and the page closes
 * with RESULT_OK.
 */
public class Login2Activity extends BaseFragmentActivity {

    private EditText mobileEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.login_by_password);
        mobileEdit = findViewById(R.id.login2_et_mobile);
        passwordEdit = findViewById(R.id.login2_et_password);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.login2_btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The mobile is trimmed but the password is not, so spaces typed in a password are sent as
        // they are.
        String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Each empty check shows its toast and returns before any progress dialog or request.
        if (Utils.isStrEmpty(mobile)) {
            ResourceUtils.showToast(R.string.input_mobile);
            return;
        }
        if (Utils.isStrEmpty(password)) {
            ResourceUtils.showToast(R.string.please_input_password);
            return;
        }
        // The dialog is dismissed in both onSuccess and onError, so a failed login does not leave
        // it on screen.
        AlertDialog progress = Utils.showProgress(this);
        LoginApi.getInstance().loginByPassword(mobile, password)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        progress.dismiss();
                        AppConfig.getInstance().updateLastLoginAccount(mobile, password);
                        // 5 is the platform number this page records as the last login platform;
                        // the SMS page passes 70.
                        completeLogin(Login2Activity.this, 5);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so the base observer's own error handling still
                        // happens.
                        super.onError(e);
                        progress.dismiss();
                    }
                });
    }

    /**
     * Once the server has logged the user in on this session: the login state, the user from the
     * uid cookie, the platform to offer next time, then the user's info; with it the login is
     * announced and the page closes with RESULT_OK.
     */
    static void completeLogin(BaseFragmentActivity page, int platform) {
        LoginState.getInstance().setLoggedIn(true);
        String uid = HttpManager.getInstance().getCookie("uid");
        // The old user's config is reset before the new id is stored, so the reset cannot wipe the
        // new id.
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        // The push alias is the uid; tags are passed as null.
        JPushInterface.setAliasAndTags(page, uid, null, null);
        AppConfig.getInstance().updateLastLoginUserPlatform(platform);
        // The fetch is bound to the calling page's lifecycle and is disposed at ON_DESTROY, so a
        // page closed meanwhile is never finished or given a result.
        UserInfoRequest.getInstance().getUserInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(page, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onSuccess(UserInfoConfig info) {
                        AppConfig.getInstance().updateLastLoginUserNickname(info.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(info.headPic);
                        // The logout in SettingsActivity sends this same action with a
                        // login_status_type extra; here there is no extra. setPackage restricts
                        // delivery to this app's receivers.
                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(page.getPackageName());
                        page.sendBroadcast(intent);
                        // The result is set before finish so the opener receives RESULT_OK.
                        page.setResult(RESULT_OK);
                        page.finish();
                    }
                });
    }
}
