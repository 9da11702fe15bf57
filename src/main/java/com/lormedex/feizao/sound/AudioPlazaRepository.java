/*
 * Exposes the audio plaza and voice endpoints as RxJava Observables: the plaza list, its type
 * dictionary, gallery photo upload, sorting and deletion, status updates, applying, user info,
 * playing checks, playback, templates, and voice upload and delete. Each request method pairs with
 * a private static builder that sets the url through ApiPaths.toServerUrl and, where needed, a
 * static extractor that unwraps the converted response. Because requests are built inside
 * fromCallable, nothing is built or sent until a subscriber arrives, and each subscription builds
 * and sends a fresh request. The only field is the eagerly created instance, so calls share no
 * mutable state.
 */
package com.lormedex.feizao.sound;

import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.sound.model.AudioPlazaItem;
import com.lormedex.feizao.sound.model.AudioTemplate;
import com.lormedex.feizao.sound.model.AudioTypeDict;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.AudioUserInfo;
import com.lormedex.feizao.sound.model.PlayAudioResult;
import com.lormedex.feizao.sound.model.PlayingStatus;
import com.lormedex.feizao.sound.model.TemplateList;
import com.lormedex.feizao.sound.model.request.AudioListRequest;
import com.lormedex.feizao.sound.model.request.DeleteVoiceRequest;
import com.lormedex.feizao.sound.model.request.IsPlayingRequest;
import com.lormedex.feizao.sound.model.request.PlayAudioRequest;
import com.lormedex.feizao.sound.model.request.UpdateAudioInfoRequest;
import com.lormedex.feizao.sound.model.request.UserInfoRequest;
import com.lormedex.feizao.sound.model.request.VoiceUploadRequest;
import com.lormedex.feizao.user.model.request.AlbumUploadRequest;
import com.lormedex.feizao.user.model.request.GalleryIdsRequest;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.ApiPaths;
import tv.guojiang.core.util.JsonUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.network.response.DataResponse;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.network.response.ListResponse;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Single shared instance. Each public method builds its request inside a Callable and passes it to
 * ApiClient. It then converts the response and ends with a RequestErrorHandler for the same path
 * the request url uses.
 */
public class AudioPlazaRepository {

    /**
     * Created when the class initialises, so getInstance needs no locking and always returns this
     * object.
     */
    private static final AudioPlazaRepository instance = new AudioPlazaRepository();

    //<editor-fold desc="静态方法">
    public static AudioPlazaRepository getInstance() {
        return instance;
    }
    //</editor-fold>

    private AudioPlazaRepository() {
    }

    /**
     * 获取语音广场的数据列表
     */
    public Observable<List<AudioPlazaItem>> fetchAudioList(int pageIndex, int pageSize) {
        // ListResponseConverter parses the body as a list of AudioPlazaItem and extractList drops
        // the wrapper, so subscribers get only the List. An exception from building the request,
        // the network call or conversion reaches subscribers as onError after passing through the
        // handler.
        return Observable.fromCallable((Callable<AudioListRequest>) () -> buildAudioListRequest(pageIndex, pageSize))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ListResponseConverter<>(AudioPlazaItem.class))
                .map(AudioPlazaRepository::extractList)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/listData"));
    }

    /**
     * Keep this path equal to the one given to RequestErrorHandler in fetchAudioList.
     */
    private static AudioListRequest buildAudioListRequest(int pageIndex, int pageSize) throws Exception {
        AudioListRequest request = new AudioListRequest();
        // pageIndex and pageSize are copied as given; no range check happens here, so a page of 0
        // or a negative size reaches the request unchanged.
        request.url = ApiPaths.toServerUrl("/audioPlaza/listData");
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return request;
    }

    /**
     * The list the ListResponseConverter built for AudioPlazaItem.
     */
    private static List<AudioPlazaItem> extractList(ListResponse<AudioPlazaItem> response) throws Exception {
        // RxJava 2 allows no null values, so a response whose data is null ends the stream with a
        // NullPointerException as onError instead of emitting.
        return response.data;
    }

    public Observable<AudioTypeDict> fetchAudioTypes() {
        // DataResponseConverter is given AudioTypeDict.class so the data it produces can be cast
        // in extractAudioTypes.
        return Observable.fromCallable((Callable<BaseRequest>) AudioPlazaRepository::buildTypeDictRequest)
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new DataResponseConverter<>(AudioTypeDict.class))
                .map(AudioPlazaRepository::extractAudioTypes)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/typeDict"));
    }

    private static BaseRequest buildTypeDictRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/typeDict");
        return request;
    }

    private static AudioTypeDict extractAudioTypes(DataResponse response) throws Exception {
        // DataResponse is used raw here, so data is typed as Object and needs this cast; data of
        // another type fails with ClassCastException inside map and reaches subscribers as
        // onError.
        return (AudioTypeDict) response.data;
    }

    public Observable<AlbumBean> uploadAlbumPhoto(File file) {
        // Goes through ApiClient.upload rather than execute, as does uploadVoice, the other method
        // whose request holds a File; the ApiPaths.audioGalleryUpload constant serves both the url
        // and the handler path.
        return Observable.fromCallable((Callable<AlbumUploadRequest>) () -> buildAlbumUploadRequest(file))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new DataResponseConverter<>(AlbumBean.class))
                .map(AudioPlazaRepository::extractAlbum)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.audioGalleryUpload));
    }

    private static AlbumBean extractAlbum(DataResponse response) throws Exception {
        // Cast from the raw DataResponse data as in extractAudioTypes; AlbumBean is the class
        // given to the converter.
        return (AlbumBean) response.data;
    }

    private static AlbumUploadRequest buildAlbumUploadRequest(File file) throws Exception {
        AlbumUploadRequest request = new AlbumUploadRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGalleryUpload);
        request.file = file;
        return request;
    }


    public Observable<BaseResponse> batchAction(List<Integer> galleryIds) {
        // Emits the converted BaseResponse as is, with no data extraction, for the
        // ApiPaths.audioGallerySort path.
        return Observable.fromCallable((Callable<GalleryIdsRequest>) () -> buildBatchRequest(galleryIds))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.audioGallerySort));
    }

    private static GalleryIdsRequest buildBatchRequest(List galleryIds) throws Exception {
        GalleryIdsRequest request = new GalleryIdsRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGallerySort);
        // The whole id list becomes one JSON string in the single galleryIds field, so ids 3, 1
        // and 2 go out as one array value in that order rather than as three parameters.
        request.galleryIds = JsonUtils.getInstance().toJson(galleryIds);
        return request;
    }

    public Observable<SocialEditResult> batchActionResult(List<Integer> galleryIds) {
        // Builds the same kind of GalleryIdsRequest as batchAction but for
        // ApiPaths.audioGalleryDelete, and maps the reply to a SocialEditResult.
        return Observable.fromCallable((Callable<GalleryIdsRequest>) () -> buildBatchResultRequest(galleryIds))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .map(AudioPlazaRepository::toSocialEditResult)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.audioGalleryDelete));
    }

    private static GalleryIdsRequest buildBatchResultRequest(List galleryIds) throws Exception {
        GalleryIdsRequest request = new GalleryIdsRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGalleryDelete);
        request.galleryIds = JsonUtils.getInstance().toJson(galleryIds);
        return request;
    }

    private static SocialEditResult toSocialEditResult(BaseResponse response) throws Exception {
        // The result is freshly constructed and takes nothing from the response; its emission only
        // tells subscribers the call succeeded.
        return new SocialEditResult();
    }

    public Observable<BaseResponse> updateAudioStatus(String type) {
        // updateAudioStatus and updateAudioStatuses share the audioPlazaUpdateInfo path; the
        // action number set in each builder, 1 here and 2 there, tells the two calls apart.
        return Observable.fromCallable((Callable<UpdateAudioInfoRequest>) () -> buildUpdateStatusRequest(type))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.audioPlazaUpdateInfo));
    }

    private static UpdateAudioInfoRequest buildUpdateStatusRequest(String type) throws Exception {
        UpdateAudioInfoRequest request = new UpdateAudioInfoRequest();
        request.setAction(1);
        request.url = ApiPaths.toServerUrl(ApiPaths.audioPlazaUpdateInfo);
        request.setType(type);
        return request;
    }

    public Observable<BaseResponse> updateAudioStatuses(Integer[] refused) {
        return Observable.fromCallable((Callable<UpdateAudioInfoRequest>) () -> buildUpdateStatusesRequest(refused))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.audioPlazaUpdateInfo));
    }

    private static UpdateAudioInfoRequest buildUpdateStatusesRequest(Integer[] refused) throws Exception {
        UpdateAudioInfoRequest request = new UpdateAudioInfoRequest();
        request.setAction(2);
        request.url = ApiPaths.toServerUrl(ApiPaths.audioPlazaUpdateInfo);
        // The refused array is serialised to one JSON string, as gallery ids are in the batch
        // builders; type is left unset, unlike action 1.
        request.setRefused(JsonUtils.getInstance().toJson(refused));
        return request;
    }

    public Observable<BaseResponse> applyForPlaza() {
        // Sends a request carrying only its url; success is signalled by the emitted BaseResponse.
        return Observable.fromCallable((Callable<BaseRequest>) AudioPlazaRepository::buildApplyRequest)
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/apply"));
    }

    private static BaseRequest buildApplyRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/apply");
        return request;
    }

    /**
     * 获取个人信息
     *
     * @param uid 用户id
     */
    public Observable<AudioUserInfo> fetchUserInfo(String uid) {
        // Chosen when fetchUserInfo is called, outside the Callable, so an exception here is
        // thrown to the caller rather than emitted. A uid equal to the id held by UserInfoConfig
        // gives 1 and anything else, null included, gives 2; with a stored id of 100, uid 100
        // gives 1 and uid 200 gives 2.
        int type = UserInfoConfig.getInstance().id.equals(uid) ? 1 : 2;
        return Observable.fromCallable((Callable<UserInfoRequest>) () -> buildUserInfoRequest(uid, type))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new DataResponseConverter<>(AudioUserInfo.class))
                .map(AudioPlazaRepository::extractUserInfo)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/getUserInfo"));
    }

    private static UserInfoRequest buildUserInfoRequest(String uid, int type) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/getUserInfo");
        request.uid = uid;
        // 1 获取自己的信息，2 获取其他人的信息
        request.type = type;
        return request;
    }

    private static AudioUserInfo extractUserInfo(DataResponse response) throws Exception {
        return (AudioUserInfo) response.data;
    }

    public Observable<PlayingStatus> checkIsPlaying(String uid) {
        // Unwraps a PlayingStatus from the response data for the given uid.
        return Observable.fromCallable((Callable<IsPlayingRequest>) () -> buildIsPlayingRequest(uid))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new DataResponseConverter<>(PlayingStatus.class))
                .map(AudioPlazaRepository::extractIsPlaying)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/isPlaying"));
    }

    private static IsPlayingRequest buildIsPlayingRequest(String uid) throws Exception {
        IsPlayingRequest request = new IsPlayingRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/isPlaying");
        request.uid = uid;
        return request;
    }

    private static PlayingStatus extractIsPlaying(DataResponse response) throws Exception {
        return (PlayingStatus) response.data;
    }

    /**
     * Emits the whole DataResponse rather than just its data, so callers unwrap the result
     * themselves.
     */
    public Observable<DataResponse<PlayAudioResult>> playAudio(int gameType, int livingType) {
        return Observable.fromCallable((Callable<PlayAudioRequest>) () -> buildPlayAudioRequest(gameType, livingType))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new DataResponseConverter<>(PlayAudioResult.class))
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/playAudio"));
    }

    private static PlayAudioRequest buildPlayAudioRequest(int gameType, int livingType) throws Exception {
        PlayAudioRequest request = new PlayAudioRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/playAudio");
        // gameType and livingType are copied as given, with no range check.
        request.gameType = gameType;
        request.livingType = livingType;
        return request;
    }

    /**
     * 删除语音
     */
    public Observable<BaseResponse> deleteAudio(int id, int id2) {
        // Uses the /modVoice/delete path, outside the /audioPlaza group, and emits the converted
        // BaseResponse without unwrapping.
        return Observable.fromCallable((Callable<DeleteVoiceRequest>) () -> buildDeleteRequest(id2))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/modVoice/delete"));
    }

    private static DeleteVoiceRequest buildDeleteRequest(int id2) throws Exception {
        DeleteVoiceRequest request = new DeleteVoiceRequest();
        request.url = ApiPaths.toServerUrl("/modVoice/delete");
        request.id = id2;
        return request;
    }

    /**
     * 获取 模版
     */
    public Observable<List<AudioTemplate>> fetchTemplates() {
        // The response is parsed as a TemplateList wrapper and extractTemplates returns its
        // getTemplates list, so subscribers never see the wrapper.
        return Observable.fromCallable((Callable<BaseRequest>) AudioPlazaRepository::buildTemplatesRequest)
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new DataResponseConverter<>(TemplateList.class))
                .map(AudioPlazaRepository::extractTemplates)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/audioPlaza/templates"));
    }

    private static BaseRequest buildTemplatesRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/templates");
        return request;
    }

    private static List<AudioTemplate> extractTemplates(DataResponse<TemplateList> response) throws Exception {
        // A null data field or a null list from getTemplates ends the stream with a
        // NullPointerException as onError, since RxJava 2 emits no nulls.
        return ((TemplateList) response.data).getTemplates();
    }

    /**
     * 语音上传接口
     */
    public Observable<AudioUrlsBean> uploadVoice(int groupId, int duration, File file) {
        // Sent through ApiClient.upload like uploadAlbumPhoto; the handler path /modVoice/upload
        // matches the url the builder sets.
        return Observable.fromCallable((Callable<VoiceUploadRequest>) () -> buildUploadRequest(groupId, duration, file))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new DataResponseConverter<>(AudioUrlsBean.class))
                .map(AudioPlazaRepository::extractAudioUrls)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler("/modVoice/upload"));
    }

    /**
     * groupId, duration and file are passed to the constructor. The url is set afterwards and then
     * logged.
     */
    private static VoiceUploadRequest buildUploadRequest(int groupId, int duration, File file) throws Exception {
        VoiceUploadRequest request = new VoiceUploadRequest(groupId, duration, file);
        request.url = ApiPaths.toServerUrl("/modVoice/upload");
        // The cast to Object selects the single-Object overload of Logger.d, so the url is logged
        // as a value and not read as a format string.
        Logger.d((Object) ("url : " + request.url));
        return request;
    }

    private static AudioUrlsBean extractAudioUrls(DataResponse response) throws Exception {
        // Same raw-type cast as the other extractors; a null data field ends the stream with
        // onError.
        return (AudioUrlsBean) response.data;
    }
}
