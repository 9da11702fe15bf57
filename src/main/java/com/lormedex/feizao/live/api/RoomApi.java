/*
 * Wraps several room endpoints as RxJava Observables that all follow one chain: a static builder
 * fills a RoomRequest or RoomInfoRequest with the server URL from ApiPaths and the call's
 * parameters, ApiClient sends it, a converter turns the reply into a BaseResponse or typed data,
 * and a RequestErrorHandler keyed by the same path sees any error. Each request is built inside
 * fromCallable, so nothing is built or sent until subscription, and every subscription sends a
 * fresh request. fetchJoiners uses GET and no SchedulerTransformer; every other call POSTs and
 * composes SchedulerTransformer.
 */
package com.lormedex.feizao.live.api;

import com.lormedex.feizao.common.util.CodecUtils;
import com.lormedex.feizao.live.model.JoinerList;
import com.lormedex.feizao.live.model.VideoChatAnchor;
import com.lormedex.feizao.live.model.http.LivePushAddress;
import com.lormedex.feizao.live.model.http.request.RoomInfoRequest;
import com.lormedex.feizao.live.request.RoomRequest;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.network.ApiPaths;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.DataResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;
import tv.guojiang.core.util.JsonUtils;

public class RoomApi {
    private static final String TAG = "a";
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the instance holds
     * no state, and each call builds its own request through a static builder.
     */
    private static RoomApi instance = new RoomApi();

    public static RoomApi getInstance() {
        return instance;
    }

    /**
     * Unlike the other calls this composes no SchedulerTransformer, so the request runs on
     * whatever thread subscribes unless the caller sets schedulers.
     */
    public Observable<JoinerList> fetchJoiners(final String rid) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> buildRoomInfoRequest(rid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseConverter<>(JoinerList.class))
                .map(RoomApi::extractJoiners)
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveJoinerList));
    }

    private static RoomInfoRequest buildRoomInfoRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveJoinerList);
        request.rid = rid;
        return request;
    }

    /**
     * The cast relies on DataResponseConverter having been given JoinerList.class; data of another
     * type throws ClassCastException inside map, which ends the stream and reaches the
     * RequestErrorHandler.
     */
    private static JoinerList extractJoiners(DataResponse response) throws Exception {
        return (JoinerList) response.data;
    }

    public Observable<BaseResponse> fetchSeatList(final String roomId, final int seats) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildSeatListRequest(roomId, seats))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveSetJoinNumMode));
    }

    /**
     * seats is autoboxed into the Integer count, which goes out under the key num.
     */
    private static RoomRequest buildSeatListRequest(String roomId, int seats) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveSetJoinNumMode);
        request.roomId = roomId;
        request.count = seats;
        return request;
    }

    public Observable<BaseResponse> fetchAnchorInfo(final String targetUid) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildAnchorRequest(targetUid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveInvite));
    }

    private static RoomRequest buildAnchorRequest(String targetUid) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveInvite);
        request.targetUid = targetUid;
        return request;
    }

    /**
     * The data is cast to VideoChatAnchor and then resolvePushUrl rewrites it in place, so
     * subscribers receive the decoded push address rather than the server's encoded field.
     * resolvePushUrl sits ahead of SchedulerTransformer in the chain, and any exception it throws
     * ends the Observable through doOnError.
     */
    public Observable<VideoChatAnchor> fetchVideoChatAnchor(final String roomId) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildVideoChatRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(VideoChatAnchor.class))
                .map(RoomApi::extractVideoChatAnchor)
                .doOnNext(RoomApi::resolvePushUrl)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveInviteAccept));
    }

    private static RoomRequest buildVideoChatRequest(String roomId) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveInviteAccept);
        request.roomId = roomId;
        return request;
    }

    private static VideoChatAnchor extractVideoChatAnchor(DataResponse response) throws Exception {
        return (VideoChatAnchor) response.data;
    }

    /**
     * CodecUtils.decode turns the encoded pushUrl into JSON text, which is parsed as
     * LivePushAddress; its pushAddr then replaces pushUrl on the same object. An exception from
     * decoding or parsing propagates out of doOnNext as a stream error.
     */
    private static void resolvePushUrl(VideoChatAnchor anchor) throws Exception {
        String decodedUrl = CodecUtils.decode(anchor.pushUrl);
        anchor.pushUrl = JsonUtils.getInstance().fromJson(decodedUrl, LivePushAddress.class).pushAddr;
        Logger.d((Object) ("被邀请者的推流地址为：" + anchor.pushUrl));
    }

    /**
     * Posts only the room id, to the path ApiPaths.mLiveInviteRefuse, and emits the converted
     * BaseResponse.
     */
    public Observable<BaseResponse> fetchTimeline(final String roomId) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildTimelineRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveInviteRefuse));
    }

    private static RoomRequest buildTimelineRequest(String roomId) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveInviteRefuse);
        request.roomId = roomId;
        return request;
    }

    /**
     * Posts only the room id, to the path ApiPaths.mLiveEnd; errors are reported under that same
     * path.
     */
    public Observable<BaseResponse> fetchRoomStatus(String roomId) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildRoomStatusRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveEnd));
    }

    private static RoomRequest buildRoomStatusRequest(String roomId) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveEnd);
        request.roomId = roomId;
        return request;
    }

    public Observable<BaseResponse> fetchRoomDetail(String roomId, String targetUid) {
        return Observable.fromCallable((Callable<RoomRequest>) () -> buildRoomDetailRequest(roomId, targetUid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.mLiveTi));
    }

    /**
     * Both ids are set, so the body carries rid and toUid together; a null targetUid is passed
     * through unchanged.
     */
    private static RoomRequest buildRoomDetailRequest(String roomId, String targetUid) throws Exception {
        RoomRequest request = new RoomRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.mLiveTi);
        request.roomId = roomId;
        request.targetUid = targetUid;
        return request;
    }
}
