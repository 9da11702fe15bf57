/*
 * Sends the social requests made from a room through one shared instance that is created eagerly.
 * checkCanChat posts the anchor's uid and unwraps the response's data into a ChatResult. It runs
 * the stream on the scheduling set by SchedulerTransformer. Errors pass through
 * RequestErrorHandler on their way to the subscriber.
 */
package com.lormedex.feizao.social.service;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.social.model.ChatResult;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The social requests a room makes.
 */
public class SocialService {

    private static final SocialService instance = new SocialService();

    public static SocialService getInstance() {
        return instance;
    }

    /** Whether the user may chat in the anchor's room. */
    public Observable<ChatResult> checkCanChat(String anchorUid) {
        ChatRequest request = new ChatRequest();
        request.url = ApiPaths.toServerUrl(ApiPaths.socialCanChat);
        request.uid = anchorUid;
        return ApiClient.getInstance().post(request)
                .compose(new DataResponseConverter<>(ChatResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.socialCanChat));
    }

    /**
     * The request body: the base request fields plus the uid of the anchor.
     */
    private static class ChatRequest extends BaseRequest {
        String uid;
    }
}
