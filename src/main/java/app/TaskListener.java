/*
 * Receives progress and state events for every task that AppManager creates and turns them into
 * notifications. Progress events pass through NotificationHelper.shouldNotify to limit how often
 * they fire, while every state change updates the notification. A completed download is also
 * handed to the media scanner.
 */
package app;

import core.common.download.DownloadListener;
import core.common.download.DownloadState;
import core.common.download.DownloadTask;
import core.common.download.TaskStage;

import android.support.annotation.NonNull;
import android.util.Log;

import app.storage.VideoInfo;

class TaskListener implements DownloadListener {

    final AppManager owner;

    TaskListener(AppManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(@NonNull DownloadTask task,
                           @NonNull TaskStage stage,
                           long read, long size) {
        NotificationHelper notifier = owner.getNotifier();
        if (notifier.shouldNotify(task, stage, read, size)) {
            updateNotification(task);
        }
    }

    /**
     * Tasks without a VideoInfo in their TaskState get no notification. createDownload sets it for
     * every task it builds.
     */
    private void updateNotification(@NonNull DownloadTask task) {
        TaskState state = TaskState.getOrCreate(task);
        VideoInfo info = state.getInfo();
        if (info != null) {
            NotificationHelper notifier = owner.getNotifier();
            notifier.showNotification(info, task);
        }
    }

    @Override
    public void onStateChanged(@NonNull DownloadTask task, @NonNull DownloadState state) {
        // The scan starts before the final notification update, and only for the Completed state.
        if (state == DownloadState.Completed) {
            owner.scanMedia(task);
        }
        updateNotification(task);
        Log.d(owner.logTag, task.getName() + " - state: " + state);
    }

}
