package com.lormedex.feizao.live.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.model.RoomIsPlayingBean;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The live rooms' requests.
 */
public class LiveRepository {

    /** The exposure report of the covers a list showed. */
    public static final String COVER_REPORT = "/room/getOnlineStatus";

    private static final LiveRepository INSTANCE = new LiveRepository();

    public static LiveRepository getInstance() {
        return INSTANCE;
    }

    static class RidRequest extends BaseRequest {
        String rid;
    }

    static class CoverRequest extends BaseRequest {
        String ids;
        String via;
    }

    /** Whether a room is playing now. */
    public Observable<RoomIsPlayingBean> checkRoomPlaying(String rid) {
        return Observable.fromCallable(() -> {
            RidRequest request = new RidRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.roomV5IsPlaying);
            request.rid = rid;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(RoomIsPlayingBean.class)).map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.roomV5IsPlaying));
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
}
