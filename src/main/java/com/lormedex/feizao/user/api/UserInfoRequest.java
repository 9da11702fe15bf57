/*
 * Builds the server calls about the logged-in user's own data, other users' profiles, album
 * deletion, following, account deletion and the Huawei and Oppo logins, each as an RxJava
 * Observable. Most calls share one chain: request() gives a private request object its full url,
 * ApiClient posts it, and the converter unwraps the response envelope into a bean. Only the bean's
 * data is kept, the library's scheduler transformer is applied, and errors go to a
 * RequestErrorHandler keyed by the same path. The logins, follow, unfollow and cancelling a
 * deletion go through LoginApi instead.
 */
package com.lormedex.feizao.user.api;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.common.oppo.OppoAuthData;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.model.DeleteAccountBean;
import com.lormedex.feizao.user.model.UserExtraInfo;
import com.lormedex.user.api.LoginApi;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The logged-in user's own info and account, and the logins through the phone makers' accounts.
 */
public class UserInfoRequest {

    /**
     * Eager singleton. The class keeps no instance state, so every caller can share it.
     */
    private static final UserInfoRequest INSTANCE = new UserInfoRequest();

    public static UserInfoRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Carries the values from loginByHuawei unchanged. gender is passed on as given, with no
     * mapping here.
     */
    private static class HuaweiLoginRequest extends BaseRequest {
        String accessToken;
        String openId;
        String photoUrl;
        String displayName;
        int gender;
    }

    private static class OppoLoginRequest extends BaseRequest {
        String token;
        String ssoid;
    }

    /**
     * Shared by every lookup that needs only a user's id.
     */
    private static class UidRequest extends BaseRequest {
        String uid;

        UidRequest(String uid) {
            this.uid = uid;
        }
    }

    /**
     * ids holds one comma-joined string, not a list.
     */
    private static class DeleteAlbumsRequest extends BaseRequest {
        String ids;
    }

    /** Deletes photos of the user's album, by their ids. */
    public Observable<SocialEditResult> deleteAlbums(List<Integer> ids) {
        DeleteAlbumsRequest request = new DeleteAlbumsRequest();
        // For ids [3, 7] this gives "3,7".
        request.ids = android.text.TextUtils.join(",", ids);
        // fromCallable sets the url only on subscription. Subscribing again runs request() again
        // on the same object.
        return Observable.fromCallable(() -> request(ApiPaths.galleryDeletePic, request))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(SocialEditResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.galleryDeletePic));
    }

    /** The medals and received gifts of a user's card. */
    public Observable<UserExtraInfo> getUserExtraInfo(String uid) {
        return Observable.fromCallable(() -> request(ApiPaths.userGetUserExtraInfo, new UidRequest(uid)))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(UserExtraInfo.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.userGetUserExtraInfo));
    }

    /** Another user's profile. */
    public Observable<Person> getPerson(String uid) {
        return Observable.fromCallable(() -> request(ApiPaths.userGetUserInfo, new UidRequest(uid)))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(Person.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.userGetUserInfo));
    }

    /** The user's info, stored as {@link UserInfoConfig} once it comes. */
    public Observable<UserInfoConfig> getUserInfo() {
        // doOnNext sits before the scheduler transformer, so UserInfoConfig is updated upstream,
        // before the value reaches the subscriber, even if the subscriber ignores it.
        return Observable.fromCallable(() -> request(ApiPaths.userGetMyInfo, new BaseRequest()))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(UserInfoConfig.class))
                .map(response -> response.data)
                .doOnNext(UserInfoConfig::update)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.userGetMyInfo));
    }

    /** The user's info as a room needs it (fetched anew each time). */
    public Observable<com.lormedex.feizao.user.model.UserInfoLite> requestUserInfo(boolean refresh, boolean silent) {
        // refresh and silent don't change what is sent. Every call goes through getUserInfo, so it
        // also updates the stored UserInfoConfig before copying id, nickname and coin into the
        // lite bean.
        return getUserInfo().map(config -> {
            com.lormedex.feizao.user.model.UserInfoLite lite = new com.lormedex.feizao.user.model.UserInfoLite();
            lite.id = config.id;
            lite.nickname = config.nickname;
            lite.coin = config.coin;
            return lite;
        });
    }

    /** Asks to delete the account; the answer says whether it is frozen meanwhile. */
    public Observable<DeleteAccountBean> checkDeleteAccount() {
        // The answer's isFrozen tells whether the account is now frozen.
        // requestCancelDeleteAccount undoes the deletion during that time.
        return Observable.fromCallable(() -> request(ApiPaths.userLogOff, new BaseRequest()))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(DeleteAccountBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.userLogOff));
    }

    /** Undoes a deletion while the account is frozen. */
    public Observable<BaseResponse> requestCancelDeleteAccount() {
        // Goes through LoginApi, so it yields the raw BaseResponse rather than a data bean.
        return LoginApi.post(ApiPaths.userLogOffCancel, new BaseRequest());
    }

    public Observable<HttpResult> loginByHuawei(String accessToken, String openId, String photoUrl, String displayName, int gender) {
        HuaweiLoginRequest request = new HuaweiLoginRequest();
        request.accessToken = accessToken;
        request.openId = openId;
        request.photoUrl = photoUrl;
        request.displayName = displayName;
        request.gender = gender;
        // Returns the HttpResult from LoginApi.send rather than an unwrapped bean, so the caller
        // reads the login outcome from it.
        return LoginApi.send(ApiPaths.userHuaweiLogin, request);
    }

    public Observable<HttpResult> loginByOppo(OppoAuthData data) {
        OppoLoginRequest request = new OppoLoginRequest();
        request.token = data.getToken();
        request.ssoid = data.getSsoid();
        // Only the token and ssoid are taken from the auth data.
        return LoginApi.send(ApiPaths.userOppoLogin, request);
    }

    /**
     * Used by both follow and unfollow. Only the path differs between them.
     */
    private static class AttentionRequest extends BaseRequest {
        String uid;
    }

    /** Follows a user. */
    public Observable<BaseResponse> follow(String uid) {
        AttentionRequest request = new AttentionRequest();
        request.uid = uid;
        return LoginApi.post(ApiPaths.userAttention, request);
    }

    /** Stops following a user. */
    public Observable<BaseResponse> unfollow(String uid) {
        AttentionRequest request = new AttentionRequest();
        request.uid = uid;
        return LoginApi.post(ApiPaths.userRemoveAttention, request);
    }

    /**
     * Mutates and returns the same request, filling url from the short path. The fromCallable
     * chains above call it at subscription time.
     */
    private static BaseRequest request(String path, BaseRequest request) {
        request.url = ApiPaths.toServerUrl(path);
        return request;
    }
}
