/*
 * Three posts through LoginApi.post that return the raw BaseResponse, not an HttpResult, and are
 * made in order: sendVerifyCode, then checkVerifyCode, then register.
 */
package com.lormedex.user.request;

import com.gj.basemodule.network.ApiPaths;
import com.lormedex.user.api.LoginApi;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;

/**
 * Registration by mobile: the code is sent to the mobile and checked on the same session, which
 * the registration then uses.
 */
public class AccountRequest {

    private static final AccountRequest INSTANCE = new AccountRequest();

    public static AccountRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Used by both code calls: sending fills only mobile and checking fills only code, leaving the
     * other field null.
     */
    private static class CodeRequest extends BaseRequest {
        String mobile;
        String code;
    }

    private static class RegisterRequest extends BaseRequest {
        String password;
        String nickname;
        String inviteCode;
        int sex;
    }

    public Observable<BaseResponse> sendVerifyCode(String mobile) {
        CodeRequest request = new CodeRequest();
        request.mobile = mobile;
        return LoginApi.post(ApiPaths.userGetMobileRegisterVCode2, request);
    }

    public Observable<BaseResponse> checkVerifyCode(String code) {
        CodeRequest request = new CodeRequest();
        request.code = code;
        return LoginApi.post(ApiPaths.userCheckMobileVCode, request);
    }

    /** Sex: 1 male, 2 female. */
    public Observable<BaseResponse> register(String password, String nickname, String inviteCode, int sex) {
        // The sex is sent as given; this method does not check that it is 1 or 2.
        RegisterRequest request = new RegisterRequest();
        request.password = password;
        request.nickname = nickname;
        request.inviteCode = inviteCode;
        request.sex = sex;
        return LoginApi.post(ApiPaths.userMobileRegister, request);
    }
}
