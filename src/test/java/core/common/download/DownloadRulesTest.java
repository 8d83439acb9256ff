package core.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;

import app.NotificationHelper;
import app.storage.VideoInfo;
import app.storage.VideoInfoImpl;
import app.taskqueue.CompletionListener;
import app.taskqueue.QueuedTask;
import app.taskqueue.TaskQueue;
import app.video.ExtractorContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that downloads rest on: the queue's limit, the notification steps and messages. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VideoInfo info = VideoInfoImpl.empty();

    /**
     * A job never finishes by itself. It keeps its listener so the test can end it with
     * onComplete.
     */
    static class Job implements QueuedTask {
        CompletionListener done;

        @Override
        public void start(@NonNull CompletionListener completionListener) {
            done = completionListener;
        }

        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }

    @Test
    public void queueRunsTwoAtOnceAndStartsTheNextWhenOneFinishes() {
        // At most two tasks run at once.
        TaskQueue queue = new TaskQueue(2);
        List<Job> jobs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            jobs.add(new Job());
            queue.submit(jobs.get(i));
        }
        // Submitting does not start anything; tasks start only after resume().
        assertTrue(jobs.get(0).done == null);
        queue.resume();
        assertTrue(jobs.get(0).done != null && jobs.get(1).done != null);
        assertTrue(jobs.get(2).done == null);
        // Ending the second job, not the first, still frees a slot for the third.
        jobs.get(1).done.onComplete();
        assertTrue(jobs.get(2).done != null);
    }

    private DownloadTask task(java.util.concurrent.Executor executor) {
        // Asks for itag 22 from an empty video, which has no streams.
        return new DownloadTask(executor, new DownloadConfig(context, new File("."), new ExtractorContext(), info, new String[]{"22"}));
    }

    @Test
    public void notifiesResolveOnceAndFetchAtStartEachHalfPercentAndEnd() {
        NotificationHelper helper = new NotificationHelper(context);
        // Runnable::run runs the task's work at once on the calling thread.
        DownloadTask task = task(Runnable::run);
        // The helper keeps state per task. Resolve is notified once. Fetch of 1000 is notified at
        // 0, then every 5 bytes (0.5%), then at the end. With an unknown total (-1), progress is
        // not notified.
        assertTrue(helper.shouldNotify(task, TaskStage.Resolve, 0, -1));
        assertFalse(helper.shouldNotify(task, TaskStage.Resolve, 0, -1));
        assertTrue(helper.shouldNotify(task, TaskStage.Fetch, 0, 1000));
        assertFalse(helper.shouldNotify(task, TaskStage.Fetch, 4, 1000));
        assertTrue(helper.shouldNotify(task, TaskStage.Fetch, 5, 1000));
        assertFalse(helper.shouldNotify(task, TaskStage.Fetch, 9, 1000));
        assertTrue(helper.shouldNotify(task, TaskStage.Fetch, 10, 1000));
        assertTrue(helper.shouldNotify(task, TaskStage.Fetch, 1000, 1000));
        assertFalse(helper.shouldNotify(task, TaskStage.Fetch, 500, -1));
    }

    private String message(NotificationHelper helper, DownloadTask task, TaskProgress progress) {
        Notification n = helper.buildNotification(info, task, progress);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void messagePerState() {
        NotificationHelper helper = new NotificationHelper(context);
        CompletionListener none = () -> { };

        // This executor drops the work, so the task stays pending.
        DownloadTask waiting = task(command -> { });
        waiting.start(none);
        assertEquals("Pending", message(helper, waiting, new TaskProgress(TaskStage.Resolve, 0, -1)));
        assertEquals("Downloading", message(helper, waiting, new TaskProgress(TaskStage.Fetch, 5, 10)));

        // The video has no stream for the itag: no address, so the download fails.
        DownloadTask failed = task(Runnable::run);
        failed.start(none);
        assertEquals(DownloadState.Failed, failed.getState());
        assertEquals("Failed", message(helper, failed, failed.getProgress()));

        DownloadTask cancelled = task(Runnable::run);
        // Cancelling before start is reported as Cancelled.
        cancelled.cancel();
        cancelled.start(none);
        assertEquals("Cancelled", message(helper, cancelled, cancelled.getProgress()));
    }
}
