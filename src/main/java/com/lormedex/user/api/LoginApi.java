/*
 * Sends the user module's account requests. Each public method fills a small BaseRequest subclass,
 * or takes an AuthInfo, and passes it to send. send posts it through post and reduces the
 * BaseResponse to an HttpResult. DeviceApi and AccountRequest reuse the two static methods.
 */
package com.lormedex.user.api;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.user.oauth.AuthInfo;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The logins. A successful one ties the session to the user: the answer sets the {@code uid}
 * cookie, which the caller reads.
 */
public class LoginApi {

    private static final LoginApi INSTANCE = new LoginApi();

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    private static class PasswordRequest extends BaseRequest {
        String username;
        String password;
    }

    /**
     * Used for sending a code, checking it and logging in with it. sendLoginSms leaves code unset.
     */
    private static class SmsRequest extends BaseRequest {
        String mobile;
        String code;
    }

    private static class TokenRequest extends BaseRequest {
        String token;
    }

    public Observable<HttpResult> loginByPassword(String phone, String password) {
        PasswordRequest request = new PasswordRequest();
        request.username = phone;
        request.password = password;
        return send(ApiPaths.userLogin, request);
    }

    /** Sends the code that {@link #loginBySms} logs in with. */
    public Observable<HttpResult> sendLoginSms(String mobile) {
        SmsRequest request = new SmsRequest();
        request.mobile = mobile;
        return send(ApiPaths.userSendLoginSms, request);
    }

    public Observable<HttpResult> loginBySms(String mobile, String code) {
        SmsRequest request = new SmsRequest();
        request.mobile = mobile;
        request.code = code;
        return send(ApiPaths.userSmsLogin, request);
    }

    /** Checks a code sent by {@link #sendLoginSms}, without logging in. */
    public Observable<HttpResult> checkLoginCode(String mobile, String code) {
        SmsRequest request = new SmsRequest();
        request.mobile = mobile;
        request.code = code;
        return send(ApiPaths.userCheckLoginMobileVCode, request);
    }

    /** One-click login with the carrier's token. */
    public Observable<HttpResult> loginByOneKey(String token) {
        TokenRequest request = new TokenRequest();
        request.token = token;
        return send(ApiPaths.userJiguangMobileLogin, request);
    }

    public Observable<HttpResult> loginByQQ(AuthInfo info) {
        // AuthInfo is itself a BaseRequest, so the authorised account's fields are sent as the
        // request. The same applies to the WeChat and Weibo logins.
        return send(ApiPaths.userQqLogin, info);
    }

    public Observable<HttpResult> loginByWechat(AuthInfo info) {
        return send(ApiPaths.userWxLogin, info);
    }

    public Observable<HttpResult> loginByWeibo(AuthInfo info) {
        return send(ApiPaths.userWeiboLogin, info);
    }

    public Observable<HttpResult> loginAsVisitor() {
        // Visitor login and logout send a bare BaseRequest with no fields of their own.
        return send(ApiPaths.appVisitor, new BaseRequest());
    }

    public Observable<HttpResult> logout() {
        return send(ApiPaths.userLogout, new BaseRequest());
    }

    /** A login's answer: the result the callers read. */
    public static Observable<HttpResult> send(String path, BaseRequest request) {
        // Only msg survives the mapping; a caller that needs more of the response uses post.
        return post(path, request).map(LoginApi::toResult);
    }

    /** Posts a request of the user module to its path. */
    public static Observable<BaseResponse> post(String path, BaseRequest request) {
        // fromCallable delays setting the URL until subscription, so nothing is sent until
        // something subscribes. Each subscription resolves the path again and posts again. The
        // passed request object itself is changed, so its url is overwritten. RequestErrorHandler
        // sees an error before the subscriber's onError does.
        return Observable.fromCallable(() -> {
            request.url = ApiPaths.toServerUrl(path);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }

    /**
     * Builds a new HttpResult and sets only msg; its other fields keep their defaults.
     */
    private static HttpResult toResult(BaseResponse response) {
        HttpResult result = new HttpResult();
        result.msg = response.msg;
        return result;
    }
}
