/*
 * Runs the first registration step: it takes a phone number, asks the server to send a
 * verification code, counts down 60 seconds on the code button, then checks the code and opens
 * Register2Activity for a result. A login link opens Login2Activity for a result instead. Both
 * child results come back through onActivityResult, which forwards success to this screen's caller
 * and then closes the screen. MobileLengthWatcher limits the phone field to 11 characters as the
 * user types. The button listeners are created in setListeners and read the views bound in
 * initViews, so views must be bound first.
 */
package com.lormedex.feizao.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.user.request.AccountRequest;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.SoftInputUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 注册第一步,输入手机号
 *
 */
public class Register1Activity extends BaseFragmentActivity {

    /**
     * Request code for the login screen (0x64 = 100), checked in onActivityResult to tell that
     * result apart from the second registration step's.
     */
    public static final int LOGIN_REQUEST_CODE = 0x64;
    /**
     * Request code for Register2Activity (0x66 = 102), passed to LoginNavigator.startForResult and
     * matched in onActivityResult.
     */
    private static int requestCodeRegister2 = 0x66;
    private TextView titleText;
    private RelativeLayout backLayout;
    private UserInfoRequest userAccount;
    private TextView nextStepButton;
    private TextView getVerifyCodeButton;
    private EditText mobilePhoneEdit;
    private EditText verifyCodeEdit;
    private TextView agreeText;
    /**
     * Holds the dialog shown while a code check is pending; the response callbacks dismiss it on
     * both success and error.
     */
    private AlertDialog progressDialog;
    /**
     * Opens the registration protocol page in UrlActivity, building the full address from the web
     * domain plus the protocol path.
     */
    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.register_tv_agree) {
                UrlActivity.start(activityContext, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OperationHelper.build().onEvent("PhoneNumberPageOfRegistration");
        // Set before super.onCreate runs, so the flag is already true during the base class's
        // creation steps.
        configuredBeforeCreate = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    protected void initViews() {
        mobilePhoneEdit = findViewById(R.id.register1_et_mobile_phone);
        mobilePhoneEdit.addTextChangedListener(new MobileLengthWatcher());
        verifyCodeEdit = findViewById(R.id.register1_et_verify_code);
        getVerifyCodeButton = findViewById(R.id.register1_btn_get_vcode);
        nextStepButton = findViewById(R.id.register1_btn_next_step);
        backLayout = findViewById(R.id.rlBack);
        agreeText = findViewById(R.id.register_tv_agree);
        titleText = findViewById(R.id.tvTitle);
        titleText.setText(getString(R.string.register));
    }

    @Override
    public void initRegisterButton() {
        // The login link is underlined, and it is hidden when the caller passed
        // has_last_login_user = true.
        TextView tvRegister = findViewById(R.id.login_btn_register);
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        boolean hasLastLoginUser = getIntent().getBooleanExtra("has_last_login_user", false);
        tvRegister.setVisibility(hasLastLoginUser ? View.GONE : View.VISIBLE);
        // The same flag is passed on to Login2Activity so that screen gets the caller's value.
        tvRegister.setOnClickListener(v -> openLoginActivity(hasLastLoginUser, v));
    }

    private void openLoginActivity(boolean hasLastLoginUser, View v) {
        gotoActivityForResult(Login2Activity.class, LOGIN_REQUEST_CODE, "has_last_login_user", hasLastLoginUser);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child results close this screen, so the whole registration flow unwinds back to its
        // caller.
        if (requestCode == requestCodeRegister2) {
            if (resultCode == RESULT_OK) {
                // A successful second step is reported as RESULT_OK; any other result from that
                // step is reported as 101.
                setResult(RESULT_OK);
            } else {
                setResult(101);
            }
            onBackPressed();
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            // A successful login is forwarded as RESULT_OK; on any other login result no result is
            // set here before closing.
            if (resultCode == RESULT_OK) setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the activity closes, so it does not stay open over the
        // previous screen.
        SoftInputUtils.hide(this);
        super.onBackPressed();
    }

    @Override
    protected void setListeners() {
        getVerifyCodeButton.setOnClickListener(new GetVerifyCodeClickListener());
        nextStepButton.setOnClickListener(new NextStepClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        agreeText.setOnClickListener(agreeClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userAccount = UserInfoRequest.getInstance();
    }
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Register1Activity.this.onBackPressed();
        }
    }

    /**
     * 下一步
     */
    private class NextStepClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks run in a fixed order, and the first failure shows its toast and stops: empty
            // phone, empty code (focus moves to the code field), phone shorter than 11, code
            // shorter than 4. For example, phone "1380013" (7 characters) with code "1234" fails
            // at the third check.
            String mobile = mobilePhoneEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            if (Utils.isStrEmpty(mobile)) {
                ResourceUtils.showToast(R.string.input_mobile);
            } else if (Utils.isStrEmpty(verifyCode)) {
                ResourceUtils.showToast(R.string.input_verify_code);
                verifyCodeEdit.requestFocus();
            } else if (mobile.length() < 11) {
                ResourceUtils.showToast(R.string.invalid_mobile);
            } else if (verifyCode.length() < 4) {
                ResourceUtils.showToast(R.string.invalid_verify_code);
            } else {
                // The dialog is stored in the field so both response callbacks can dismiss it.
                progressDialog = Utils.showProgress(Register1Activity.this);
                // Only the code is sent here; the phone number it was sent to is not included in
                // this request.
                AccountRequest.getInstance().checkVerifyCode(verifyCode)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this,
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<BaseResponse>() {
                            @Override
                            public void onNext(BaseResponse response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                //验证成功以后进入填写账号密码页面
                                String mobile = mobilePhoneEdit.getText().toString();
                                LoginNavigator.startForResult(Register1Activity.this, Register2Activity.class,
                                        requestCodeRegister2, "mobile", mobile);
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
    }

    /**
     * 获取验证码点击监听器
     */
    private class GetVerifyCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Runs the same empty and length checks as the next-step button, but moves focus back
            // to the phone field on failure.
            String mobilePhone = mobilePhoneEdit.getText().toString();
            if (Utils.isStrEmpty(mobilePhone)) {
                ResourceUtils.showToast(R.string.input_mobile);
                mobilePhoneEdit.requestFocus();
                return;
            } else if (mobilePhone.length() < 11) {
                ResourceUtils.showToast(R.string.invalid_mobile);
                mobilePhoneEdit.requestFocus();
                return;
            }
            AccountRequest.getInstance().sendVerifyCode(mobilePhone)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The countdown starts only after the server accepts the send request;
                            // on error the button stays enabled so the user can try again.
                            startCountdown();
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
     * 获取验证码倒计时
     */
    private void startCountdown() {
        // interval(0, 1s) emits 0, 1, 2 ... starting at once; take(61) keeps 0..60, and map turns
        // each into 60 − n. The button therefore reads 60 down to 0, for example tick 15 shows 45.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map((l) -> remainingSeconds(60, l))
                .doOnSubscribe(this::disableVerifyButton)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        getVerifyCodeButton.setText(String.format("请稍等%d秒", aLong));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After the tick for 0 the button is re-enabled and shows its normal label
                        // again.
                        getVerifyCodeButton.setSelected(false);
                        getVerifyCodeButton.setEnabled(true);
                        getVerifyCodeButton.setText(R.string.get_verify_code);
                    }
                });
    }

    /**
     * Returns total minus the tick index; with total 60 and tick 60 the result is 0.
     */
    private static Long remainingSeconds(int total, Long it) throws Exception {
        return total - it;
    }

    private void disableVerifyButton(Disposable disposable) throws Exception {
        getVerifyCodeButton.setEnabled(false);
    }

    /**
     * 手机号长度监听器
     */
    class MobileLengthWatcher implements TextWatcher {
        /**
         * Holds the text as given to beforeTextChanged, and afterTextChanged reads its length.
         */
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 11;

        public MobileLengthWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Records the cursor range before editing, because the deletion and setText below move
            // the cursor.
            selectionStart = mobilePhoneEdit.getSelectionStart();
            selectionEnd = mobilePhoneEdit.getSelectionEnd();
            // When the length is over 11, it deletes from one character before the cursor to the
            // selection end. With no selection this removes the character just typed. It then puts
            // the shortened text back and restores the cursor to the position recorded before the
            // deletion.
            if (previousText.length() > maxLength) {
                ResourceUtils.showToast(R.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mobilePhoneEdit.setText(s);
                mobilePhoneEdit.setSelection(tempSelection);
            }
        }
    }
}
