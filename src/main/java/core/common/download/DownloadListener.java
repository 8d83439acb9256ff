package core.common.download;

import android.support.annotation.NonNull;

/**
 * Told on the main thread of each progress step and state change of a download.
 */
public interface DownloadListener {
    /**
     * @param size the stream's size, or -1 when it is unknown
     */
    void onProgress(@NonNull DownloadTask task, @NonNull TaskStage stage, long read, long size);

    /**
     * Called with Running when the task starts and once more with its end state.
     */
    void onStateChanged(@NonNull DownloadTask task, @NonNull DownloadState state);
}
