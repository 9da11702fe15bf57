/*
 * Builds the server calls for editing the user's profile, tags, album, weekly sign-in and the
 * follower and following lists, each returned as an RxJava Observable. Unlike UserInfoRequest, the
 * url is set on the request object as soon as the method runs, not on subscription. The data and
 * list helpers hold the shared tail: the converter unwraps the response envelope into one bean or
 * a list, only data is kept, and the scheduler transformer is applied. Errors go to a
 * RequestErrorHandler for the same path. The class is a stateless singleton.
 */
package com.lormedex.feizao.user.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.model.Tag;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.http.request.GetUserTagsRequest;
import com.lormedex.feizao.social.model.http.request.SocialSaveUserInfoRequest;
import com.lormedex.feizao.social.model.SignState;
import com.lormedex.feizao.social.model.WeekSignData;
import com.lormedex.feizao.social.model.http.Person;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The user's own pages on the server: the daily sign-in and the lists of followers and followed.
 */
public class UserRepository {

    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * page is 0 unless set. getAlbums leaves it at 0, while list() takes it from its caller.
     */
    private static class ListRequest extends BaseRequest {
        String uid;
        int page;
    }

    /**
     * sex is an Integer rather than an int, so it can be left null like the String fields. headPic
     * is sent as the multipart part "head_pic".
     */
    private static class UpdateInfoRequest extends BaseRequest {
        String nickname;
        Integer sex;
        String signature;
        String birthday;
        @FilePart("head_pic")
        File headPic;
    }

    /** Changes the user's own info; null fields stay as they are. */
    public Observable<SocialEditResult> updateInfo(String nickname, Integer sex, String signature, String birthday) {
        // Delegates with no avatar, which sends the request through the plain post path below.
        return updateInfo(nickname, sex, signature, birthday, null);
    }

    /** The same, with a new avatar when a file is given. */
    public Observable<SocialEditResult> updateInfo(String nickname, Integer sex, String signature, String birthday, File headPic) {
        UpdateInfoRequest request = new UpdateInfoRequest();
        request.headPic = headPic;
        request.nickname = nickname;
        request.sex = sex;
        request.signature = signature;
        request.birthday = birthday;
        // With a file, the request goes as a multipart upload, so the url is set here by hand.
        // Without a file, data() sets the url and posts the same fields.
        if (headPic != null) {
            request.url = ApiPaths.toServerUrl(ApiPaths.userUpdateInfo);
            return ApiClient.getInstance().upload(request)
                    .compose(new DataResponseConverter<>(SocialEditResult.class))
                    .map(response -> response.data)
                    .compose(new SchedulerTransformer<>())
                    .doOnError(new RequestErrorHandler(ApiPaths.userUpdateInfo));
        }
        return data(ApiPaths.userUpdateInfo, request, SocialEditResult.class);
    }

    /** The tags to pick from: interest or personality ones. */
    public Observable<List<Tag>> getTags(boolean interest) {
        GetUserTagsRequest request = new GetUserTagsRequest();
        // interest true sends type 2, and false sends type 1.
        request.type = interest ? 2 : 1;
        request.url = ApiPaths.toServerUrl(ApiPaths.socialTagInfo);
        return ApiClient.getInstance().post(request)
                .compose(new ListResponseConverter<>(Tag.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.socialTagInfo));
    }

    /** Saves the user's interest or personality tags, by their ids joined by commas. */
    public Observable<SocialEditResult> saveTags(boolean interest, String ids) {
        SocialSaveUserInfoRequest request = new SocialSaveUserInfoRequest();
        // Only one of the two tag fields is set, so each call saves one kind of tag. ids is passed
        // through as given.
        if (interest) {
            request.interestTags = ids;
        } else {
            request.personalityTags = ids;
        }
        return data(ApiPaths.socialEditTag, request, SocialEditResult.class);
    }

    /**
     * The picture is sent as the multipart part "pic".
     */
    private static class UploadPhotoRequest extends BaseRequest {
        @FilePart("pic")
        File pic;
    }

    /** Adds a picture to the user's album; the answer is the photo as stored. */
    public Observable<AlbumBean> uploadPhoto(File picture) {
        UploadPhotoRequest request = new UploadPhotoRequest();
        request.pic = picture;
        request.url = ApiPaths.toServerUrl(ApiPaths.galleryUpload);
        return ApiClient.getInstance().upload(request)
                .compose(new DataResponseConverter<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.galleryUpload));
    }

    /** The week of the sign-in. */
    public Observable<WeekSignData> getWeekSignData() {
        // The three sign-in calls send an empty BaseRequest, so only the path tells them apart.
        return data(ApiPaths.userSignList, new BaseRequest(), WeekSignData.class);
    }

    public Observable<SignState> getSignState() {
        return data(ApiPaths.userIsSigned, new BaseRequest(), SignState.class);
    }

    /** Signs today in; the answer is the week as it now stands. */
    public Observable<WeekSignData> sign() {
        return data(ApiPaths.userSign, new BaseRequest(), WeekSignData.class);
    }

    /** The photos of a user's album. */
    public Observable<List<AlbumBean>> getAlbums(String uid) {
        // page stays at its default of 0.
        ListRequest request = new ListRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.galleryGetByUid);
        request.uid = uid;
        return ApiClient.getInstance().post(request)
                .compose(new ListResponseConverter<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.galleryGetByUid));
    }

    /** A page (from 0) of the users who follow the user. */
    public Observable<List<Person>> getFollowers(String uid, int page) {
        return list(ApiPaths.userGetFans, uid, page);
    }

    /** A page (from 0) of the users the user follows. */
    public Observable<List<Person>> getFollowing(String uid, int page) {
        return list(ApiPaths.userGetAttentions, uid, page);
    }

    /**
     * Shared by both list pages. The path picks the list and also keys the error handler.
     */
    private static Observable<List<Person>> list(String path, String uid, int page) {
        ListRequest request = new ListRequest();
        request.url = ApiPaths.toServerUrl(path);
        request.uid = uid;
        request.page = page;
        return ApiClient.getInstance().post(request)
                .compose(new ListResponseConverter<>(Person.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }

    /**
     * Generic in the bean read from the envelope's data. For example, data(ApiPaths.userSign,
     * request, WeekSignData.class) yields an Observable<WeekSignData>. It overwrites any url
     * already set on the request.
     */
    static <T> Observable<T> data(String path, BaseRequest request, Class<T> type) {
        request.url = ApiPaths.toServerUrl(path);
        return ApiClient.getInstance().post(request)
                .compose(new DataResponseConverter<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }
}
