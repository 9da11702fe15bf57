/*
 * Runs each moment publish as one RxJava chain and reports how it ended to the callback. For
 * pictures, the text is saved to get a moment id, then each file is uploaded in turn under that
 * id. For a video, a signature is fetched and the file is published with TXUGCPublish. Only then
 * is the text saved and the returned cover and video URLs stored on the new moment. An error at
 * any step ends the chain and calls the matching failure method.
 */
package com.lormedex.feizao.dynamic.data;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.basemodule.utils.HashUtils;
import com.lormedex.feizao.dynamic.repository.DynamicRepository;
import com.lormedex.feizao.model.AlbumBean;
import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Publishes a moment: saves its text, then uploads its pictures to it one by one; or uploads its
 * video through the cloud's uploader, then saves its text and the video's address. The callback
 * hears the end.
 */
public class DynamicUploadManager {

    public interface UploadCallback {
        void onUploadSuccess();

        void onPathUploadFailed(String taskId, String path);

        void onAlbumUploadFailed(String taskId, List<AlbumBean> albumBeans);
    }

    private static class SaveRequest extends BaseRequest {
        String content;
    }

    private static class SaveResult {
        String momentId;
    }

    /**
     * There is one shared instance with a single callback field, so a later setCallback replaces
     * the earlier listener.
     */
    private static final DynamicUploadManager INSTANCE = new DynamicUploadManager();

    /**
     * Both upload paths call it without a null check, so it must be set before either one ends.
     */
    private UploadCallback callback;

    public static DynamicUploadManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void uploadAlbums(String content, List<AlbumBean> albums) {
        // A fresh id for each call, handed back only through the failure methods.
        String taskId = UUID.randomUUID().toString();
        // concatMap keeps the order: each file starts only after the previous one finishes, and
        // toList waits for all of them, so success fires once. An empty list still saves the text
        // and then succeeds. Each file is read whole to compute its hash, and a read error fails
        // the chain.
        save(content).concatMap(momentId -> Observable.fromIterable(albums).concatMap(album -> {
            File file = new File(album.path);
            return DynamicRepository.getInstance().uploadVideo(momentId, file, HashUtils.hash(Files.readAllBytes(file.toPath())));
        })).toList().subscribe(done -> callback.onUploadSuccess(), e -> callback.onAlbumUploadFailed(taskId, albums));
    }

    public void uploadVideo(String content, String path) {
        String taskId = UUID.randomUUID().toString();
        DynamicRepository repository = DynamicRepository.getInstance();
        // The steps run strictly in sequence, so the moment is saved only after the video is up; a
        // failed video upload saves nothing.
        repository.getVideoSign()
                .concatMap(sign -> publish(sign.signature, path))
                .concatMap(video -> save(content).concatMap(momentId ->
                        repository.saveVideo(momentId, video.coverURL, video.videoURL, "mp4", "", "")))
                .subscribe(done -> callback.onUploadSuccess(), e -> callback.onPathUploadFailed(taskId, path));
    }

    /** The new moment's id once its text is saved. */
    private Observable<String> save(String content) {
        // fromCallable builds the request only on subscription, so nothing is sent until the chain
        // reaches this step.
        return Observable.fromCallable(() -> {
            SaveRequest request = new SaveRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.momentSave);
            request.content = content;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseConverter<>(SaveResult.class))
                .map(response -> response.data.momentId)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.momentSave));
    }

    /** The cloud's answer once the video is up. */
    private Observable<TXUGCPublishTypeDef.TXPublishResult> publish(String signature, String path) {
        // Turns the listener into a single item: a retCode of 0 emits the result and completes,
        // and any other code errors with descMsg.
        return Observable.create(emitter -> {
            TXUGCPublish publisher = new TXUGCPublish(ResourceUtils.getContext());
            publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    if (result.retCode == 0) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new IllegalStateException(result.descMsg));
                    }
                }
            });
            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = signature;
            param.videoPath = path;
            publisher.publishVideo(param);
        });
    }
}
