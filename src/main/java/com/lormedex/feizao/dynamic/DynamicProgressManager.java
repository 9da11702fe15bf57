/*
 * Tracks one moment upload at a time and shows it as a simulated percentage. startPath or
 * startAlbums records the task and starts a Handler tick every 500 ms that raises progress.
 * DynamicUploadManager's callback, registered by start, ends the run through onSuccess or
 * onFailure. Every change is pushed to all registered ProgressListeners, and a listener added
 * later receives the current values at once. The Handler is built in the constructor with no
 * Looper argument, so ticks run on the Looper of the thread that first calls getInstance.
 */
package com.lormedex.feizao.dynamic;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lormedex.feizao.dynamic.data.DynamicUploadManager;
import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态上传进度管理
 */
public class DynamicProgressManager {


    /**
     * Receives the state, the type, the path field and the progress from 0 to 100. The state is
     * one of the STATE_ constants, or the -1 and 0 sent by startAlbums, startPath and reset.
     */
    public interface ProgressListener {
        void onProgress(int state, int type, String path, int progress);
    }

    public static final int STATE_IDLE = -1;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    public static final int TYPE_ALBUM_LIST = 1;
    public static final int TYPE_PATH = 2;

    /**
     * 上传状态
     */
    private int state;

    /**
     * 进度
     */
    private int progress;

    /**
     * 路径
     */
    private String path;

    /**
     * 集合
     */
    private List<AlbumBean> albums;

    private String albumId;

    private int type;

    private static DynamicProgressManager instance;

    private List<ProgressListener> listeners;

    /**
     * Re-launches the stored task from saved fields, then registers the upload callback that will
     * end the run. TYPE_PATH reuses path; any other type, including 0 after reset, goes through
     * startAlbums with TYPE_ALBUM_LIST.
     */
    public void start() {
        if(type == TYPE_PATH) {
            startPath(path,type);
        } else {
            startAlbums(albums, albumId, TYPE_ALBUM_LIST);
        }
        observeTasks();
    }

    /**
     * Stops ticking and sends listeners state 0 and progress 0, with the old type and path, before
     * every field is cleared.
     */
    public void reset() {
        progressHandler.removeMessages(1);
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(0, type, path, 0);
            }
        }
        this.state = 0;
        this.progress = 0;
        this.path = null;
        this.type = 0;
        this.albums = null;
        this.albumId = null;
    }

    public static DynamicProgressManager getInstance() {
        if (instance == null) {
            synchronized (DynamicProgressManager.class) {
                if (instance == null) {
                    instance = new DynamicProgressManager();
                }
            }
        }
        return instance;
    }

    private DynamicProgressManager() {
    }

    public boolean isRunning() {
        return this.state == STATE_RUNNING;
    }

    public void addListener(ProgressListener progressListener) {
        if(listeners == null) {
            this.listeners = new ArrayList<>();
        }
        listeners.add(progressListener);
        // Replays the current values immediately, so a late listener shows the same progress as
        // the others.
        progressListener.onProgress(state, type, path, progress);
    }

    public void removeListener(ProgressListener progressListener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(progressListener);
            // An emptied list is dropped to null; every notifying loop checks for null before
            // iterating.
            if(listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    public void startAlbums(List<AlbumBean> albums,String albumId,int type) {
        this.state = STATE_RUNNING;
        this.albumId = albumId;
        this.albums = albums;
        this.progress = 0;
        this.type = type;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                // Listeners get -1 and progress 0 here while the stored state is STATE_RUNNING, so
                // isRunning is already true although the first notification reports -1.
                progressListener.onProgress(-1, type, path, 0);
            }
        }
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    public void startPath(String path , int type) {
        this.state = STATE_RUNNING;
        this.path = path;
        this.progress = 0;
        this.type = type;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(-1, type, path, 0);
            }
        }
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    public void onSuccess() {
        this.state = STATE_SUCCESS;
        // Progress reaches 100 only here; the simulated ticks never pass 99.
        this.progress = 100;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(state, type, path, progress);
            }
        }
        progressHandler.removeMessages(1);
    }

    public void onFailure() {
        // progress keeps its last simulated value, so listeners see where the bar stopped.
        state = STATE_FAILED;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(state, type, path, progress);
            }
        }
        progressHandler.removeMessages(1);
    }

    /**
     * 模拟上传进度，最多到99
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // From 0, six ticks of +10 reach 60, four of +5 reach 80, then nineteen of +1
                // reach 99. That is 29 ticks, about 14.5 seconds at 500 ms each, after which
                // progress stays at 99.
                if (progress < 60) {
                    progress += 10;
                } else if (progress < 80) {
                    progress += 5;
                } else if (progress < 99) {
                    progress += 1;
                }
                if(progress >= 99) {
                    progress = 99;
                }
                if (listeners != null && listeners.size() > 0) {
                    for (ProgressListener progressListener : listeners) {
                        progressListener.onProgress(state, type, path, progress);
                    }
                }
                // Reposts itself without end; only onSuccess, onFailure, reset or a restart remove it.
                progressHandler.sendEmptyMessageDelayed(1, 500);

            }
        }
    };

    private void observeTasks() {
        // Replaces any callback set earlier on the upload manager. Path and album failures both
        // end in onFailure, and their task id and payload are ignored.
        DynamicUploadManager.getInstance().setCallback(new DynamicUploadManager.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                onSuccess();
            }

            @Override
            public void onPathUploadFailed(String taskId, String path) {
                onFailure();
            }

            @Override
            public void onAlbumUploadFailed(String taskId, List<AlbumBean> albumBeans) {
                onFailure();
            }
        });
    }
}
