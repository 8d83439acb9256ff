/*
 * Per-task data kept in a DownloadTask's tag: notification id, last notified byte count, video
 * info and whether the resolve stage was announced. NotificationHelper and TaskListener read and
 * write it, and createDownload fills the info.
 */
package app;

import android.support.annotation.NonNull;

import core.common.download.DownloadTask;
import app.storage.VideoInfo;

public class TaskState {


    /**
     * 0 until NotificationHelper.showNotification assigns the first free id.
     */
    private int notificationId;
    /**
     * Bytes read at the last notified half-percent step; shouldNotify compares new reads against
     * it.
     */
    private long lastProgress;
    private VideoInfo info;
    private boolean resolved;


    /**
     * Attaches a new state on first use and returns the same object afterwards. The tag must be
     * null or a TaskState, or the cast throws.
     */
    public static TaskState getOrCreate(@NonNull DownloadTask task) {
        TaskState state = (TaskState) task.getTag();
        if (state == null) {
            state = new TaskState();
            task.setTag(state);
        }
        return state;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setLastProgress(long lastProgress) {
        this.lastProgress = lastProgress;
    }

    public void setInfo(VideoInfo info) {
        this.info = info;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public VideoInfo getInfo() {
        return info;
    }

    public boolean isResolved() {
        return resolved;
    }

    public long getLastProgress() {
        return lastProgress;
    }

}
