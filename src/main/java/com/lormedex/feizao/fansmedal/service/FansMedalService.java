package com.lormedex.feizao.fansmedal.service;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.DataResponse;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The user's fans medals: the list, and wearing or taking one off.
 */
public class FansMedalService {

    private static final FansMedalService instance = new FansMedalService();

    public static FansMedalService getInstance() {
        return instance;
    }

    public Observable<FansMedalListBean> fetchFansMedalList(String uid, int page, int pageSize) {
        MedalRequest request = new MedalRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.fansList);
        request.uid = uid;
        request.page = page;
        request.pageSize = pageSize;
        return ApiClient.getInstance().post(request)
                .compose(new DataResponseConverter<>(FansMedalListBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.fansList));
    }

    /** Wears the medal (adorn) or takes it off. */
    public Observable<DataResponse<FansMedalBean>> saveFansMedal(String uid, boolean adorn, String medalId) {
        MedalRequest request = new MedalRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.fansSetMedal);
        request.uid = uid;
        request.medalId = medalId;
        request.adorn = adorn ? 1 : 0;
        return ApiClient.getInstance().post(request)
                .compose(new DataResponseConverter<>(FansMedalBean.class))
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.fansSetMedal));
    }

    private static class MedalRequest extends BaseRequest {
        String uid;
        String medalId;
        Integer adorn;
        Integer page;
        Integer pageSize;
    }
}
