/*
 * Builds the home list's requests and turns each answer into beans through the shared ApiClient.
 * Each method builds its request inside fromCallable, so nothing is sent until the caller
 * subscribes, and a new subscription sends a new request. Anchor pages and the live recommendation
 * use one request shape, built by rooms. They differ in the path and in whether the answer's data
 * is read as a list or as one object. Errors go to a RequestErrorHandler named by the path, and
 * doOnError still passes them on to the subscriber.
 */
package com.lormedex.feizao.common.http;

import com.google.gson.annotations.SerializedName;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.home.bean.BannerItem;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.LiveRecommendBean;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.request.QueryRequest;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.network.response.ListResponseConverter;

/**
 * The home list's requests: banners, and anchors by page and type (1 hot, 2 recommended).
 */
public class RecommendRepository {

    private static final RecommendRepository INSTANCE = new RecommendRepository();

    public static RecommendRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the query fields of an anchor request. The annotation sends count under the name
     * pageSize; the other fields use their own names.
     */
    static class RoomsRequest extends QueryRequest {
        int page;
        String tag;
        int type;
        @SerializedName("pageSize")
        int count;
    }

    public Observable<List<BannerItem>> fetchBanners() {
        return Observable.fromCallable(() -> {
            // A bare QueryRequest: the banner request carries nothing but its url.
            BaseRequest request = new QueryRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.indexFocusActivity);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseConverter<>(BannerItem.class)).map(response -> response.data)
                .doOnError(new RequestErrorHandler(ApiPaths.indexFocusActivity));
    }

    /** A page of anchors; a count of 0 leaves the page size to the server. */
    public Observable<List<AnchorBean>> fetchAnchors(int page, String tag, int type, int count) {
        return Observable.fromCallable(() -> rooms(ApiPaths.roomGetRooms, page, tag, type, count))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseConverter<>(AnchorBean.class)).map(response -> response.data)
                .doOnError(new RequestErrorHandler(ApiPaths.roomGetRooms));
    }

    /**
     * Sends the same query as fetchAnchors to the recommend path. Here the answer's data is a
     * single LiveRecommendBean rather than a list.
     */
    public Observable<LiveRecommendBean> fetchLive(int page, String tag, int type, int count) {
        return Observable.fromCallable(() -> rooms(ApiPaths.roomGetRecommend, page, tag, type, count))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseConverter<>(LiveRecommendBean.class)).map(response -> response.data)
                .doOnError(new RequestErrorHandler(ApiPaths.roomGetRecommend));
    }

    /**
     * Copies each argument into the request as given. A null tag is passed on unchanged, and page,
     * type and count are not range-checked.
     */
    private static RoomsRequest rooms(String path, int page, String tag, int type, int count) {
        RoomsRequest request = new RoomsRequest();
        request.url = ApiPaths.toServerUrl(path);
        request.page = page;
        request.tag = tag;
        request.type = type;
        request.count = count;
        return request;
    }
}
