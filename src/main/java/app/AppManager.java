/*
 * Holds one process-wide object that owns the download queue, the shared thread pool, the
 * extractor context and the notification helper, and builds download tasks and ad objects for the
 * activity. MainActivity must call init before anything else, because init stores the context that
 * the ad, scan and interstitial code read. createDownload connects each new task to a single
 * shared TaskListener and attaches a TaskState that carries its VideoInfo. enqueue then hands the
 * task to the queue. The listener reports back through getNotifier and scanMedia.
 */
package app;

import core.common.download.DownloadConfig;
import core.common.download.DownloadListener;
import core.common.download.DownloadTask;
import app.taskqueue.TaskQueue;
import app.video.ExtractorContext;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.storage.StreamFormat;
import app.storage.VideoInfo;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import common.awssnspush.PushNotification;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class that is responsible for managing instances for the app.
 */
public class AppManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static AppManager instance = new AppManager();

    /**
     * Log tag that InterstitialListener, ScanCompletedListener, StartDownloadTask and TaskListener
     * read directly.
     */
    String logTag = "AppCtx";

    /**
     * Set by init to whatever context is passed in. MainActivity passes itself, and
     * InterstitialListener casts this field back to MainActivity, so it must hold that activity.
     * It is null until init runs.
     */
    Context appContext;

    private File downloadDir;
    private TaskQueue taskQueue;
    private NotificationHelper notifier;

    private Executor executor;
    private ExtractorContext extractorContext;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * May return null, in which case createDownload falls back to the public Movies directory.
     */
    @Nullable
    public File getDownloadDir() {
        return downloadDir;
    }

    /**
     * Marked non-null, but it returns null until init has run, so loadBannerAd, createInterstitial
     * and scanMedia need init to come first.
     */
    @NonNull
    private Context getAppContext() {
        return appContext;
    }

    /**
     * One listener serves every task created here; it keeps no per-task data itself and looks each
     * task's data up through TaskState.
     */
    private DownloadListener listener = new TaskListener(this);

    /**
     * Builds a task but does not start it; the caller passes it to enqueue. The task downloads the
     * single itag of the chosen format into the root directory. For example, info id "abc" and
     * itag "22" give the task name "abc - 22", which TaskListener logs on state changes.
     */
    public DownloadTask createDownload(@NonNull Context ctx,
                                       @NonNull VideoInfo info,
                                       @NonNull StreamFormat format) {

        File rootDir = getDownloadDir();
        if (rootDir == null) {
            rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        }
        rootDir.mkdirs();

        DownloadConfig config = new DownloadConfig(
                ctx,
                rootDir,
                getExtractorContext(),
                info,
                new String[]{format.getItag()});

        DownloadTask task = new DownloadTask(getExecutor(), config);

        task.setName(info.getId() + " - " + format.getItag());
        task.setListener(listener);

        // Attaching the VideoInfo here is what lets TaskListener.updateNotification show anything;
        // a task without it gets no notifications.
        TaskState state = TaskState.getOrCreate(task);
        state.setInfo(info);

        return task;
    }

    /**
     * Returns null when the interstitial id resource is empty, so callers must check for null
     * before loading or showing.
     */
    public MoPubInterstitial createInterstitial(@NonNull Activity activity) {
        String id = getAppContext().getString(R.string.mopub_interstitial_id);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        MoPubInterstitial result = new MoPubInterstitial(activity, id);
        // The dismiss listener is what queues the download after an ad, so every interstitial made
        // here needs it.
        result.setInterstitialAdListener(new InterstitialListener(this));
        return result;
    }

    /**
     * Always resumes the shared queue before submitting, so the queue is resumed even when it was
     * paused.
     */
    public void enqueue(@NonNull DownloadTask task) {
        TaskQueue queue = getTaskQueue();
        queue.resume();
        queue.submit(task);
    }

    /**
     * The queue allows 2 concurrent downloads. Because the pool's queue is unbounded, it never
     * grows past its 5 core threads; the max of 128 is never reached. A recreated activity calls
     * this again and keeps the queue and pool that are already running.
     */
    void init(@NonNull Context ctx) {
        appContext = ctx;
        if (taskQueue == null) taskQueue = new TaskQueue(2);
        final int alwaysActive = 5;
        final int maxActive = 128;
        final int keepAliveTime = 10;
        if (executor == null) executor = new ThreadPoolExecutor(
                alwaysActive,
                maxActive,
                keepAliveTime,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        // Unlike the queue and the pool, the extractor context and the notifier are rebuilt on
        // every init call.
        extractorContext = new ExtractorContext();
        notifier = new NotificationHelper(ctx.getApplicationContext());
    }

    /**
     * A null view is ignored. An empty banner id hides the view instead of loading, so no blank ad
     * space is left.
     */
    public void loadBannerAd(@Nullable MoPubView ad) {
        if (ad == null) {
            return;
        }

        String id = getAppContext().getString(R.string.mopub_banner_id);
        if (TextUtils.isEmpty(id)) {
            ad.setVisibility(View.GONE);
        } else {
            ad.setAdUnitId(id);
            ad.loadAd();
        }
    }

    public Executor getExecutor() {
        return executor;
    }

    public void initPush(@NonNull Activity activity) {
        PushNotification.register(activity);
    }

    /**
     * Does nothing when the task has no file. When the task reports no MIME type, the type is
     * guessed from the file extension: "/x/clip.mp4" gives "mp4" and the type mapped to it. An
     * unknown extension leaves mime as null, and the scan still runs.
     */
    void scanMedia(@NonNull DownloadTask task) {
        File file = task.getFile();
        if (file != null) {
            String mime = task.getMimeType();
            if (mime == null) {
                String urlString = Uri.fromFile(file).toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(urlString);
                if (extension != null) {
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    mime = mimeTypeMap.getMimeTypeFromExtension(extension);
                }
            }

            String[] paths = {file.getAbsolutePath()};
            String[] mimes = {mime};

            Context context = getAppContext();

            // Scans exactly one path; the completion listener only logs the result.
            MediaScannerConnection.scanFile(
                    context,
                    paths,
                    mimes,
                    new ScanCompletedListener(this, paths, mimes)
            );

        }
    }

    public void destroyBannerAd(@Nullable MoPubView ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public ExtractorContext getExtractorContext() {
        return extractorContext;
    }

    public NotificationHelper getNotifier() {
        return notifier;
    }
}
