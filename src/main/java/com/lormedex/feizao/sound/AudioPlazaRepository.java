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
import com.g.a.j;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPathHandler;
import com.gj.basemodule.network.ApiPaths;
import tv.guojiang.core.util.JsonUtils;

import io.reactivex.z;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.ListResponse;
import tv.guojiang.core.network.response.ListResponseTransformer;
import tv.guojiang.core.network.response.ObjectResponse;
import tv.guojiang.core.network.response.ObjectResponseTransformer;
import tv.guojiang.core.network.response.PlainResponseTransformer;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Single shared instance. Each public method builds its request inside a Callable and passes it to
 * ApiClient. It then converts the response and ends with an ApiPathHandler for the same path the
 * request url uses.
 */
public class AudioPlazaRepository {

    /**
     * Created when the class loads. The private constructor keeps this the only instance.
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
    public z<List<AudioPlazaItem>> fetchAudioList(int pageIndex, int pageSize) {
        // This is the only chain here with no SchedulerTransformer step.
        return z.c((Callable<AudioListRequest>) () -> buildAudioListRequest(pageIndex, pageSize))
                .o(ApiClient.getInstance()::execute)
                .a(new ListResponseTransformer(AudioPlazaItem.class))
                .u(AudioPlazaRepository::extractList)
                .d(new ApiPathHandler("/audioPlaza/listData"));
    }

    /**
     * Keep this path equal to the one given to ApiPathHandler in fetchAudioList.
     */
    private static AudioListRequest buildAudioListRequest(int pageIndex, int pageSize) throws Exception {
        AudioListRequest request = new AudioListRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/listData");
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return request;
    }

    /**
     * Raw List: the element type comes from the ListResponseTransformer built for AudioPlazaItem.
     */
    private static List extractList(ListResponse response) throws Exception {
        return response.data;
    }

    public z<AudioTypeDict> fetchAudioTypes() {
        return z.c((Callable<BaseRequest>) AudioPlazaRepository::buildTypeDictRequest)
                .o(ApiClient.getInstance()::execute)
                .a(new ObjectResponseTransformer(AudioTypeDict.class))
                .u(AudioPlazaRepository::extractAudioTypes)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/typeDict"));
    }

    private static BaseRequest buildTypeDictRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/typeDict");
        return request;
    }

    /**
     * The cast holds because the transformer was built with AudioTypeDict.class. The same pairing
     * backs every other cast in this class.
     */
    private static AudioTypeDict extractAudioTypes(ObjectResponse response) throws Exception {
        return (AudioTypeDict) response.data;
    }

    /**
     * Goes through upload rather than execute, since the request carries a file.
     */
    public z<AlbumBean> uploadAlbumPhoto(File file) {
        return z.c((Callable<AlbumUploadRequest>) () -> buildAlbumUploadRequest(file))
                .o(ApiClient.getInstance()::upload)
                .a(new ObjectResponseTransformer(AlbumBean.class))
                .u(AudioPlazaRepository::extractAlbum)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler(ApiPaths.audioGalleryUpload));
    }

    private static AlbumBean extractAlbum(ObjectResponse response) throws Exception {
        return (AlbumBean) response.data;
    }

    private static AlbumUploadRequest buildAlbumUploadRequest(File file) throws Exception {
        AlbumUploadRequest request = new AlbumUploadRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGalleryUpload);
        request.file = file;
        return request;
    }


    /**
     * The ids are sent as one JSON array string, in list order, to the sort path. Example: [3, 1,
     * 2] is sent as "[3,1,2]".
     */
    public z<BaseResponse> batchAction(List<Integer> galleryIds) {
        return z.c((Callable<GalleryIdsRequest>) () -> buildBatchRequest(galleryIds))
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler(ApiPaths.audioGallerySort));
    }

    private static GalleryIdsRequest buildBatchRequest(List galleryIds) throws Exception {
        GalleryIdsRequest request = new GalleryIdsRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGallerySort);
        request.galleryIds = JsonUtils.getInstance().toJson(galleryIds);
        return request;
    }

    /**
     * Same request shape as batchAction, but sent to the delete path. The response is replaced by
     * a new SocialEditResult.
     */
    public z<SocialEditResult> batchActionResult(List<Integer> galleryIds) {
        return z.c((Callable<GalleryIdsRequest>) () -> buildBatchResultRequest(galleryIds))
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .u(AudioPlazaRepository::toSocialEditResult)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler(ApiPaths.audioGalleryDelete));
    }

    private static GalleryIdsRequest buildBatchResultRequest(List galleryIds) throws Exception {
        GalleryIdsRequest request = new GalleryIdsRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.audioGalleryDelete);
        request.galleryIds = JsonUtils.getInstance().toJson(galleryIds);
        return request;
    }

    /**
     * The response content is not read. Emitting a result only means the call got past the
     * transformer.
     */
    private static SocialEditResult toSocialEditResult(BaseResponse response) throws Exception {
        return new SocialEditResult();
    }

    public z<BaseResponse> updateAudioStatus(String type) {
        return z.c((Callable<UpdateAudioInfoRequest>) () -> buildUpdateStatusRequest(type))
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler(ApiPaths.audioPlazaUpdateInfo));
    }

    private static UpdateAudioInfoRequest buildUpdateStatusRequest(String type) throws Exception {
        UpdateAudioInfoRequest request = new UpdateAudioInfoRequest();
        // Action 1 sends a single type. Action 2, in buildUpdateStatusesRequest, sends the refused
        // array instead. Both use the same update path.
        request.setAction(1);
        request.url = ApiPaths.toServerUrl(ApiPaths.audioPlazaUpdateInfo);
        request.setType(type);
        return request;
    }

    public z<BaseResponse> updateAudioStatuses(Integer[] refused) {
        return z.c((Callable<UpdateAudioInfoRequest>) () -> buildUpdateStatusesRequest(refused))
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler(ApiPaths.audioPlazaUpdateInfo));
    }

    private static UpdateAudioInfoRequest buildUpdateStatusesRequest(Integer[] refused) throws Exception {
        UpdateAudioInfoRequest request = new UpdateAudioInfoRequest();
        request.setAction(2);
        request.url = ApiPaths.toServerUrl(ApiPaths.audioPlazaUpdateInfo);
        // Example: {2, 5} is sent as "[2,5]".
        request.setRefused(JsonUtils.getInstance().toJson(refused));
        return request;
    }

    public z<BaseResponse> applyForPlaza() {
        return z.c((Callable<BaseRequest>) AudioPlazaRepository::buildApplyRequest)
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/apply"));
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
    public z<AudioUserInfo> fetchUserInfo(String uid) {
        // Decided once, when the method is called. A uid equal to the stored own id gives type 1,
        // and anything else, including null, gives type 2.
        int type = UserInfoConfig.getInstance().id.equals(uid) ? 1 : 2;
        return z.c((Callable<UserInfoRequest>) () -> buildUserInfoRequest(uid, type))
                .o(ApiClient.getInstance()::execute)
                .a(new ObjectResponseTransformer(AudioUserInfo.class))
                .u(AudioPlazaRepository::extractUserInfo)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/getUserInfo"));
    }

    private static UserInfoRequest buildUserInfoRequest(String uid, int type) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/getUserInfo");
        request.uid = uid;
        // 1 获取自己的信息，2 获取其他人的信息
        request.type = type;
        return request;
    }

    private static AudioUserInfo extractUserInfo(ObjectResponse response) throws Exception {
        return (AudioUserInfo) response.data;
    }

    public z<PlayingStatus> checkIsPlaying(String uid) {
        return z.c((Callable<IsPlayingRequest>) () -> buildIsPlayingRequest(uid))
                .o(ApiClient.getInstance()::execute)
                .a(new ObjectResponseTransformer(PlayingStatus.class))
                .u(AudioPlazaRepository::extractIsPlaying)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/isPlaying"));
    }

    private static IsPlayingRequest buildIsPlayingRequest(String uid) throws Exception {
        IsPlayingRequest request = new IsPlayingRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/isPlaying");
        request.uid = uid;
        return request;
    }

    private static PlayingStatus extractIsPlaying(ObjectResponse response) throws Exception {
        return (PlayingStatus) response.data;
    }

    /**
     * Emits the whole ObjectResponse rather than just its data, so callers unwrap the result
     * themselves.
     */
    public z<ObjectResponse<PlayAudioResult>> playAudio(int gameType, int livingType) {
        return z.c((Callable<PlayAudioRequest>) () -> buildPlayAudioRequest(gameType, livingType))
                .o(ApiClient.getInstance()::execute)
                .a(new ObjectResponseTransformer(PlayAudioResult.class))
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/playAudio"));
    }

    private static PlayAudioRequest buildPlayAudioRequest(int gameType, int livingType) throws Exception {
        PlayAudioRequest request = new PlayAudioRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/playAudio");
        request.gameType = gameType;
        request.livingType = livingType;
        return request;
    }

    /**
     * 删除语音
     */
    public z<BaseResponse> deleteAudio(int id, int id2) {
        return z.c((Callable<DeleteVoiceRequest>) () -> buildDeleteRequest(id2))
                .o(ApiClient.getInstance()::execute)
                .a(new PlainResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/modVoice/delete"));
    }

    /**
     * Only the voice id is set on the request.
     */
    private static DeleteVoiceRequest buildDeleteRequest(int id2) throws Exception {
        DeleteVoiceRequest request = new DeleteVoiceRequest();
        request.url = ApiPaths.toServerUrl("/modVoice/delete");
        request.id = id2;
        return request;
    }

    /**
     * 获取 模版
     */
    public z<List<AudioTemplate>> fetchTemplates() {
        return z.c((Callable<BaseRequest>) AudioPlazaRepository::buildTemplatesRequest)
                .o(ApiClient.getInstance()::execute)
                .a(new ObjectResponseTransformer(TemplateList.class))
                .u(AudioPlazaRepository::extractTemplates)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/audioPlaza/templates"));
    }

    private static BaseRequest buildTemplatesRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.toServerUrl("/audioPlaza/templates");
        return request;
    }

    /**
     * Unwraps TemplateList to its inner template list.
     */
    private static List extractTemplates(ObjectResponse response) throws Exception {
        return ((TemplateList) response.data).getTemplates();
    }

    /**
     * 语音上传接口
     */
    public z<AudioUrlsBean> uploadVoice(int groupId, int duration, File file) {
        return z.c((Callable<VoiceUploadRequest>) () -> buildUploadRequest(groupId, duration, file))
                .o(ApiClient.getInstance()::upload)
                .a(new ObjectResponseTransformer(AudioUrlsBean.class))
                .u(AudioPlazaRepository::extractAudioUrls)
                .a(new SchedulerTransformer())
                .d(new ApiPathHandler("/modVoice/upload"));
    }

    /**
     * groupId, duration and file are passed to the constructor. The url is set afterwards and then
     * passed to j.a.
     */
    private static VoiceUploadRequest buildUploadRequest(int groupId, int duration, File file) throws Exception {
        VoiceUploadRequest request = new VoiceUploadRequest(groupId, duration, file);
        request.url = ApiPaths.toServerUrl("/modVoice/upload");
        j.a((Object) ("url : " + request.url));
        return request;
    }

    private static AudioUrlsBean extractAudioUrls(ObjectResponse response) throws Exception {
        return (AudioUrlsBean) response.data;
    }
}
