package com.lormedex.feizao.live.repository;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.model.http.LivePushAddress;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.feizao.model.RoomIsPlayingBean;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The live room's requests: a room's info, extra info, settings, gifts and activities, the room
 * to swipe to, and whether a room is live. Each answers the payload, on the main thread. Also the
 * report of the room covers a list showed.
 */
public class LiveRepository {

    /** The exposure report of the covers a list showed. */
    public static final String COVER_REPORT = "/room/getOnlineStatus";

    private static final LiveRepository instance = new LiveRepository();

    public static LiveRepository getInstance() {
        return instance;
    }

    /** @param fromRid the room the user comes from, or null */
    public Observable<LiveRoomInfoBean> fetchRoomInfo(String roomId, String fromRid) {
        RoomRequest request = new RoomRequest(roomId);
        request.fromRid = fromRid;
        return call(ApiPaths.roomV5GetInfo, request, LiveRoomInfoBean.class);
    }

    public Observable<LiveRoomExtraInfo> fetchRoomExtraInfo(String roomId) {
        return call(ApiPaths.roomV5GetExtraInfo, new RoomRequest(roomId), LiveRoomExtraInfo.class);
    }

    public Observable<LiveRoomConfig> fetchRoomConfig(String roomId, boolean isAnchor) {
        RoomRequest request = new RoomRequest(roomId);
        request.isAnchor = isAnchor ? 1 : 0;
        return call(ApiPaths.roomV5GetConfig, request, LiveRoomConfig.class);
    }

    public Observable<LiveRoomGifts> fetchRoomGifts(String roomId) {
        return call(ApiPaths.roomV5GetGifts, new RoomRequest(roomId), LiveRoomGifts.class);
    }

    public Observable<LiveRoomActivities> fetchRoomActivities(String roomId) {
        return call(ApiPaths.roomV5GetActivities, new RoomRequest(roomId), LiveRoomActivities.class);
    }

    /** The room after this one, among the followed anchors' rooms when isFollowTab. */
    public Observable<SlideLiveRoom> fetchSlideRoom(String roomId, boolean isFollowTab) {
        RoomRequest request = new RoomRequest(roomId);
        request.isFollow = isFollowTab ? 1 : 0;
        return call(ApiPaths.roomSlideUpOrDown, request, SlideLiveRoom.class);
    }

    /** The anchor's notice of the room. */
    public Observable<BaseResponse> updateAnnouncement(String roomId, String announcement) {
        RoomRequest request = new RoomRequest(roomId);
        request.announcement = announcement;
        return done(ApiPaths.roomUpdateAnnouncement, request);
    }

    /** Whether the user may broadcast: an error with the server's reason when not. */
    public Observable<BaseResponse> canILive() {
        return done(ApiPaths.roomCanILive, new RoomRequest(null));
    }

    /** The user's own room and the address to push its stream to. */
    public Observable<LivePushAddress> requestLiveAddress() {
        return call(ApiPaths.roomRequestLiveAddress, new RoomRequest(null), LivePushAddress.class);
    }

    public Observable<RoomIsPlayingBean> checkRoomPlaying(String roomId) {
        return call(ApiPaths.roomV5IsPlaying, new RoomRequest(roomId), RoomIsPlayingBean.class);
    }

    /** Opens a box of the room; fromRid is the room the user came from. */
    public Observable<LiveOpenBoxBean> openBox(String roomId, String boxId, String fromRid) {
        RoomRequest request = new RoomRequest(roomId);
        request.boxId = boxId;
        request.fromRid = fromRid;
        return call(ApiPaths.roomOpenBox, request, LiveOpenBoxBean.class);
    }

    public Observable<LivePKConfig> fetchPkConfig(String anchorUid) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        return call(ApiPaths.roomV5GetPkConfig, request, LivePKConfig.class);
    }

    /** The rooms playing now whose anchors may be invited to a PK. */
    public Observable<List<com.lormedex.feizao.live.model.OnlineAnchor>> fetchPkRooms() {
        return list(ApiPaths.pkGetPlayingRooms, new RoomRequest(null), com.lormedex.feizao.live.model.OnlineAnchor.class);
    }

    /** Invites the room's anchor to a PK. */
    public Observable<BaseResponse> invitePk(String roomId) {
        return done(ApiPaths.pkInvitePk, new RoomRequest(roomId));
    }

    /** Accepts or refuses the PK the anchor of that uid invited to. */
    public Observable<BaseResponse> dealPkInvite(String inviterUid, boolean accept) {
        RoomRequest request = new RoomRequest(null);
        request.toUid = inviterUid;
        request.accept = accept ? 1 : 0;
        return done(ApiPaths.pkDealInvite, request);
    }

    /** Ends the anchor's PK: first its fight (the result and the punishment), then the punishment. */
    public Observable<BaseResponse> endPk() {
        return done(ApiPaths.pkEndPk, new RoomRequest(null));
    }

    /** The signature to upload a clip recorded in the anchor's room. */
    public Observable<com.lormedex.feizao.dynamic.model.api.VideoSignResult> getRecordUploadSign(String anchorUid) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        return call(ApiPaths.videoRecordGetUploadSign, request, com.lormedex.feizao.dynamic.model.api.VideoSignResult.class);
    }

    /** Keeps the clip uploaded in the anchor's room; answers its share page. */
    public Observable<com.lormedex.feizao.live.model.RecordEventModel> recordUploaded(String anchorUid, String videoId, String videoUrl) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        request.videoId = videoId;
        request.videoUrl = videoUrl;
        return call(ApiPaths.videoRecordUploadSuccess, request, com.lormedex.feizao.live.model.RecordEventModel.class);
    }

    /** The camera effects (stickers) the anchor may use. */
    public Observable<List<LiveBeautyEffect>> getBeautyEffects() {
        return list(ApiPaths.effectIndex, new RoomRequest(null), LiveBeautyEffect.class);
    }

    public Observable<List<LiveGame>> fetchLiveGames(String roomId) {
        return list(ApiPaths.configCenterGameListMenu, new RoomRequest(roomId), LiveGame.class);
    }

    public Observable<List<LiveGift>> fetchGiftList(String roomId) {
        return list(ApiPaths.mfBusinessGiftList, new RoomRequest(roomId), LiveGift.class);
    }

    public Observable<LiveBroadcastCard> fetchBroadcastCard() {
        return call(ApiPaths.roomGetBroadcastCard, new RoomRequest(null), LiveBroadcastCard.class);
    }

    /** Reports the covers shown (anchor or user ids joined by commas) under the list's source. */
    public Observable<BaseResponse> getOnlineStatus(String ids, String via) {
        return Observable.fromCallable(() -> {
            CoverRequest request = new CoverRequest();
            request.url = ApiPaths.toServerUrl(COVER_REPORT);
            request.ids = ids;
            request.via = via;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new BaseResponseConverter());
    }

    private static <T> Observable<List<T>> list(String path, BaseRequest request, Class<T> type) {
        request.url = ApiPaths.toServerUrl(path);
        return ApiClient.getInstance().post(request)
                .compose(new ListResponseConverter<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }

    private static Observable<BaseResponse> done(String path, BaseRequest request) {
        request.url = ApiPaths.toServerUrl(path);
        return ApiClient.getInstance().post(request).compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }

    private static <T> Observable<T> call(String path, BaseRequest request, Class<T> type) {
        request.url = ApiPaths.toServerUrl(path);
        return ApiClient.getInstance().post(request)
                .compose(new DataResponseConverter<>(type))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(path));
    }

    public Observable<List<LiveGift>> getGuardGifts(String anchorUid) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        return list(ApiPaths.roomGetGuardGifts, request, LiveGift.class);
    }

    /** The user's backpack. */
    public Observable<LivePackage> getUserPackage(String roomId) {
        return call(ApiPaths.userPackageGetPackageInfo, new RoomRequest(roomId), LivePackage.class);
    }

    public Observable<LiveHotRank> getHotRank(String anchorUid) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        return call(ApiPaths.roomGetHotRankInfo, request, LiveHotRank.class);
    }

    /** The room's online users, by score. */
    public Observable<List<com.lormedex.feizao.live.model.http.LiveAudience>> getOnlineUsers(String roomId) {
        return list(ApiPaths.roomGetOnlineUsers, new RoomRequest(roomId), com.lormedex.feizao.live.model.http.LiveAudience.class);
    }

    /** A page (from 0) of the room's rank of that type, by score. */
    public Observable<List<com.lormedex.feizao.live.model.LiveRoomRankBean>> getRoomRank(String roomId, String rankType, int page) {
        RankRequest request = new RankRequest(roomId, rankType, page);
        return list(ApiPaths.roomGetRoomRankList, request, com.lormedex.feizao.live.model.LiveRoomRankBean.class);
    }

    /** The room anchor's fans by intimacy, with my place. */
    public Observable<com.lormedex.feizao.live.model.LiveFansRankBean> getFansRank(String roomId, String rankType, int page) {
        return call(ApiPaths.fansList, new RankRequest(roomId, rankType, page), com.lormedex.feizao.live.model.LiveFansRankBean.class);
    }

    private static class RankRequest extends RoomRequest {
        String type;
        int page;

        RankRequest(String rid, String type, int page) {
            super(rid);
            this.type = type;
            this.page = page;
        }
    }

    public Observable<List<LiveAnchorGuard>> getAnchorGuards(String anchorUid) {
        RoomRequest request = new RoomRequest(null);
        request.mid = anchorUid;
        return list(ApiPaths.guardGetModeratorGuards, request, LiveAnchorGuard.class);
    }

    static class CoverRequest extends BaseRequest {
        String ids;
        String via;
    }

    private static class RoomRequest extends BaseRequest {
        String rid;
        String fromRid;
        String mid;
        String boxId;
        Integer isAnchor;
        Integer isFollow;
        String toUid;
        Integer accept;
        String videoId;
        String videoUrl;
        String announcement;

        RoomRequest(String rid) {
            this.rid = rid;
        }
    }
}
