/*
 * Wraps Umeng's callback-style getPlatformInfo in an RxJava Observable for each platform.
 * Subscribing starts that platform's authorisation, and the listener turns the outcome into one
 * AuthInfo followed by completion, or into an error. Umeng learns the outcome through
 * onActivityResult, which the page forwards here. release frees the UMShareAPI once the page is
 * done.
 */
package com.lormedex.user.oauth;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.Observable;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Third-party authorisation (QQ, WeChat, Weibo) through Umeng: each emits the account the user
 * authorised, or a {@link CancelAuthException} when the user cancels. The platform's answer comes
 * back through the page's onActivityResult, which must be passed on here.
 */
public class OAuthManager {

    private final Activity activity;
    private final UMShareAPI shareApi;

    public OAuthManager(Activity activity) {
        this.activity = activity;
        this.shareApi = UMShareAPI.get(activity);
    }

    public Observable<AuthInfo> authQQ() {
        return auth(SHARE_MEDIA.QQ);
    }

    public Observable<AuthInfo> authWechat() {
        // Checked when authWechat is called, not when subscribed. The empty Observable completes
        // with no item and no error, so the subscriber's onNext never runs.
        if (!AppInstallChecker.isWechatInstalled(activity, shareApi)) {
            // The user is told, as the share sheet does, and nothing is sent.
            ResourceUtils.showToast(R.string.share_app_not_installed);
            return Observable.empty();
        }
        return auth(SHARE_MEDIA.WEIXIN);
    }

    public Observable<AuthInfo> authWeibo() {
        return auth(SHARE_MEDIA.SINA);
    }

    private Observable<AuthInfo> auth(SHARE_MEDIA platform) {
        // create is cold: every subscription calls getPlatformInfo again.
        return Observable.create(emitter -> shareApi.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                emitter.onNext(toAuthInfo(data));
                emitter.onComplete();
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // tryOnError does nothing once the subscriber has disposed, instead of passing the
                // error to RxJavaPlugins.
                emitter.tryOnError(t);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                // Built with the platform enum's name, so QQ gives the message "QQ authorisation
                // cancelled".
                emitter.tryOnError(new CancelAuthException(media.name()));
            }
        }));
    }

    private static AuthInfo toAuthInfo(Map<String, String> data) {
        AuthInfo info = new AuthInfo();
        // Uses the uid key whenever openid is absent.
        info.openid = data.get("openid") != null ? data.get("openid") : data.get("uid");
        info.accessToken = data.get("accessToken");
        info.nickname = data.get("name");
        info.headPic = data.get("iconurl");
        String gender = data.get("gender");
        // 男 gives 1, 女 gives 2, and anything else, including null, gives 0.
        info.sex = "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0;
        return info;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        shareApi.release();
    }
}
