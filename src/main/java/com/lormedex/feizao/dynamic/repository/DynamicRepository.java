/*
 * Wraps each moments and moment-reply endpoint in an RxJava Observable. Every method follows the
 * same chain: fromCallable builds the request object when subscribed, flatMap hands it to
 * ApiClient for get, post or upload, a converter parses the response, map extracts the data where
 * there is any, SchedulerTransformer is applied, and doOnError passes failures to a
 * RequestErrorHandler labelled with that endpoint's path. Because fromCallable is cold, nothing is
 * sent until a caller subscribes, and each subscription sends a new request. Errors still reach
 * the subscriber, since doOnError only observes them.
 */
package com.lormedex.feizao.dynamic.repository;

import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.dynamic.model.LikeResult;
import com.lormedex.feizao.dynamic.model.MomentsResult;
import com.lormedex.feizao.dynamic.model.PromptResult;
import com.lormedex.feizao.dynamic.model.api.ReplyListResult;
import com.lormedex.feizao.dynamic.model.api.VideoSignResult;
import com.lormedex.feizao.dynamic.model.api.VideoUploadRequest;
import com.lormedex.feizao.dynamic.model.api.request.AddReplyRequest;
import com.lormedex.feizao.dynamic.model.api.request.DeleteRequest;
import com.lormedex.feizao.dynamic.model.api.request.DetailRequest;
import com.lormedex.feizao.dynamic.model.api.request.LikeRequest;
import com.lormedex.feizao.dynamic.model.api.request.RepliesRequest;
import com.lormedex.feizao.dynamic.model.api.request.ReplyListRequest;
import com.lormedex.feizao.dynamic.model.api.request.SaveVideoRequest;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.network.response.BaseResponseConverter;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

public class DynamicRepository {
    private static final String TAG = "a";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one instance.
     */
    private static DynamicRepository instance = new DynamicRepository();

    public static DynamicRepository getInstance() {
        return instance;
    }

    /**
     * Uploads a file for an existing moment id, with the file's MD5.
     */
    public Observable<BaseResponse> uploadVideo(final String id, final File file, final String fileMd5) {
        // Sent through ApiClient.upload rather than post so the File travels with the moment id
        // and MD5; BaseResponseConverter emits the whole BaseResponse because no data object is
        // parsed.
        return Observable.fromCallable(new Callable<VideoUploadRequest>() {
            @Override
            public VideoUploadRequest call() throws Exception {
                VideoUploadRequest request = new VideoUploadRequest();
                request.url = ApiPaths.toServerUrl(ApiPaths.momentSave);
                // 设置参数
                request.momentId = id;
                request.fileMd5 = fileMd5;
                // 文件
                request.file = file;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::upload).compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler(ApiPaths.momentSave));
    }

    /**
     * POSTs a request with only a URL set and emits the parsed VideoSignResult; if the response
     * has no data, map returns null, which RxJava 2 turns into an error for the subscriber.
     */
    public Observable<VideoSignResult> getVideoSign() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiPaths.toServerUrl("/moment/videoSign");
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(VideoSignResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/videoSign"));
    }

    /**
     * The six strings go positionally into the SaveVideoRequest constructor, so the argument order
     * here must match that constructor; only the BaseResponse is emitted, with no data extracted.
     */
    public Observable<BaseResponse> saveVideo(final String id, final String thumb, final String iv, final String format, final String musicFile, final String musicMix) {
        return Observable.fromCallable(new Callable<SaveVideoRequest>() {
            @Override
            public SaveVideoRequest call() throws Exception {
                SaveVideoRequest request = new SaveVideoRequest(id, thumb, iv, format, musicFile, musicMix);
                request.url = ApiPaths.toServerUrl("/moment/saveVideo");
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/saveVideo"));
    }

    /**
     * Paging and tab go in the query string of a GET; for tab 1 and page 2 the URL ends in
     * "/moment/list?page=2&tab=1". ListResponseConverter parses the data as a list of DynamicBean,
     * and that list is what subscribers receive.
     */
    public Observable<List<DynamicBean>> getDynamicList(final int tab, final int page) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                String url = ApiPaths.toServerUrl("/moment/list") + "?page=" + page + "&tab=" + tab;
                BaseRequest request = new BaseRequest();
                request.url = url;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseConverter<>(DynamicBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/list"));
    }

    /**
     * GET with no parameters; a response without data ends the stream with an error, because
     * RxJava 2 map rejects a null result.
     */
    public Observable<PromptResult> getPrompt() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiPaths.toServerUrl("/moment/prompt");
                return request;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseConverter<>(PromptResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/prompt"));
    }

    /**
     * userId is concatenated into the query as given, so a null id becomes the text "null". Unlike
     * the other data calls, a missing data object is replaced with an empty MomentsResult, so
     * subscribers get a value instead of a null-mapping error.
     */
    public Observable<MomentsResult> getMoments(final String userId, final int page) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request = new BaseRequest();
                request.url = ApiPaths.toServerUrl("/moment/moments") + "?uid=" + userId + "&page=" + page;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseConverter<>(MomentsResult.class))
                .map(response -> response.data == null ? new MomentsResult() : response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/moments"));
    }

    /**
     * Saves a comment on a moment, or a reply to a comment when replyId is positive, and emits the
     * DynamicCommentBean the server returns for it.
     */
    public Observable<DynamicCommentBean> addReply(final long momentId, final long replyId, final String content) {
        return Observable.fromCallable(new Callable<AddReplyRequest>() {
            @Override
            public AddReplyRequest call() throws Exception {
                AddReplyRequest request = new AddReplyRequest();
                request.url = ApiPaths.toServerUrl("/momentReply/save");
                request.content = content;
                request.momentId = momentId;
                // only a reply to another comment carries its id
                if (replyId > 0) {
                    request.replyId = replyId;
                }
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(DynamicCommentBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/momentReply/save"));
    }

    /**
     * Loads a page of comments for a moment after lastId and emits only the list inside
     * ReplyListResult; a null data object or null list ends the stream with an error instead of an
     * empty list.
     */
    public Observable<List<DynamicCommentBean>> getReplyList(final long id, final long lastId) {
        return Observable.fromCallable(new Callable<ReplyListRequest>() {
            @Override
            public ReplyListRequest call() throws Exception {
                String url = ApiPaths.toServerUrl("/momentReply/list");
                ReplyListRequest request = new ReplyListRequest();
                request.url = url;
                request.momentId = id;
                request.lastId = lastId;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(ReplyListResult.class))
                .map(response -> response.data.list)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/momentReply/list"));
    }

    /**
     * Same response type as getReplyList, but emits the whole ReplyListResult for the replies
     * under one comment, so callers also see any fields beside the list.
     */
    public Observable<ReplyListResult> getReplies(final long momentId, final long replyId) {
        return Observable.fromCallable(new Callable<RepliesRequest>() {
            @Override
            public RepliesRequest call() throws Exception {
                String url = ApiPaths.toServerUrl("/momentReply/replylist");
                RepliesRequest request = new RepliesRequest();
                request.url = url;
                request.momentId = momentId;
                request.replyId = replyId;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(ReplyListResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/momentReply/replylist"));
    }

    /**
     * The type value is sent unchanged; this method does not check its range or meaning. The
     * emitted LikeResult is the server's parsed data.
     */
    public Observable<LikeResult> likeMoment(final long momentId, final int type) {
        return Observable.fromCallable(new Callable<LikeRequest>() {
            @Override
            public LikeRequest call() throws Exception {
                LikeRequest request = new LikeRequest();
                request.url = ApiPaths.toServerUrl("/moment/like");
                request.momentId = momentId;
                request.type = type;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(LikeResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/like"));
    }

    /**
     * Fetches one moment by id with a POST and emits its DynamicDetailBean; a missing data object
     * surfaces as a stream error.
     */
    public Observable<DynamicDetailBean> getDynamicDetail(final long id) {
        return Observable.fromCallable(new Callable<DetailRequest>() {
            @Override
            public DetailRequest call() throws Exception {
                DetailRequest request = new DetailRequest();
                request.url = ApiPaths.toServerUrl("/moment/view");
                request.momentId = id;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(DynamicDetailBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/view"));
    }

    /**
     * Emits the BaseResponse, so callers must check its contents themselves to know whether the
     * delete succeeded.
     */
    public Observable<BaseResponse> deleteMoment(final long id) {
        return Observable.fromCallable(new Callable<DeleteRequest>() {
            @Override
            public DeleteRequest call() throws Exception {
                DeleteRequest request = new DeleteRequest();
                request.url = ApiPaths.toServerUrl("/moment/delete");
                request.id = id;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/moment/delete"));
    }

    /**
     * Reuses DeleteRequest with the reply id and differs from deleteMoment only in the endpoint
     * path, which also labels the error handler.
     */
    public Observable<BaseResponse> deleteMomentReply(final long id) {
        return Observable.fromCallable(new Callable<DeleteRequest>() {
            @Override
            public DeleteRequest call() throws Exception {
                DeleteRequest request = new DeleteRequest();
                request.url = ApiPaths.toServerUrl("/momentReply/delete");
                request.id = id;
                return request;
            }
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseConverter())
                .compose(new SchedulerTransformer())
                .doOnError(new RequestErrorHandler("/momentReply/delete"));
    }
}
