/*
 * Records a clip of the room's stream and hands it on for upload. initViews ties the record button
 * to startRecord and stopRecord and sets a record listener on the host LivePlayerActivity's
 * player; startRecord starts a one-second tick that shows time and progress and stops at
 * MAX_LENGTH, and the player's onRecordComplete keeps only clips of MIN_LENGTH or more. A kept
 * clip loops in a TXVodPlayer above the done view, whose buttons post a RecordUploadEvent, record
 * again, or post RecordFinishEvent(false). recordStart holds the state: -1 when idle, the start
 * time while recording.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.RecordFinishEvent;
import com.lormedex.feizao.live.RecordUploadEvent;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.live.contract.PlayerContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import tv.guojiang.core.util.ResourceUtils;

/**
 * The room's screen recording: the stream's player records a clip of 3 to 60 seconds, the clip
 * plays back for a look, then goes to upload (RecordUploadEvent) or is recorded again.
 */
public class LiveRecordScreenFirstFragment extends Fragment implements PlayerContract.PlayerView {

    /**
     * 60,000 ms cap, enforced by tick.
     */
    private static final long MAX_LENGTH = 60 * 1000;
    /**
     * 3,000 ms floor, checked in onRecordComplete against the player's own reported length.
     */
    private static final long MIN_LENGTH = 3 * 1000;

    private boolean pkMode;
    /**
     * Set by release so a completion that arrives after the view is gone does nothing.
     */
    private boolean destroyed;
    /**
     * -1 means no recording; otherwise the uptime at which recording began. The record button and
     * pauseRecord branch on it.
     */
    private long recordStart = -1;
    /**
     * Last length from onRecordProgress, used for the minimum-length check.
     */
    private long recordedLength;
    private String videoPath;
    private TXLivePlayer recorder;
    private TXVodPlayer previewPlayer;
    /**
     * On the main looper, so tick can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance so removeCallbacks cancels exactly what postDelayed queued.
     */
    private final Runnable tick = this::tick;
    private View root;
    private TextView statusText;
    private TextView timeText;
    private TextView recordButton;
    private ProgressBar progressBar;
    private TXCloudVideoView preview;

    public static LiveRecordScreenFirstFragment newInstance(String rid, boolean isAnchor, boolean canRecord, int recorded) {
        LiveRecordScreenFirstFragment fragment = new LiveRecordScreenFirstFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putBoolean("canRecord", canRecord);
        args.putInt("recorded", recorded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_live_record_screen, container, false);
        initViews();
        return root;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return getViewLifecycleOwner();
    }

    @Override
    public void initViews() {
        statusText = root.findViewById(R.id.tv_record_status);
        timeText = root.findViewById(R.id.tv_record_time);
        recordButton = root.findViewById(R.id.tv_record);
        progressBar = root.findViewById(R.id.pb_record);
        preview = root.findViewById(R.id.record_preview);
        boolean canRecord = requireArguments().getBoolean("canRecord");
        // When recording is allowed the status shows the "recorded" count; otherwise the limit
        // text, and the button is disabled.
        statusText.setText(canRecord ? getString(R.string.record_count, requireArguments().getInt("recorded"))
                : getString(R.string.record_limit));
        recordButton.setEnabled(canRecord);
        recordButton.setOnClickListener(v -> {
            if (recordStart < 0) {
                startRecord();
            } else {
                stopRecord();
            }
        });
        root.findViewById(R.id.tv_record_close).setOnClickListener(v -> EventBus.getDefault().post(new RecordFinishEvent(false)));
        root.findViewById(R.id.tv_record_again).setOnClickListener(v -> showDoneView(false));
        root.findViewById(R.id.tv_record_upload).setOnClickListener(v -> upload());
        // The host must be a LivePlayerActivity; the player that plays the room's stream is the
        // one that records.
        recorder = ((LivePlayerActivity) requireActivity()).getPlayer();
        recorder.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle param) {
            }

            @Override
            public void onRecordProgress(long milliSecond) {
                recordedLength = milliSecond;
                showRecordTime(milliSecond);
                // Example: 15,000 ms gives 15000 / 60000 = 0.25 of the bar.
                showProgress(Math.min(1f, milliSecond / (float) MAX_LENGTH));
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                if (destroyed) {
                    return;
                }
                // A nonzero result code shows the error view and no clip.
                if (result.retCode != 0) {
                    showErrorView(true);
                } else if (recordedLength < MIN_LENGTH) {
                    // Example: a 2,500 ms clip is deleted and a toast shows; the button is ready
                    // for another try.
                    new File(result.videoPath).delete();
                    showToast(R.string.record_too_short);
                } else {
                    showVideo(result.videoPath);
                }
            }
        });
    }

    private void startRecord() {
        // A nonzero return shows the error view and leaves recordStart at -1, so the next tap
        // tries again.
        if (recorder.startRecord(TXRecordCommon.RECORD_TYPE_STREAM_SOURCE) != 0) {
            showErrorView(true);
            return;
        }
        showErrorView(false);
        showMessage(false);
        // uptimeMillis does not jump when the wall clock is changed.
        recordStart = SystemClock.uptimeMillis();
        recordButton.setText(R.string.record_stop);
        // The first tick comes one second after the start.
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        // Example: at 61,000 ms the length reaches MAX_LENGTH and recording stops; at 30,000 ms
        // the next tick is queued.
        long length = SystemClock.uptimeMillis() - recordStart;
        showRecordTime(length);
        showProgress(Math.min(1f, length / (float) MAX_LENGTH));
        if (length >= MAX_LENGTH) {
            stopRecord();
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Cancels any queued tick first, so a tap and the timer do not both stop the recording.
     */
    private void stopRecord() {
        handler.removeCallbacks(tick);
        recordStart = -1;
        recordButton.setText(R.string.record_start);
        showMessage(true);
        // The player then reports through onRecordComplete, which decides whether the clip is
        // kept.
        recorder.stopRecord();
    }

    private void upload() {
        RecordEventModel model = new RecordEventModel();
        model.path = videoPath;
        model.isVideo = true;
        // The preview stops before the event is posted; the upload button shows only in the done
        // view, after showVideo has made previewPlayer.
        previewPlayer.stopPlay(true);
        EventBus.getDefault().post(new RecordUploadEvent(model));
    }

    @Override
    public void release() {
        // Stops a running recording and detaches the record listener, so the shared player no
        // longer calls back into this fragment.
        destroyed = true;
        handler.removeCallbacks(tick);
        if (recordStart >= 0) {
            recorder.stopRecord();
        }
        recorder.setVideoRecordListener(null);
        if (previewPlayer != null) {
            previewPlayer.stopPlay(true);
        }
    }

    @Override
    public void showToast(int strResId) {
        ResourceUtils.showToast(strResId);
    }

    /** The clip recorded: it plays in the preview. */
    @Override
    public void showVideo(String videoPath) {
        this.videoPath = videoPath;
        // A new player for each kept clip, looping in the preview view.
        previewPlayer = new TXVodPlayer(requireContext());
        previewPlayer.setPlayerView(preview);
        previewPlayer.setLoop(true);
        previewPlayer.startPlay(videoPath);
        showDoneView(true);
    }

    @Override
    public void showProgress(float progress) {
        // Example: 0.25 with a max of 100 sets 25.
        progressBar.setProgress((int) (progress * progressBar.getMax()));
    }

    @Override
    public void showRecordTime(long countDown) {
        long seconds = countDown / 1000;
        // Example: 75,000 ms is 75 s, shown as "01:15".
        timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void showMessage(boolean showMessage) {
        statusText.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorView(boolean isErrorViewShown) {
        root.findViewById(R.id.tv_record_error).setVisibility(isErrorViewShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDoneView(boolean isShow) {
        root.findViewById(R.id.ll_record_done).setVisibility(isShow ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(isShow ? View.GONE : View.VISIBLE);
        preview.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Recording again stops the preview and resets time and progress; videoPath is replaced
        // when the next clip is kept.
        if (!isShow && previewPlayer != null) {
            previewPlayer.stopPlay(true);
            showRecordTime(0L);
            showProgress(0f);
        }
    }

    @Override
    public void onDestroyView() {
        // Release runs before the view is torn down, while the views and player are still held.
        release();
        super.onDestroyView();
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    /**
     * Stops only a running recording; the clip then goes through onRecordComplete as after a tap.
     */
    public void pauseRecord() {
        if (recordStart >= 0) {
            stopRecord();
        }
    }
}
