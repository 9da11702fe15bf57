/*
 * Uploads a recorded clip and, once it is stored, passes it on for sharing. onCreateView first
 * asks LiveRepository for an upload signature for the anchor. publish then gives that signature
 * and the clip's path to a TXUGCPublish, whose listener writes the upload percent to progressText.
 * A zero retCode leads to recordUploaded, and its result is posted as a RecordShareEvent with the
 * local path and isVideo set. The cancelled flag is set by the cancel button and checked at each
 * later step, so an upload stops short of later steps once cancel is pressed.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.dynamic.model.api.VideoSignResult;
import com.lormedex.feizao.live.RecordFinishEvent;
import com.lormedex.feizao.live.RecordShareEvent;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.network.exception.ApiException;

/**
 * A recorded clip going up: the anchor's room signs the upload, the cloud's uploader takes the
 * file with its progress, the room keeps the clip and answers its share page (RecordShareEvent).
 */
public class LiveUploadRecordVideoFragment extends Fragment {

    private TextView progressText;
    /**
     * Set only by the cancel button and never cleared; publish, progress and completion each
     * return early once it is true.
     */
    private boolean cancelled;
    /**
     * Stays null until the signature arrives, which is why the cancel button checks it before
     * calling canclePublish.
     */
    private TXUGCPublish publisher;

    public static LiveUploadRecordVideoFragment newInstance(RecordEventModel model, String anchorId, boolean isAnchor) {
        LiveUploadRecordVideoFragment fragment = new LiveUploadRecordVideoFragment();
        Bundle args = new Bundle();
        args.putString("path", model.path);
        args.putString("anchorId", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_upload_record, container, false);
        progressText = view.findViewById(R.id.tv_upload_progress);
        view.findViewById(R.id.tv_upload_cancel).setOnClickListener(v -> {
            cancelled = true;
            if (publisher != null) {
                publisher.canclePublish();
            }
            // The finish event is posted even when no upload has started, for example while the
            // signature request is still pending.
            EventBus.getDefault().post(new RecordFinishEvent(false));
        });
        String anchorId = requireArguments().getString("anchorId");
        LiveRepository.getInstance().getRecordUploadSign(anchorId).subscribe(new ApiObserver<VideoSignResult>() {
            @Override
            public void onSuccess(VideoSignResult sign) {
                publish(anchorId, sign.signature);
            }

            @Override
            public boolean onApiError(ApiException e) {
                // On a signature failure the error text takes the place of the progress, and no
                // upload starts.
                progressText.setText(e.getMessage());
                return false;
            }
        });
        return view;
    }

    private void publish(String anchorId, String signature) {
        // The signature can arrive after a cancel or after the fragment has left its activity;
        // returning here keeps requireContext from running without a host.
        if (cancelled || !isAdded()) {
            return;
        }
        publisher = new TXUGCPublish(requireContext());
        publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (cancelled || !isAdded()) {
                    return;
                }
                // The percent is computed in long arithmetic before the int cast: 512 of 2048
                // bytes gives 512*100/2048 = 25.
                progressText.setText(getString(R.string.record_uploading, (int) (uploadBytes * 100 / totalBytes)));
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // After a cancel the result is dropped, so neither the failure text nor the
                // recordUploaded call follows.
                if (cancelled) {
                    return;
                }
                // Any non-zero retCode counts as a failure; the failure text stays and no retry is
                // made.
                if (result.retCode != 0) {
                    progressText.setText(R.string.record_upload_fail);
                    return;
                }
                LiveRepository.getInstance().recordUploaded(anchorId, result.videoId, result.videoURL)
                        .subscribe(new ApiObserver<RecordEventModel>() {
                            @Override
                            public void onSuccess(RecordEventModel model) {
                                // The path kept in the arguments is copied onto the returned model
                                // and isVideo is set, so the share event also carries the local
                                // clip.
                                model.path = requireArguments().getString("path");
                                model.isVideo = true;
                                EventBus.getDefault().post(new RecordShareEvent(model));
                            }
                        });
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = requireArguments().getString("path");
        // The listener is attached before this call, so progress and completion callbacks reach
        // it.
        publisher.publishVideo(param);
    }
}
