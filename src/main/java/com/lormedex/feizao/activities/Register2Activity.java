/*
 * Runs the second registration step: it collects a nickname, a password and a sex, then calls
 * AccountRequest.register. On success it marks the user as logged in, stores the uid read from the
 * HTTP cookie, and registers that uid as the push alias. broadcastLoginAndFinish then loads the
 * user info, sends a package-limited login-status broadcast, and finishes with RESULT_OK.
 * Register1Activity forwards that result to its own caller.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.InputHelper;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.ui.util.RomUtil;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.user.request.AccountRequest;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.utils.SoftInputUtils;
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;
import tv.guojiang.core.util.SafetyChecker;

/**
 * 注册第二步,输入昵称/密码
 *
 */
public class Register2Activity extends BaseFragmentActivity {

    private TextView titleText;
    private RelativeLayout backLayout;
    private EditText nicknameEdit;
    private EditText passwordEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView submitButton;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private UserInfoRequest userAccount;
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OperationHelper.build().onEvent("PersonalInformationPageOfRegistration");
        // Set before super.onCreate runs, so the flag is already true during the base class's
        // creation steps.
        configuredBeforeCreate = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initViews() {
        nicknameEdit = findViewById(R.id.register2_et_nickname);
        passwordEdit = findViewById(R.id.register2_et_password);
        maleRadio = findViewById(R.id.register2_rb_male);
        femaleRadio = findViewById(R.id.register2_rb_female);
        submitButton = findViewById(R.id.register2_btn_submit);

        maleLayout = findViewById(R.id.register2_ll_male);
        femaleLayout = findViewById(R.id.register2_ll_female);

        // Binds the title and back views here; setListeners attaches a listener to backLayout, so
        // that view must be bound first.
        initTitleBar();

        InputHelper.setup(this);
        new SafetyChecker().check(this);
    }
    /**
     * 更换标题栏
     */
    @Override
    protected void initTitleBar() {
        titleText = findViewById(R.id.tvTitle);
        backLayout = findViewById(R.id.rlBack);

        setTitle();
    }

    @Override
    protected void setTitle() {
        titleText.setText(R.string.register);
    }

    @Override
    public void onBackPressed() {
        SoftInputUtils.hide(this);
        super.onBackPressed();
    }

    @Override
    protected void setListeners() {
        // One listener serves both sex rows and tells them apart by view id.
        SexClickListener sexClickListener = new SexClickListener();
        femaleLayout.setOnClickListener(sexClickListener);
        maleLayout.setOnClickListener(sexClickListener);
        submitButton.setOnClickListener(new SubmitClickListener());
        backLayout.setOnClickListener(new BackClickListener());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userAccount = UserInfoRequest.getInstance();
    }

    /**
     * Left empty, so this screen adds no register or login link.
     */
    @Override
    public void initRegisterButton() {

    }

    private class SexClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
            // other. A toast is shown on every tap.
            if (v.getId() == R.id.register2_ll_male) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
            } else if (v.getId() == R.id.register2_ll_female) {
                femaleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }
            ResourceUtils.showToast(R.string.a_userinfo_input_sex_not_modify);
        }
    }
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Register2Activity.this.onBackPressed();
        }
    }

    /**
     * 提交
     */
    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String rowNickname = nicknameEdit.getText().toString();
            // All whitespace is removed before the length check, so "a b" becomes "ab" (2
            // characters) and passes, while "  x " becomes "x" and fails.
            String nickname = rowNickname.replaceAll("\\s+", "");
            String password = passwordEdit.getText().toString();
            // The keyboard is hidden before validation, so on these devices it closes even when a
            // check then fails.
            if (RomUtil.isHuawei() && Build.VERSION.SDK_INT >= 27) {
                Logger.d("Register2Activity", "phone is huawei, hide keyboard");
                KeyboardUtil.hideKeyboard(passwordEdit);
            }
            // ".{2,10}" must match the whole string, so the nickname must be 2 to 10 characters
            // long after whitespace is removed.
            if (!nickname.matches(".{2,10}")) {
                ResourceUtils.showToast(R.string.please_input_nickname);
                nicknameEdit.requestFocus();
                return;
            } else if (password.length() < 8 || password.length() > 16) {
                String hint = getString(R.string.a_userinfo_pwd_length_limit, 8, 16);
                passwordEdit.requestFocus();
                ResourceUtils.showToast(R.string.password_new_rule_tip);
                return;
            } else if (!InputHelper.isValidPassword(password)) {
                ResourceUtils.showToast(R.string.password_new_rule_tip);
                return;
            }
            // A sex must be chosen; neither radio is checked until the user taps a row.
            if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
                ResourceUtils.showToast(R.string.a_userinfo_sex_selected);
                return;
            }

            progressDialog = Utils.showProgress(Register2Activity.this);
            AccountRequest.getInstance()
                    .register(password, nickname, null, maleRadio.isChecked() ? 1 : 2)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register2Activity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The login state and the stored user id are updated before the user
                            // info is fetched, and the uid comes from the cookie the register
                            // response left in the HTTP client.
                            LoginState.getInstance().setLoggedIn(true);
                            String uid = HttpManager.getInstance().getCookie("uid");
                            UserInfoConfig.getInstance().updateUserId(uid);
                            JPushInterface.setAliasAndTags(Register2Activity.this, uid, null, null);
                            // Closes the one-tap login authorization page, if it is open, so it
                            // does not remain behind the app after registration.
                            JVerificationInterface.dismissLoginAuthActivity();
                            broadcastLoginAndFinish();
                            ResourceUtils.showToast(R.string.register_success);
                            OperationHelper.build().onEvent("RegisterSuccessful");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
        }
    }


    /**
     * 广播登陆
     */
    private void broadcastLoginAndFinish() {
        // Fetches the new user's info. RESULT_OK and finish happen only when this request
        // succeeds; if it fails, the dialog is dismissed and the screen stays open.
        userAccount.getUserInfo().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<UserInfoConfig>() {
            @Override
            public void onNext(UserInfoConfig json) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // setPackage limits delivery to receivers in this app's own package.
                Intent intent = new Intent("login_status_change_action");
                intent.setPackage(getApplicationContext().getPackageName());
                getApplicationContext().sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
