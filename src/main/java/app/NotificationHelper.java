/*
 * Turns download task state into system notifications and decides when progress deserves a new
 * one. TaskListener asks shouldNotify on each progress event. When it agrees, or when the state
 * changes, showNotification gives the task a lasting id through TaskState, builds the content with
 * buildNotification and posts it under the tag "default". The throttling state, the resolved flag
 * and last notified byte count, lives in each task's TaskState, while the id counter lives here.
 */
package app;

import core.common.download.DownloadTask;
import core.common.download.TaskProgress;
import core.common.download.TaskStage;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import app.storage.VideoInfo;

public class NotificationHelper {

    @NonNull
    Context context;
    /**
     * Next id to hand out; starting at 1 keeps 0 free to mean "no id yet" in TaskState.
     */
    private int nextId = 1;

    public NotificationHelper(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Progress in half-percent steps, from 0 to 200: part 512 of total 2048 gives 512*200/2048 =
     * 50.
     */
    private long halfPercentsOf(long part, long total) {
        return part * 100 * 2 / total;
    }

    @NonNull
    private Context getContext() {
        return context;
    }

    /**
     * The title falls back to the video id when the title is empty. A running task shows
     * "downloading" during the Fetch stage and "pending" otherwise. A finished task shows its end
     * state. Any other task gets no text.
     */
    public Notification buildNotification(@NonNull VideoInfo info,
                                          @NonNull DownloadTask task,
                                          @Nullable TaskProgress progress) {

        Context ctx = getContext();
        String title = info.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = info.getId();
        }

        String message = null;
        if (task.isRunning()) {
            if (progress != null) {
                switch (progress.getStage()) {
                    case Fetch:
                        message = ctx.getString(R.string.downloading);
                        break;
                }
            }
            if (message == null) {
                message = ctx.getString(R.string.pending);
            }
        } else if (task.isFinished()) {
            switch (task.getState()) {
                case Completed:
                    message = ctx.getString(R.string.completed);
                    break;
                case Cancelled:
                    message = ctx.getString(R.string.cancelled);
                    break;
                case Failed:
                    message = ctx.getString(R.string.failed);
                    break;
            }
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(0L);

        if (task.isRunning()) {
            if (progress != null && progress.hasSize()) {
                long size = progress.getSize();
                long read = progress.getRead();
                final int notifySize = 10000;
                // Scaled to 10000 steps: 2500 read of 10000 gives 10000*2500/10000 = 2500, a
                // quarter of the bar. Without a known size the bar is indeterminate, and finished
                // tasks get no bar.
                builder.setProgress(notifySize, (int) (notifySize * read / size), false);
            } else {
                builder.setProgress(0, 0, true);
            }
        }

        return builder.build();
    }

    /**
     * The first call for a task takes the next id and stores it in TaskState, so later calls
     * replace the same notification instead of adding new ones.
     */
    public void showNotification(@NonNull VideoInfo info, @NonNull DownloadTask task) {

        NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());

        int id = TaskState.getOrCreate(task).getNotificationId();
        if (id == 0) {
            id = nextId;
            ++this.nextId;
            TaskState.getOrCreate(task).setNotificationId(id);
        }

        Notification notification = createNotification(info, task);

        // A null notification removes the posted one under the same tag and id.
        if (notification != null) {
            manager.notify("default", id, notification);
        } else {
            manager.cancel("default", id);
        }
    }

    /**
     * Resolve notifies only the first time for a task. Fetch notifies at read 0, at read equal to
     * size, or when progress enters a new half-percent step. For example, with size 1000 and last
     * 0, read 4 gives 0, so no notification, and read 5 gives 1, so it notifies. A negative size
     * notifies only at read 0. Other stages never notify.
     */
    public boolean shouldNotify(@NonNull DownloadTask task, @NonNull TaskStage stage, long read, long size) {
        boolean result = false;
        TaskState state = TaskState.getOrCreate(task);
        switch (stage) {
            case Resolve:
                if (!state.isResolved()) {
                    state.setResolved(true);
                    result = true;
                }
                break;
            case Fetch:
                if (read == 0) {
                    result = true;
                } else if (size >= 0) {
                    if (read == size) {
                        result = true;
                    } else if (halfPercentsOf(read, size) > halfPercentsOf(state.getLastProgress(), size)) {
                        state.setLastProgress(read);
                        result = true;
                    }
                }
                break;
        }
        return result;
    }

    public Notification createNotification(@NonNull VideoInfo info,
                                           @NonNull DownloadTask task) {
        return buildNotification(info, task, task.getProgress());
    }

}
