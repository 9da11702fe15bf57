/*
 * Runs the guided login screen: it decides which login entries to show from the saved last-login
 * platform, the install channel and remote config, and it gates every login action behind the
 * agreement consent. Consent comes from either a checkbox or a privacy dialog followed by a
 * permission-detail dialog. Only after both dialogs are done does initSocialAndPush create
 * authManager, so the QQ, WeChat and Weibo paths return early until then. Each third-party path
 * authenticates with the provider, exchanges the result with the server, records the platform
 * code, binds the uid cookie and fetches user info. That info goes into loginObserver
 * (PlatformLoginObserver and refreshUserInfo for Huawei and saved-account logins), which refreshes
 * the page and routes through onLoginSuccess to the bind page, recommendations or the main screen.
 * A wallpaper animation, image or looping muted video is layered behind the buttons.
 */
package com.lormedex.feizao.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.feizao.ui.CenterCropTextureView;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.auth.VerifyPhoneActivity;
import com.lormedex.feizao.auth.VerifyRecord;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.AppStartupHelper;
import com.lormedex.feizao.common.AutoLoginCallback;
import com.lormedex.feizao.common.AutoLoginDelegate;
import com.lormedex.feizao.common.EffectExecutor;
import com.lormedex.feizao.common.EffectFileLoader;
import com.lormedex.feizao.common.MobileValidator;
import com.lormedex.feizao.common.PhoneStateEventListener;
import com.lormedex.feizao.common.PhoneStateObserver;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.http.HttpConfigHelper;
import com.lormedex.feizao.common.launch.LaunchTimer;
import com.lormedex.feizao.common.oppo.OppoAuth;
import com.lormedex.feizao.common.oppo.OppoAuthData;
import com.lormedex.feizao.common.player.PlayerFactory;
import com.lormedex.feizao.common.player.PlayerListeners;
import com.lormedex.feizao.common.player.VideoPlayer;
import com.lormedex.feizao.common.push.PushInitializer;
import com.lormedex.feizao.common.push.RongCloudUtil;
import com.lormedex.feizao.common.push.SobotUtil;
import com.lormedex.feizao.common.push.TxTBSUtil;
import com.lormedex.feizao.common.push.UMSocialUtil;
import com.lormedex.feizao.common.push.UMUtil;
import com.lormedex.feizao.common.push.VendorPushUtil;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.rx.EmptyObserver;
import com.lormedex.feizao.tools.log.LogHelper;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.user.api.DeviceApi;
import com.lormedex.user.api.LoginApi;
import com.lormedex.user.oauth.AuthInfo;
import com.lormedex.user.oauth.CancelAuthException;
import com.lormedex.user.oauth.OAuthManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.ui.dialog.PrivacyDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AgreementVersionUtils;
import com.gj.basemodule.utils.AppUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.LogUtils;
import com.gj.basemodule.utils.SpUtils;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.GJEffect;
import com.gj.effect.GJEffectView;
import com.guojiang.base.app.AppInfo;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.orhanobut.logger.Logger;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import kotlin.Unit;

import tv.guojiang.core.log.CoreLogger;
import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.util.FileDownloader;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 引导登录页
 */
public class LoginActivity extends BaseFragmentActivity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    /**
     * REQUEST_LOGIN and RESULT_LOGIN_SUCCESS share the value 100 without conflict, because request
     * codes and result codes are compared in separate places. onActivityResult handles
     * REQUEST_LOGIN and REQUEST_VERIFY_CODE_LOGIN in the same branch.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int RESULT_LOGIN_SUCCESS = 100;
    public static final int REQUEST_VERIFY_CODE_LOGIN = 103;
    /**
     * Set as the result on back press, and when the bind page started with request code 4098
     * returns anything other than RESULT_OK.
     */
    public static final int RESULT_LOGIN_CANCEL = 101;
    /**
     * verifyPhoneIfNeeded starts VerifyPhoneActivity with this code; onActivityResult treats
     * RESULT_OK for it as a completed login.
     */
    private static final int REQUEST_VERIFY_PHONE = 102;
    /**
     * These four request codes are handed to the Huawei resolution flows: resolveHuaweiError uses
     * the first, and HuaweiSignInCallback uses the others, one per sign-in status code.
     */
    private static final int REQUEST_HUAWEI_RESOLVE_ERROR = 9001;
    private static final int REQUEST_HUAWEI_RESOLUTION_2001 = 9002;
    private static final int REQUEST_HUAWEI_RESOLUTION_2002 = 9003;
    private static final int REQUEST_HUAWEI_RESOLUTION_2004 = 9004;
    /**
     * Honored only when AppConfig.showVisitor is on; with visitor mode off, the close icon stays
     * hidden whatever the caller passes.
     */
    public static final String EXTRA_SHOW_CLOSE_ICON = "show_close_icon";
    /**
     * Static and shared with the static nested EffectLoadCallback, which has no activity instance
     * to log through.
     */
    public static String TAG = "LoginActivity";
    private CheckBox agreeCheckBox;

    private TextView agreeProtocolText;
    private PrivacyDialog protocolDialog;
    private View wechatLoginView;
    private View protocolView;
    private OAuthManager authManager;
    /**
     * Computed by refreshLoginPage. It chooses where "other login" goes (phone login or
     * registration), which analytics event a successful login reports, and it is passed on to the
     * phone and register screens.
     */
    private boolean hasLastLoginUser;
    /**
     * 上次登录用户信息view
     */
    private ViewGroup lastLoginUserLayout;
    private CornerImageView lastLoginAvatarView;
    private TextView lastLoginNicknameText;
    private TextView resumeLastLoginButton;
    /**
     * One shared progress dialog; showProgress skips creating another while one is showing, so
     * hideProgress only ever needs to dismiss this instance.
     */
    private AlertDialog progressDialog;
    private ImageView huaweiLoginIcon;
    private ImageView closeIcon;
    private TextView privateAgreementText;
    @Nullable
    private PhoneStateObserver phoneStateMonitor;
    /**
     * True when AppConfig.agreementType is 1. It switches the consent model from the privacy and
     * permission dialogs to the checkbox, and it also changes the dialog texts and what "refuse"
     * does.
     */
    private boolean useCheckboxAgreement = false;
    private ImageView backgroundImage;
    private ImageView logoImage;
    private CenterCropTextureView videoTextureView;

    private HuaweiApiClient huaweiApiClient;
    /**
     * Set only when the user asks for Huawei login. onConnected signs in only while it is true,
     * and onConnectionFailed ignores failures while it is false, so the background connect started
     * in initViews fails silently. It is volatile because the Huawei callbacks may arrive on
     * another thread.
     */
    private volatile boolean huaweiSignInPending = false;
    private AutoLoginDelegate loginPanel;
    private View qqLoginView;
    private View weixinLoginView;
    private View weiboLoginView;
    private View phoneLoginView;
    private View huaweiLoginView;
    private View oppoLoginView;
    private GJEffectView adEffectView;
    /**
     * When true, onConnectionSuspended stops reconnecting the Huawei client.
     */
    private boolean huaweiLoginAborted = false;

    //手机号
    private String verifyPhone;
    /**
     * verifyUid and verifySecret are captured together with verifyPhone by loginWithSavedAccount,
     * then handed to VerifyPhoneActivity if the phone still needs verification.
     */
    private String verifyUid;
    private String verifySecret;
    /**
     * Stays 0 for every channel id not matched in initViews; then neither the Huawei client nor
     * OPPO auth is set up and both entries stay hidden.
     */
    private int channelType = 0; // 1、2 华为渠道，3 oppo渠道
    private TextView touristModeText;
    private TextView titleText;
    private boolean showCloseIcon = false;
    /**
     * Starts from the "reportFlag" intent extra. ensurePushInit flips it to true before requesting
     * the phone-state permission, so that request runs at most once per activity instance, and not
     * at all if the caller passed true.
     */
    private boolean reportFlag = false;
    private TextView agreeText;
    private TextView checkHintText;
    /**
     * Set just before WeChat authorization and cleared on every terminal event of loginObserver.
     * onApiError reads it to know whether a server error belongs to a WeChat attempt.
     */
    private boolean wechatLoginPending;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    /**
     * Shared subscriber for the token, Weibo, WeChat, QQ and OPPO chains. By the time it receives
     * a value, the server login, platform recording and uid binding have already run in the
     * chain's doOnNext step.
     */
    private ApiObserver<UserInfoConfig> loginObserver = new ApiObserver<UserInfoConfig>() {
        @Override
        public void onNext(final UserInfoConfig info) {
            wechatLoginPending = false;
            // Closes the one-key verification page in case the login came from it; the page is not
            // otherwise dismissed on success.
            JVerificationInterface.dismissLoginAuthActivity();
            // Caches the nickname and avatar so the last-login card can show them on the next
            // visit without a network call.
            AppConfig.getInstance().updateLastLoginUserNickname(info.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(info.headPic);
            // Passes false so the page-open analytics event in refreshLoginPage is not reported a
            // second time.
            refreshLoginPage(false);
            initData(null); // 重新加载数据信息
            // The change broadcast is limited to this app's own package by setPackage.
            Intent intent = new Intent("login_status_change_action");
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);
            onLoginSuccess();
            ResourceUtils.showToastRes(R.string.login_success);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            super.onSubscribe(d);
            showProgress();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            wechatLoginPending = false;
            hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            hideProgress();
            // A user-cancelled authorization keeps the saved last-login platform and leaves the
            // page unchanged, with no error shown.
            if (e instanceof CancelAuthException) {
                return;
            }
            super.onError(e);
            wechatLoginPending = false;
            // Resetting the platform to -1 makes the next refreshLoginPage treat the user as
            // having no previous login.
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);
            // The page is rebuilt only when the last-login card is on screen. runOnUiThread is
            // needed because the Weibo, WeChat and QQ chains switch to the io scheduler before
            // this observer.
            if (lastLoginUserLayout.isShown()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLoginPage(false);
                        loadLoginBackground();
                    }
                });
            }
        }

        @Override
        protected boolean onApiError(ApiException e) {
            if (e.getCode() == 100 && wechatLoginPending) {
                UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, null);
            }
            wechatLoginPending = false;
            return super.onApiError(e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LaunchTimer.getInstance().startTime != 0) {
            OperationHelper.build().onEventOpenTime(System.currentTimeMillis() - LaunchTimer.getInstance().startTime, "openAppTime");
            LaunchTimer.getInstance().reset();
        }
        AppStartupHelper.getInstance().onLoginPageCreated();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
            // The close icon requires both visitor mode and the extra. For example, showVisitor
            // false with the extra true still gives showCloseIcon false.
            boolean disableVisitor = !AppConfig.getInstance().showVisitor;
            showCloseIcon = !disableVisitor && getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE_ICON, false);
        }
        // Sets a global value that every later privacy link in this screen reads, so it must be
        // set before any of those links can be clicked.
        WebConstants.REGISTER_PRIVATE = AppUtils.isAudioApp() ? WebConstants.AUDIO_PRIVATE : WebConstants.LIVE_PRIVATE;
        // Maps the listed channel ids to 2 (Huawei) or 3 (OPPO); any other id leaves channelType
        // at 0.
        String cid = ChannelUtils.getChannel(ResourceUtils.getContext());
        if ("and-hwly-cps-7".equals(cid)) {
            channelType = 2;
        } else if ("and-huawei-2".equals(cid) || "and-huawei-4".equals(cid)) {
            channelType = 2;
        } else if ("and-oppoly-7".equals(cid)) {
            channelType = 3;
        }

        videoTextureView = (CenterCropTextureView) findViewById(R.id.textureView);
        backgroundImage = (ImageView) findViewById(R.id.iv_login_bg);
        qqLoginView = findViewById(R.id.login_ll_by_qq);
        weixinLoginView = findViewById(R.id.login_ll_by_weixin);
        huaweiLoginView = findViewById(R.id.login_ll_by_hw);
        oppoLoginView = findViewById(R.id.iv_login_oppo);
        weiboLoginView = findViewById(R.id.login_ll_by_weibo);
        phoneLoginView = findViewById(R.id.login_ll_by_phone);
        agreeProtocolText = (TextView) findViewById(R.id.login_agree_protocal);
        adEffectView = (GJEffectView) findViewById(R.id.gjev_ad);
        wechatLoginView = findViewById(R.id.iv_wechat_login);
        lastLoginUserLayout = (ViewGroup) findViewById(R.id.rl_last_login_user);
        lastLoginAvatarView = (CornerImageView) findViewById(R.id.iv_last_user_avatar);
        lastLoginNicknameText = (TextView) findViewById(R.id.tv_last_user_nickname);
        resumeLastLoginButton = (TextView) findViewById(R.id.btn_resume_last_login);
        huaweiLoginIcon = (ImageView) findViewById(R.id.iv_login_hw);
        privateAgreementText = (TextView) findViewById(R.id.tv_agree_private);
        protocolView = findViewById(R.id.login_ll_protocal);
        logoImage = (ImageView) findViewById(R.id.iv_logo_login);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        touristModeText = (TextView) findViewById(R.id.tv_tourist_mode);
        titleText = (TextView) findViewById(R.id.tv_title);

        closeIcon.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);

        // With visitor mode on, the tourist link and the close icon are mutually exclusive:
        // showing one hides the other.
        if (AppConfig.getInstance().showVisitor == false) {
            touristModeText.setVisibility(View.GONE);
        } else {
            touristModeText.setVisibility(showCloseIcon ? View.GONE : View.VISIBLE);
        }
        // For Huawei channels the client connects right away. onConnected does nothing until the
        // user taps a Huawei entry, which removes the connection wait from that tap.
        if (channelType == 1 || channelType == 2) {
            if (channelType == 1 && huaweiLoginView != null) {
                huaweiLoginView.setVisibility(View.VISIBLE);
            } else if (channelType == 2 && huaweiLoginIcon != null) {
                huaweiLoginIcon.setVisibility(View.VISIBLE);
            }

            HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
                    .build();

            // 初始化HuaweiApiClient
            huaweiApiClient = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiId.SIGN_IN_API, signInOptions)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // 连接到华为移动服务
            huaweiApiClient.connect(this);
        }

        //设置下划线
        Paint paint = touristModeText.getPaint();
        // 下划线
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 去锯齿
        paint.setAntiAlias(true);

        // The first pass uses true so the second-start-page event is reported once. The QQ and
        // WeChat button config is applied only when AppConfig.status is 1.
        refreshLoginPage(true);
        updateLoginButtons(AppConfig.getInstance().status == 1 ? true : false);

        // Each manual entry in the panel callback sets manual login to true before it delegates to
        // the matching login method of this activity.
        loginPanel = new AutoLoginDelegate(this, new AutoLoginCallback() {
            @Override
            public void onHideLoading() {
                hideProgress();
            }

            @Override
            public void onWeiboLogin() {
                loginPanel.setManualLogin(true);
                loginByWeibo();
            }

            @Override
            public void onOtherLogin() {
                hideProgress();
                if (hasLastLoginUser) {
                    loginPanel.setManualLogin(true);
                    loginByPhone();
                } else {
                    goRegister();
                }
            }

            @Override
            public void onPrivacyClick() {
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
            }

            @Override
            public void onPhoneLogin() {
                loginPanel.setManualLogin(true);
                loginByPhone();
            }

            @Override
            public void onQQLogin() {
                loginPanel.setManualLogin(true);
                loginByQQ();
            }

            @Override
            public void onWechatLogin() {
                loginPanel.setManualLogin(true);
                loginByWechat();
            }

            @Override
            public void onTokenLogin(@NonNull String token) {
                loginWithToken(token);
            }
        });
        // Runs after loginPanel is assigned, because initSocialAndPush, which this may call,
        // registers onPushMessage, and that calls loginPanel.start.
        setupAgreement();

    }

    /**
     * Sets up the consent UI and then drives the dialog sequence: privacy dialog, then
     * permission-detail dialog, then SDK initialization once both are settled.
     */
    private void setupAgreement() {
        agreeCheckBox = (CheckBox) findViewById(R.id.rb_agree);
        agreeText = findViewById(R.id.tv_agree);
        checkHintText = findViewById(R.id.tv_check_hint);
        useCheckboxAgreement = AppConfig.getInstance().agreementType == 1;
        agreeText.setText(useCheckboxAgreement ? R.string.read_and_agree : R.string.login_protocol);
        agreeCheckBox.setVisibility(useCheckboxAgreement ? View.VISIBLE : View.GONE);
        if (useCheckboxAgreement) {
            agreeText.setOnClickListener(this::toggleAgreementChecked);
            agreeCheckBox.setOnCheckedChangeListener(this::onAgreementCheckedChanged);
            //检查隐私协议是否变更
            int agreementVersionValue = LoginState.getInstance().agreementVersion;
            int agreementCurrentValue = AgreementVersionUtils.getCurrentVersion();
            // A newer agreement version forces the checkbox off and stores the new version. For
            // example, stored 3 and current 4 leaves the box unchecked until the user ticks it
            // again.
            if (agreementCurrentValue > agreementVersionValue) {
                uncheckAgreement();
                LoginState.getInstance().setAgreementVersion(agreementCurrentValue);
            } else {
                // Otherwise the saved state is restored: "1" checks the box, "0" unchecks it, and
                // no saved value leaves the layout default.
                String strCheckStatus = SpUtils.getString(mActivity, "is_protocol_checked");
                if (!TextUtils.isEmpty(strCheckStatus)) {
                    if ("1".equals(strCheckStatus)) {
                        agreeCheckBox.setChecked(true);
                    } else {
                        agreeCheckBox.setChecked(false);
                    }
                }
            }
        }

        // showPermissionDetailDialog does nothing unless privacy is agreed and the detail has not
        // been shown. So on a first run only the privacy dialog appears here, and its agree button
        // continues the sequence.
        if (!PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }
        showPermissionDetailDialog();
        // SDKs start here only when both consents were given on an earlier run; otherwise the
        // permission dialog's confirm button starts them.
        if (PrivacyUtils.isAgreePrivacy() && PrivacyUtils.hasShowPermissionDetail()) {
            initSocialAndPush();
        }
    }

    /**
     * Toggling the box fires onAgreementCheckedChanged, which saves the new state, so the label
     * and the box stay in sync.
     */
    private void toggleAgreementChecked(View view) {
        agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
    }

    /**
     * Saves "1" or "0" for setupAgreement to restore later. The hint is hidden on check, but
     * unchecking does not show it; only checkAgreementAccepted shows it.
     */
    private void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putString(mActivity, "is_protocol_checked", isChecked ? "1" : "0");
        if (isChecked) {
            checkHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Creates authManager and starts the push, social and service SDKs. QQ, WeChat and Weibo login
     * return early while authManager is null. OPPO auth is started only on the OPPO channel.
     */
    private void initSocialAndPush() {
        authManager = new OAuthManager(this);
        PushInitializer.INSTANCE.init(this);
        TxTBSUtil.INSTANCE.init(this);
        RongCloudUtil.INSTANCE.init(this);
        VendorPushUtil.INSTANCE.init(this);
        UMSocialUtil.INSTANCE.init(this);
        SobotUtil.INSTANCE.init(this);
        AutoLoginDelegate.init(this, this::onPushMessage);
        if (channelType == 3) {
            OppoAuth.init(ResourceUtils.getContext());
        }
        ensurePushInit();
    }

    /**
     * Push payload type and text are ignored; any message simply starts the auto-login panel.
     */
    private void onPushMessage(int type, String message) {
        loginPanel.start(true);
    }


    /**
     * In checkbox mode only the box counts, and the hint is shown if it is clear. In dialog mode
     * both privacy consent and the permission detail must be done, and the missing dialog is
     * reopened. Returns false whenever the caller must stop.
     */
    private boolean checkAgreementAccepted() {
        if (useCheckboxAgreement) {
            if (!agreeCheckBox.isChecked()) {
                checkHintText.setVisibility(View.VISIBLE);
                return false;
            }
        } else if (!PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
            return false;
        } else if (!PrivacyUtils.hasShowPermissionDetail()) {
            showPermissionDetailDialog();
            return false;
        }
        return true;
    }

    private void uncheckAgreement() {
        agreeCheckBox.setChecked(false);
    }

    /**
     * One-key flow: server login with the token, then record platform 6 and bind the uid, then
     * fetch user info into loginObserver. The subscription is disposed on ON_DESTROY.
     */
    private void loginWithToken(@NonNull String token) {
        LoginApi.getInstance().loginByOneKey(token)
                .doOnNext(this::onTokenLoginSuccess)
                .flatMap(LoginActivity::fetchUserInfo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onTokenLoginSuccess(HttpResult r) throws Exception {
        AppConfig.getInstance().updateLastLoginUserPlatform(6);
        bindAccountAfterLogin();
    }

    /**
     * The login result is discarded; it only sequences the user-info request after the server has
     * set the login cookie.
     */
    private static ObservableSource<UserInfoConfig> fetchUserInfo(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    /**
     * Does nothing without auth or platform config. wx false hides both WeChat entries, but wx
     * true shows nothing here, because WeChat visibility is otherwise set in refreshLoginPage. QQ
     * is shown or hidden to match qq.
     */
    private void updateLoginButtons(boolean isAuth) {
        AppConfig.LoginPlatform platform = AppConfig.getInstance().login;
        if (!isAuth || platform == null) {
            return;
        } else {
            boolean qq = platform.qq;
            boolean weixin = platform.wx;
            int versionCode = AppInfo.getInstance().versionCode;

            if (!weixin) {
                weixinLoginView.setVisibility(View.GONE);
                wechatLoginView.setVisibility(View.GONE);
            }
            if (qq) {
                qqLoginView.setVisibility(View.VISIBLE);
            } else {
                qqLoginView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshLoginPage(boolean isAuth) {
        // -1 means there is no previous login. Platform 5 also needs both the saved name and the
        // secret: platform 5 with an empty secret falls back to the first-run layout.
        int userPlatform = AppConfig.getInstance().lastLoginUserPlatform;
        hasLastLoginUser = userPlatform != -1;
        if (userPlatform == 5 && (TextUtils.isEmpty(AppConfig.getInstance().lastLoginName)
                |
                TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret))) {
            hasLastLoginUser = false;
        }
        // Runs on every refresh; setOnClickListener replaces the earlier listener, so repeated
        // refreshes do not stack handlers.
        wechatLoginView.setOnClickListener(v -> onWechatLoginClick(v));
        TextView little_title = (TextView) findViewById(R.id.tv_login);
        TextView login_msg1 = (TextView) findViewById(R.id.tv_login_msg1);
        TextView login_msg2 = (TextView) findViewById(R.id.tv_login_msg2);
        if (hasLastLoginUser) {
            lastLoginUserLayout.setVisibility(View.VISIBLE);

            backgroundImage.setVisibility(View.VISIBLE);
            if (logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
            if (titleText != null) {
                titleText.setText(R.string.login_with_other_account);
            }
            String lastLoginUserAvatar = AppConfig.getInstance().lastLoginUserAvatar;
            String lastLoginUserNickname = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoader.getInstance()
                    .loadWithPlaceholder(this, lastLoginAvatarView, lastLoginUserAvatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            lastLoginNicknameText.setText(lastLoginUserNickname);
            // The platform code is captured at refresh time. Tapping "resume" replays that
            // platform through loginByPlatform, including its consent check.
            resumeLastLoginButton.setOnClickListener(v -> onPlatformClick(userPlatform, v));
            if (isAuth) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }

        } else {
            OperationHelper.build().onEvent("OpenStartPage");
            weixinLoginView.setVisibility(View.VISIBLE);
            wechatLoginView.setVisibility(View.GONE);
            lastLoginUserLayout.setVisibility(View.GONE);
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
            }
            if (titleText != null) {
                titleText.setText(R.string.quick_login_title);
            }
        }
        // The Weibo entry stays only when the "application_id" manifest meta value is 7.
        if (AppUtils.getMetaInt("application_id") != 7) {
            weiboLoginView.setVisibility(View.GONE);
        }
        if (channelType == 1 && huaweiLoginView != null) {
            wechatLoginView.setVisibility(View.VISIBLE);
        }
        if (channelType == 3 && oppoLoginView != null) {
            oppoLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void onWechatLoginClick(View view) {
        loginByWechat();
    }

    private void onPlatformClick(int platform, View view) {
        loginByPlatform(platform);
    }

    /**
     * Registration is gated by consent and receives hasLastLoginUser so the next screen knows
     * which start page it came from.
     */
    private void goRegister() {
        if (!checkAgreementAccepted()) {
            return;
        }
        loginPanel.setManualLogin(true);
        LoginNavigator.startForResult(this, Register1Activity.class, REQUEST_LOGIN, "has_last_login_user", hasLastLoginUser);
    }

    @SuppressLint("AutoDispose")
    private void registerPushId() {
        String registerid = JPushInterface.getRegistrationID(FeizaoApp.appContext);
        Logger.e("极光registerId:" + registerid);
        if (TextUtils.isEmpty(registerid)) {
            ResourceUtils.postDelayed(() -> {
                registerPushId();
            }, 300L);
            return;
        }
        DeviceApi.getInstance()
                .reportPushId(registerid)
                .subscribe(new EmptyObserver(false));
    }

    /**
     * Maps a saved platform code to its login path: 1 QQ, 2 WeChat, 3 Weibo, 4 Huawei, 5 saved
     * password, 6 one-key via the panel, 7 OPPO, 70 phone. Unknown codes do nothing after the
     * consent check.
     */
    private void loginByPlatform(int platform) {
        if (!checkAgreementAccepted()) {
            return;
        }
        switch (platform) {
            case 1:
                loginByQQ();
                // HTTP config is synced again after starting the QQ, WeChat and Weibo logins; the
                // other cases do not do this.
                HttpConfigHelper.getInstance().sync(this);
                break;
            case 2:
                loginByWechat();
                HttpConfigHelper.getInstance().sync(this);
                break;
            case 3:
                loginByWeibo();
                HttpConfigHelper.getInstance().sync(this);
                break;
            case 4:
                loginByHuawei();
                break;
            case 5:
                loginWithSavedAccount(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
            case 70:
                loginByPhone();
                break;
            case 6:
                // Platform 6 replays one-key login through the panel as a non-manual start and
                // shows progress until the panel reports back.
                loginPanel.setManualLogin(false);
                loginPanel.start(false);
                showProgress();
                break;
            case 7:
                loginByOppo();
                break;
        }
    }

    @Override
    protected void initListeners() {
        LoginClickListener l = new LoginClickListener();
        weixinLoginView.setOnClickListener(l);
        qqLoginView.setOnClickListener(l);
        weiboLoginView.setOnClickListener(l);
        phoneLoginView.setOnClickListener(l);
        agreeProtocolText.setOnClickListener(l);
        if (privateAgreementText != null) {
            privateAgreementText.setOnClickListener(l);
        }
        if (huaweiLoginIcon != null) {
            huaweiLoginIcon.setOnClickListener(l);
        }
        if (huaweiLoginView != null) {
            huaweiLoginView.setOnClickListener(l);
        }
        if (oppoLoginView != null) {
            oppoLoginView.setOnClickListener(l);
        }
        closeIcon.setOnClickListener(l);
        touristModeText.setOnClickListener(l);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadLoginBackground();
    }

    private void loadLoginBackground() {
        // A wallpaper animation URL takes priority over the wallpaper image. The video check is
        // separate, so a video can start whichever of the two ran.
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpAnimation)) {
            this.playWallpaperAnimation(AppConfig.getInstance().wpAnimation);
        } else if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper) && loadBackgroundBitmap()) {
            ImageLoader.getInstance()
                    .loadWithPlaceholder(this.mActivity, backgroundImage, AppConfig.getInstance().wallPaper, R.drawable.login_bg2, R.drawable.login_bg2);
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpVideo)) {
            playWallpaperVideo();
        }


    }

    /**
     * Preloads the first frame, then downloads the video (checked against its MD5) and plays it.
     * The download runs on every call, even when the phone-state observer already exists.
     */
    private void playWallpaperVideo() {
        ImageLoader.getInstance().preload(LoginActivity.this, AppConfig.getInstance().wpVideoFrame, null);
        FileDownloader.download(LoginActivity.this, "videos", AppConfig.getInstance().wpVideo, AppConfig.getInstance().wpVideoMd5)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onVideoDownloaded(result), error -> logVideoError(error));
        if (phoneStateMonitor != null) {
            return; // 已经在运行过程中
        }
        phoneStateMonitor = new PhoneStateObserver(new PhoneStateEventListener() {
            @Override
            public void ring() {
                // Ringing and off-hook are routed to idle, so any call-state change restarts the
                // video.
                idle();
            }

            @Override
            public void offHook() {
                idle();
            }

            @Override
            public void idle() {
                Logger.d((Object) "电话，idle");
                // 停止播放
                if (wallpaperPlayer != null && wallpaperPlayer.isPlaying()) {
                    wallpaperPlayer.release();
                    LoginActivity.this.playWallpaperVideo();
                }
            }
        });
        phoneStateMonitor.register();
    }


    private void onVideoDownloaded(FileDownloader.DownloadResult result) throws Exception {
        playVideo(result);
    }

    @Nullable
    private VideoPlayer wallpaperPlayer;

    private static void logVideoError(Throwable throwable) throws Exception {
        CoreLogger.error(TAG, throwable.getMessage());
    }

    /**
     * Replaces any previous player, shows the still frame behind the texture view, and hides the
     * frame and any effect on first render. The video is muted and looped.
     */
    private void playVideo(FileDownloader.DownloadResult result) {
        if (wallpaperPlayer != null) {
            wallpaperPlayer.release();
        }
        ImageLoader.getInstance().loadImage(this, backgroundImage, AppConfig.getInstance().wpVideoFrame);
        videoTextureView.setVisibility(View.VISIBLE);
        wallpaperPlayer = PlayerFactory.INSTANCE.create(this, false);
        wallpaperPlayer.setOnVideoListener(new PlayerListeners.OnVideoListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // Passes the decoded size to the texture view, which lays out the frame from it.
                videoTextureView.setVideoSize(videoWidth, videoHeight);
            }

            @Override
            public void onRenderStart() {
                backgroundImage.setVisibility(View.GONE);
                adEffectView.stopEffect();
                adEffectView.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
            }
        });
        backgroundImage.setVisibility(View.VISIBLE);
        wallpaperPlayer.setTextureView(videoTextureView);
        wallpaperPlayer.setDataSource(Uri.fromFile(result.file).toString());
        wallpaperPlayer.setVolume(0f);
        wallpaperPlayer.setLooping(true);
    }

    private boolean loadBackgroundBitmap() {
        try (InputStream in = getAssets().open("login_bg.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * If a dialog is already showing, no second one is opened, which prevents stacked spinners
     * when several flows start together.
     */
    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = Utils.showProgress(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_LOGIN_CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wallpaperPlayer != null) {
            wallpaperPlayer.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (authManager != null) {
            authManager.release();
        }
        adEffectView.clearAnimation();
        adEffectView.removeAllViews();
        adEffectView.stopEffect();

        if (phoneStateMonitor != null) {
            phoneStateMonitor.unregister();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_VERIFY_CODE_LOGIN:
            // Both phone flows share this branch; the event name depends on whether the user came
            // from the last-login page.
            case REQUEST_LOGIN: {
                if (resultCode == RESULT_OK) {
                    if (!hasLastLoginUser) {
                        OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                    } else {
                        OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                    }

                    onLoginSuccess();
                }
            }
            break;

            // 4098 is the bind page opened by onLoginSuccess. OK continues to recommendations or
            // main; any other result logs out on the server, returns RESULT_LOGIN_CANCEL and
            // clears the local login state.
            case 4098: {
                if (resultCode == RESULT_OK) {
                    if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                        RecommendFollowingActivity.start(mActivity);
                    } else {
                        LoginNavigator.toMain(this);
                    }

                } else {
                    LoginApi.getInstance().logout()
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new EmptyObserver(false));
                    setResult(RESULT_LOGIN_CANCEL);
                    LoginState.getInstance().setLoggedIn(false);
                    UserInfoConfig.logout();
                }
            }
            break;

            case REQUEST_VERIFY_PHONE: {
                if (resultCode == RESULT_OK) {
                    onLoginSuccess();
                }
            }
            break;
        }
    }

    private void initPhonePermission() {
        Logger.e("之前没有上报过.... 去上报");
        requestPhoneStatePermission();

    }

    @SuppressLint("AutoDispose")
    private void requestPhoneStatePermission() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_PHONE_STATE")
                .onGranted(permissions -> {
                    registerPushId();
                    UMUtil.INSTANCE.init(ResourceUtils.getContext());
                    DeviceApi.getInstance().reportDeviceInfo().subscribe(new EmptyObserver(false));
                })
                .start();

    }

    /**
     * Syncs remote config first so isShowVerify is current. Verification is required only when the
     * flag is on, the phone passes MobileValidator and VerifyRecord has no entry for it; otherwise
     * login completes at once.
     */
    private void verifyPhoneIfNeeded() {
        HttpConfigHelper.getInstance().syncWithCallback(this, new HttpConfigHelper.Callback() {
            @Override
            public void onSuccess() {
                if (AppConfig.getInstance().isShowVerify && MobileValidator.isMobile(verifyPhone) && !VerifyRecord.isVerified(verifyPhone)) {
                    VerifyPhoneActivity.Companion.start(LoginActivity.this, verifyPhone, verifyUid, verifySecret, REQUEST_VERIFY_PHONE);
                } else {
                    ResourceUtils.showToastRes(R.string.login_success);
                    completeLogin();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void onLoginSuccess() {
        // Returning users get enterRoom cleared; first-time users keep it.
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }

        // Times are in seconds. A stored time of 0 is replaced by now, so the first check sees 0
        // elapsed: with interval 0 the bind page opens, and with interval 86400 it does not.
        long curTime = System.currentTimeMillis() / 1000;
        long lastTime = UserInfoConfig.getInstance().mLastLauchTimes;
        int interval = AppConfig.getInstance().mobileBindAlertInterval;
        LogUtils.debug(TAG, "CurTime:" + curTime + "LastTime:" + lastTime + "interval:" + interval);
        if (lastTime == 0L) {
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            lastTime = curTime;
        }
        LogUtils.debug(TAG, "CurTime11:" + curTime + "LastTime:" + lastTime + "interval:" + interval);
        // The success result is set before any navigation so the caller receives it whichever
        // screen opens next.
        setResult(RESULT_LOGIN_SUCCESS);
        ensurePushInit();
        // The bind page opens only when no mobile is recorded, the interval has passed and the
        // interval is not -1 (so -1 turns it off). The launch time is reset so the next prompt
        // waits a full interval.
        if (!UserInfoConfig.getInstance().recordMobile && (curTime - lastTime) >= interval && interval != -1) {
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            UrlActivity.startForResult(this, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL),
                    false, 4098, null, true);
        } else if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
            RecommendFollowingActivity.start(mActivity);
        } else {
            LoginNavigator.toMain(this);
        }
    }

    private void ensurePushInit() {
        // reportFlag makes this a one-shot; it is called both from initSocialAndPush and after
        // each login.
        if (!reportFlag) {
            reportFlag = true;
            initPhonePermission();
        }
    }

    @Override
    public void onConnected() {
        LogUtils.info(TAG, "华为服务连接成功");
        // Sign-in starts only for a pending user request; the eager connect from initViews stops
        // here.
        if (huaweiSignInPending) {
            HuaweiId.HuaweiIdApi.signIn(LoginActivity.this, huaweiApiClient).setResultCallback(new HuaweiSignInCallback());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension unless Huawei login was aborted or the activity is
        // finishing.
        if (!huaweiLoginAborted && !this.isFinishing()) {
            huaweiApiClient.connect(this);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Failures are reported only while a sign-in is pending; otherwise they are ignored
        // without any message.
        if (!huaweiSignInPending) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LogUtils.error(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        final int errorCode = result.getErrorCode();
        // User-resolvable errors are posted to mHandler so resolution starts from the handler's
        // queue; onDestroy removes the post if the activity goes away first.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            mHandler.post(() -> resolveHuaweiError(errorCode));
        } else {
            // For errors the user cannot resolve, the pending flag is cleared so a later
            // background connection failure stays silent. Codes 3, 8 and 9 get their own toast
            // text.
            if (huaweiSignInPending) {
                huaweiSignInPending = false;
            }
            if (result.getErrorCode() == 3) {
                ResourceUtils.showToast("华为移动服务被禁用了，请到设备系统设置中启用。");
            } else if (result.getErrorCode() == 8) {
                ResourceUtils.showToast("内部接口出现异常，请联系技术支持人员.");
            } else if (result.getErrorCode() == 9) {
                ResourceUtils.showToast("设备上安装的华为移动服务应用有伪造嫌疑，请确认华为移动服务应用来源是否正确。");
            } else {
                ResourceUtils.showToast("华为服务连接出错");
            }
        }
    }

    private void resolveHuaweiError(int errorCode) {
        HuaweiApiAvailability.getInstance().resolveError(LoginActivity.this, errorCode, REQUEST_HUAWEI_RESOLVE_ERROR);
    }

    private void loginByPhone() {
        if (!checkAgreementAccepted()) {
            return;
        }
        // The smsLogin config sends phone login to the verify-code screen; otherwise the password
        // screen opens. Both report back through onActivityResult.
        if (AppConfig.getInstance().smsLogin) {
            LoginByVerifyCodeActivity.startForResult(this, REQUEST_VERIFY_CODE_LOGIN);
            return;
        }
        MobclickAgent.onEvent(FeizaoApp.appContext, "phoneLogin");

        OperationHelper.build().onEvent("ClickSigninByPhoneNumber");
        openActivityForResult(Login2Activity.class, REQUEST_LOGIN, "has_last_login_user", hasLastLoginUser);
    }

    private void loginByWeibo() {
        // Both consent and an initialized authManager are required; before the SDK setup the tap
        // silently does nothing.
        if (!checkAgreementAccepted() || authManager == null) {
            return;
        }
        MobclickAgent.onEvent(FeizaoApp.appContext, "weiboLogin");
        OperationHelper.build().onEvent("ClickWeiboOfStartPage");

        // Authorization is subscribed on the main thread, which the provider UI needs, and the
        // server login plus user fetch run on the io scheduler.
        authManager.authWeibo()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::authenticateWeibo)
                .doOnNext(this::onWeiboLoginSuccess)
                .flatMap(LoginActivity::fetchUserInfoAfterWeibo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * Remote HTTP config is synced before the server exchange of the Weibo authorization.
     */
    private ObservableSource<HttpResult> authenticateWeibo(AuthInfo inf) throws Exception {
        HttpConfigHelper.getInstance().sync(this);
        return LoginApi.getInstance().loginByWeibo(inf);
    }

    /**
     * Platform 3 is recorded before the user fetch, so a later failure in loginObserver.onError
     * resets it to -1.
     */
    private void onWeiboLoginSuccess(HttpResult r) throws Exception {
        OperationHelper.build().onEvent("WeibotSigninSuccessful");

        AppConfig.getInstance().updateLastLoginUserPlatform(3);
        bindAccountAfterLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchUserInfoAfterWeibo(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    private void loginByWechat() {
        if (!checkAgreementAccepted() || authManager == null) {
            return;
        }
        // Set before authorization starts so that onApiError can link a server error to this
        // WeChat attempt.
        wechatLoginPending = true;
        MobclickAgent.onEvent(FeizaoApp.appContext, "wechatLogin");
        OperationHelper.build().onEvent("ClickWeChatOfStartPage");

        authManager.authWechat()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::authenticateWechat)
                .doOnNext(this::onWechatLoginSuccess)
                .flatMap(LoginActivity::fetchUserInfoAfterWechat)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * Remote HTTP config is synced before the server exchange of the WeChat authorization.
     */
    private ObservableSource<HttpResult> authenticateWechat(AuthInfo inf) throws Exception {
        HttpConfigHelper.getInstance().sync(this);
        return LoginApi.getInstance().loginByWechat(inf);
    }

    /**
     * Records platform 2, which loginByPlatform maps back to WeChat when the user resumes the last
     * login.
     */
    private void onWechatLoginSuccess(HttpResult r) throws Exception {
        OperationHelper.build().onEvent("WeChatSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(2);
        bindAccountAfterLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchUserInfoAfterWechat(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    /**
     * Marks the user logged in, reads the uid cookie set by the login response, clears the
     * previous user's config and then stores the uid. logout comes first so it cannot wipe the new
     * uid. The uid also becomes the push alias.
     */
    private void bindAccountAfterLogin() {
        LoginState.getInstance().setLoggedIn(true);
        String uid = HttpManager.getInstance().getCookie("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(ResourceUtils.getContext(), uid, null, null);
    }

    private void loginByQQ() {
        if (!checkAgreementAccepted() || authManager == null) {
            return;
        }
        MobclickAgent.onEvent(FeizaoApp.appContext, "qqLogin");
        OperationHelper.build().onEvent("ClickQQOfStartPage");

        authManager.authQQ()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::authenticateQQ)
                .doOnNext(this::onQQLoginSuccess)
                .flatMap(LoginActivity::fetchUserInfoAfterQQ)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * Remote HTTP config is synced before the server exchange of the QQ authorization.
     */
    private ObservableSource<HttpResult> authenticateQQ(AuthInfo inf) throws Exception {
        HttpConfigHelper.getInstance().sync(this);
        return LoginApi.getInstance().loginByQQ(inf);
    }

    /**
     * Records platform 1, which loginByPlatform maps back to QQ.
     */
    private void onQQLoginSuccess(HttpResult r) throws Exception {
        OperationHelper.build().onEvent("QQSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        bindAccountAfterLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchUserInfoAfterQQ(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    /**
     * Password login with the saved credentials (platform 5). It does not use loginObserver:
     * success goes through verifyPhoneIfNeeded, then completeLogin, then refreshUserInfo.
     */
    private void loginWithSavedAccount(String phone, String password) {
        LoginApi.getInstance().loginByPassword(phone, password)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    public void onNext(HttpResult r) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The uid cookie and credentials are kept in fields because the
                        // verification screen may need them after the config sync returns.
                        verifyUid = HttpManager.getInstance().getCookie("uid");
                        verifyPhone = phone;
                        verifySecret = password;
                        CoreLogger.debug("Login2Activity", "lsUid:" + verifyUid + " should verify " + AppConfig.getInstance().isShowVerify);
                        verifyPhoneIfNeeded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failed saved-account login forgets the platform, so the card
                        // disappears on refresh.
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                        if (lastLoginUserLayout.isShown()) {
                            refreshLoginPage(false);
                            // The platform was just reset to -1, so after the refresh
                            // hasLastLoginUser is false here and the auto-login panel is
                            // scheduled.
                            if (!hasLastLoginUser) {
                                loginPanel.setManualLogin(false);
                                // Posted on a view with a 600 ms delay, which lets the rebuilt
                                // first-run layout appear before the panel starts.
                                backgroundImage.postDelayed(this::startLoginPanel, 600);
                            }
                        }
                    }

                    private void startLoginPanel() {
                        loginPanel.start(false);
                    }
                });
    }


    /**
     * 完成登录进入主界面
     */
    private void completeLogin() {
        // The same binding as bindAccountAfterLogin, but without clearing the user config first;
        // the user info is then refetched to finish the login.
        LoginState.getInstance().setLoggedIn(true);
        String uid = HttpManager.getInstance().getCookie("uid");
        LogUtils.debug("Login2Activity", "lsUid:" + uid);
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(FeizaoApp.appContext, uid, null, null);
        refreshUserInfo();
    }

    /**
     * Loads the effect asynchronously; the listener only logs when the animation ends.
     */
    private void playWallpaperAnimation(String url) {
        AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.debug(TAG, "onAnimationEnd EffectComposition：");
            }
        };

        GJEffect.with(FeizaoApp.appContext)
                .setFileLoader(new EffectFileLoader())
                .setExecutor(EffectExecutor.get())
                .load(url, new EffectLoadCallback(animationListener, this, videoTextureView));
    }

    /**
     * Static, and holds the activity and texture view weakly, so a slow load does not keep a
     * destroyed activity alive. A cleared reference means the page has already closed.
     */
    private static class EffectLoadCallback implements EffectLoadListener {
        private WeakReference<LoginActivity> activityRef;
        private WeakReference<TextureView> textureRef;
        private AnimatorListenerAdapter animationListener;

        public EffectLoadCallback(AnimatorListenerAdapter animationListener, LoginActivity activity, TextureView view) {
            this.activityRef = new WeakReference<>(activity);
            this.textureRef = new WeakReference<>(view);
            this.animationListener = animationListener;
        }

        @Override
        public void onLoadComplete(EffectComposition composition) {
            LogUtils.debug(TAG, "showGifEffect...loading EffectComposition：" + composition);
            if (activityRef.get() == null) {
                // 说明已经退出页面
                return;
            }
            // Plays only when a composition loaded and the video texture is not on screen, so a
            // running video keeps priority over the animation; the static background is then
            // hidden.
            if (composition != null
                    && !textureRef.get().isShown()) {

                activityRef.get().adEffectView.setVisibility(View.VISIBLE);
                activityRef.get().adEffectView.setConfig(composition);
                activityRef.get().adEffectView.playEffect(animationListener);
                activityRef.get().backgroundImage.setVisibility(View.GONE);
            } else {
                LogUtils.debug(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
            }
        }
    }

    public class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Manual entries set manual login before delegating. The phone row instead starts the
            // one-key panel as non-manual, after its own consent check.
            int id = view.getId();
            if (id == R.id.tv_agree_private) { //隐私条款
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
                return;
            } else if (id == R.id.login_agree_protocal) {
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL));
                return;
            } else if (id == R.id.login_ll_by_qq) {
                loginPanel.setManualLogin(true);
                loginByQQ();
                return;
            } else if (id == R.id.login_ll_by_weixin) {
                loginPanel.setManualLogin(true);
                loginByWechat();
                return;
            } else if (id == R.id.login_ll_by_hw) {
                loginPanel.setManualLogin(true);
                loginByHuawei();
                return;
            } else if (id == R.id.login_ll_by_weibo) {
                loginPanel.setManualLogin(true);
                loginByWeibo();
                return;
            } else if (id == R.id.login_ll_by_phone) {
                if (!checkAgreementAccepted()) {
                    return;
                }
                loginPanel.setManualLogin(false);
                loginPanel.start(false);
                showProgress();
                return;
            } else if (id == R.id.iv_login_hw) {
                // The Huawei icon login does not set manual login, unlike the Huawei row above.
                loginByHuawei();
                return;
            } else if (id == R.id.iv_login_oppo) {
                loginByOppo();
                return;
            } else if (id == R.id.iv_close) {
                finish();
                return;
            } else if (id == R.id.tv_tourist_mode) {
                // A quick double tap is ignored so only one visitor login request is sent.
                if (ResourceUtils.isFastDoubleClick(new long[0])) {
                    return;
                }
                loginAsTourist();
                return;
            }
        }
    }

    private void loginByOppo() {
        if (!checkAgreementAccepted()) {
            return;
        }
        loginPanel.setManualLogin(true);
        // Consent is checked and manual login set before OPPO auth; the auth data is passed back
        // through onOppoAuthResult.
        new OppoAuth().login(this, this::onOppoAuthResult);
    }

    /**
     * Returns null to satisfy the Kotlin Unit-returning callback type.
     */
    private Unit onOppoAuthResult(OppoAuthData authData) {
        loginWithOppoToken(authData);
        return null;
    }

    /**
     * OPPO flow: server login with the auth data, record platform 7 and bind the uid, then fetch
     * user info into loginObserver.
     */
    private void loginWithOppoToken(OppoAuthData authData) {
        UserInfoRequest.getInstance()
                .loginByOppo(authData)
                .doOnNext(this::onOppoLoginSuccess)
                .flatMap(LoginActivity::fetchUserInfoAfterOppo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onOppoLoginSuccess(HttpResult r) throws Exception {
        AppConfig.getInstance().updateLastLoginUserPlatform(7);
        bindAccountAfterLogin();
    }

    private static ObservableSource<UserInfoConfig> fetchUserInfoAfterOppo(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    /**
     * There are three cases. When the client is neither connected nor connecting, connect and let
     * onConnected sign in. When it is connected, clear the flag and sign in now. When it is
     * connecting, leave the flag set so onConnected signs in.
     */
    private void loginByHuawei() {
        if (!checkAgreementAccepted()) {
            return;
        }
        showProgress();
        huaweiSignInPending = true;
        if (!huaweiApiClient.isConnected() && !huaweiApiClient.isConnecting()) {
            huaweiApiClient.connect(this);
        } else if (huaweiApiClient.isConnected()) {
            huaweiSignInPending = false;
            // 请求登录授权，结果通过回调返回
            HuaweiId.HuaweiIdApi.signIn(LoginActivity.this, huaweiApiClient).setResultCallback(new HuaweiSignInCallback());
        }

    }

    /**
     * Converts the raw result to SignInResult. Status codes 2001, 2002 and 2004 carry an intent
     * that is started with its own request code, or show a failure toast if the intent is missing;
     * 2005 and any other code only show a toast.
     */
    private class HuaweiSignInCallback implements ResultCallback {
        @Override
        public void onResult(Object result) {
            handleSignInResult((SignInResult) result);
        }

        public void handleSignInResult(SignInResult signInResult) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (signInResult.isSuccess()) {
                // 登录成功，获取huawei ID信息
                SignInHuaweiId huaweiAccount = signInResult.getSignInHuaweiId();
                loginWithHuaweiId(huaweiAccount);

            } else if (signInResult.getStatus().getStatusCode() == 2001) {
                Intent loginIntent = signInResult.getData();
                if (loginIntent != null) {
                    LoginActivity.this.startActivityForResult(loginIntent,
                            REQUEST_HUAWEI_RESOLUTION_2001);
                } else {
                    ResourceUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2002) {
                Intent loginIntent = signInResult.getData();
                if (loginIntent != null) {
                    LoginActivity.this.startActivityForResult(loginIntent,
                            REQUEST_HUAWEI_RESOLUTION_2002);
                } else {
                    ResourceUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2004) {
                Intent loginIntent = signInResult.getData();
                if (loginIntent != null) {
                    LoginActivity.this.startActivityForResult(loginIntent, REQUEST_HUAWEI_RESOLUTION_2004);
                } else {
                    ResourceUtils.showToast("登录失败");
                }
            } else if (signInResult.getStatus().getStatusCode() == 2005) {
                ResourceUtils.showToast("网络出错，请监测网络状况!");
            } else {
                ResourceUtils.showToast("未知异常");
            }
        }
    }

    /**
     * Sends the access token, open id, photo, display name and gender. This path uses
     * PlatformLoginObserver with code 4 instead of the shared loginObserver.
     */
    private void loginWithHuaweiId(SignInHuaweiId huaweiId) {
        showProgress();
        UserInfoRequest.getInstance()
                .loginByHuawei(huaweiId.getAccessToken(), huaweiId.getOpenId(), huaweiId.getPhotoUrl(),
                        huaweiId.getDisplayName(), huaweiId.getGender())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new PlatformLoginObserver(4));
    }

    /**
     * Records the platform and binds the uid the same way as bindAccountAfterLogin, then finishes
     * through refreshUserInfo. For a first-time user, events are sent only for codes 1 to 3, so
     * code 4 sends none.
     */
    private class PlatformLoginObserver extends ApiObserver<HttpResult> {
        private int platformType;

        public PlatformLoginObserver(int platformType) {
            this.platformType = platformType;
        }

        @Override
        public void onNext(HttpResult r) {
            hideProgress();
            AppConfig.getInstance().updateLastLoginUserPlatform(platformType);
            LoginState.getInstance().setLoggedIn(true);
            String uid = HttpManager.getInstance().getCookie("uid");
            UserInfoConfig.logout();
            UserInfoConfig.getInstance().updateUserId(uid);
            JPushInterface.setAliasAndTags(ResourceUtils.getContext(), uid, null, null);
            refreshUserInfo();

            if (!hasLastLoginUser) {
                if (platformType == 2) {
                    OperationHelper.build().onEvent("WeChatSigninSuccessful");
                } else if (platformType == 1) {
                    OperationHelper.build().onEvent("QQSigninSuccessful");
                } else if (platformType == 3) {
                    OperationHelper.build().onEvent("WeibotSigninSuccessful");
                }

            } else {
                OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideProgress();
        }
    }

    /**
     * Refetches user info and runs the same completion steps as loginObserver.onNext: caching the
     * card data, refreshing, broadcasting and onLoginSuccess.
     */
    private void refreshUserInfo() {
        UserInfoRequest.getInstance().getUserInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(final UserInfoConfig info) {
                        hideProgress();
                        AppConfig.getInstance().updateLastLoginUserNickname(info.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(info.headPic);
                        refreshLoginPage(false);
                        initData(null); // 重新加载数据信息
                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        onLoginSuccess();
                        ResourceUtils.showToastRes(R.string.login_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }
                });
    }

    /**
     * Visitor flow: visitor login, then clear the local login state and user config, then fetch
     * user info. The new id is stored and the main screen opens; onLoginSuccess is not called.
     */
    private void loginAsTourist() {
        LoginApi.getInstance().loginAsVisitor()
                .doOnNext(LoginActivity::clearLoginState)
                .flatMap(LoginActivity::fetchUserInfoAfterTourist)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        LoginActivity.this.showProgress();
                    }

                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        UserInfoConfig.getInstance().updateUserId(userInfoConfig.id);
                        LoginNavigator.toMain(LoginActivity.this.mActivity);
                    }

                    @Override
                    public void onComplete() {
                        LoginActivity.this.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoginActivity.this.hideProgress();
                    }
                });
    }

    private static void clearLoginState(HttpResult r) throws Exception {
        LoginState.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
    }

    private static ObservableSource<UserInfoConfig> fetchUserInfoAfterTourist(HttpResult r) throws Exception {
        return UserInfoRequest.getInstance().getUserInfo();
    }

    private void showPrivacyDialog() {
        // The dialog is built once and reused; later calls only reopen it if it is hidden.
        if (protocolDialog != null) {
            if (!protocolDialog.isShowing()) {
                protocolDialog.show();
            }
            return;
        }
        // The message has five parts: intro, agreement link, "and", privacy link, closing text.
        // The intro and closing wording depend on the consent mode; only the two links are
        // clickable.
        SpannableStringBuilder message = new SpannableStringBuilder();

        String strMsg1 =  ResourceUtils.getString(useCheckboxAgreement
                ? R.string.private_agreement1_new
                : R.string.private_agreement1);
        String strMsg2 = ResourceUtils.getString(R.string.private_agreement2);
        String strMsg1And3 = ResourceUtils.getString(R.string.text_and);
        String strMsg3 = ResourceUtils.getString(R.string.private_agreement3);
        String strMsg4 = ResourceUtils.getString(useCheckboxAgreement
                ? R.string.private_agreement4_new
                : R.string.private_agreement4);
        SpannableString ssMsg1 = new SpannableString(strMsg1);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.a_text_color_333333));
        ssMsg1.setSpan(fcs1, 0, strMsg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssMsg1And3 = new SpannableString(strMsg1And3);
        ForegroundColorSpan fcs1And3 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.a_text_color_333333));
        ssMsg1And3.setSpan(fcs1And3, 0, strMsg1And3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssMsg2 = new SpannableString(strMsg2);
        SpannableString ssMsg3 = new SpannableString(strMsg3);
        ClickableSpan clicekSpan1 = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogHelper.log("点击了");
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL));
            }
        };
        ssMsg2.setSpan(clicekSpan1, 0, strMsg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clicekSpan2 = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogHelper.log("点击了");
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
            }
        };
        ssMsg3.setSpan(clicekSpan2, 0, strMsg3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssMsg4 = new SpannableString(strMsg4);
        ForegroundColorSpan fcs4 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.a_text_color_333333));
        ssMsg4.setSpan(fcs4, 0, strMsg4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.append(ssMsg1);
        message.append(ssMsg2);
        message.append(ssMsg1And3);
        message.append(ssMsg3);
        message.append(ssMsg4);

        // The dialog cannot be dismissed by tapping outside. The negative button reads "refuse" in
        // checkbox mode and "cancel" otherwise.
        PrivacyDialog.Builder dialogBuilder = new PrivacyDialog.Builder(mActivity)
                .setCanceledOnTouchOutside(false)
                .setTitle(ResourceUtils.formatString(R.string.private_title, ResourceUtils.getString(R.string.app_name)))
                .setMessage(message)
                .setPositiveText(R.string.login_agree)
                .setNegativeText(useCheckboxAgreement ? R.string.refuse : R.string.cancel)
                .setOnPositiveClickListener(v -> onPrivacyAgreeClick(v))
                .setOnNegativeClickListener(v -> onPrivacyRefuseClick(v));
        protocolDialog = dialogBuilder.build();
        protocolDialog.show();
    }

    private void onPrivacyAgreeClick(View v) {
        // A quick double tap is ignored. The consent is stored, and the permission dialog appears
        // only if PrivacyUtils now reports agreement.
        if (!ResourceUtils.isFastDoubleClick(new long[0])) {
            SpUtils.putString(mActivity, "COMMON_PROTOCOL_CHECK", "1");
            showPermissionDetailDialog();
        }
    }

    private void onPrivacyRefuseClick(View v) {
        // Refusing closes the screen only in checkbox mode; in dialog mode the tap has no effect
        // here.
        if (useCheckboxAgreement) {
            finish();
        }
    }

    private void showPermissionDetailDialog() {
        // The shown flag is saved before the dialog opens, so it appears at most once across
        // launches. It cannot be cancelled, and its only button starts initSocialAndPush.
        if (PrivacyUtils.isAgreePrivacy() && !PrivacyUtils.hasShowPermissionDetail()) {
            SpUtils.putString(mActivity, "PERMISSION_DETAIL_SHOW", "1");
            CommonDialog dialogPermission = new CommonDialog.AlertDialogBuilder(this)
                    .setTitle(R.string.permission_request)
                    .setMessage(R.string.permission_request_desc)
                    .setSingleButton(true)
                    .setPositiveText(R.string.confirm2)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveListener(view -> onPermissionDetailConfirmed(view))
                    .build();
            dialogPermission.setCancelable(false);
            dialogPermission.show();
        }
    }

    /**
     * Completes the consent sequence by starting the SDKs, which is what makes authManager
     * available to the QQ, WeChat and Weibo logins.
     */
    private void onPermissionDetailConfirmed(View view) {
        initSocialAndPush();
        return;
    }

    /**
     * linkColor is set before super, which copies it into the paint color; the underline is
     * removed after super, because super turns it on.
     */
    private static abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = 0xFF4FAAFF;
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

}
