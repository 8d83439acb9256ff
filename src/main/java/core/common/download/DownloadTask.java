package core.common.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import app.json.QueryUtils;
import app.storage.FileNamer;
import app.storage.StreamFormat;
import app.storage.VideoInfo;
import app.taskqueue.CompletionListener;
import app.taskqueue.QueuedTask;
import app.video.Cancelable;
import app.video.ScriptResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download, run by the task queue: it resolves the stream address, then fetches the stream
 * into the download directory. The work runs on the executor; the listener and the queue are told
 * on the main thread, since neither is thread-safe.
 */
public class DownloadTask implements QueuedTask, Cancelable, Runnable {
    private final Executor executor;
    private final DownloadConfig config;
    /**
     * Posts to the main looper, whatever thread the task was built on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String name;
    private DownloadListener listener;
    private Object tag;
    private CompletionListener completion;

    /**
     * Written on the worker and read from the main thread, hence volatile.
     */
    private volatile DownloadState state = DownloadState.Pending;
    private volatile TaskProgress progress;
    private volatile boolean cancelled;
    private volatile File file;
    private volatile String mimeType;

    public DownloadTask(@NonNull Executor executor, @NonNull DownloadConfig config) {
        this.executor = executor;
        this.config = config;
    }

    @Override
    public void start(@NonNull CompletionListener completionListener) {
        // Must be set before the work starts, since run calls it once the work ends.
        completion = completionListener;
        // Running is set before the work is handed over, so isRunning holds as soon as start
        // returns.
        changeState(DownloadState.Running);
        executor.execute(this);
    }

    public void cancel() {
        // Only sets a flag; the fetch loop checks it between buffers, and the resolver, given this
        // task as its Cancelable, can poll it too.
        cancelled = true;
    }

    @Override
    @WorkerThread
    public void run() {
        DownloadState end;
        try {
            end = download();
        } catch (IOException | RuntimeException e) {
            // No connection, a bad address or a broken stream.
            end = DownloadState.Failed;
        }
        // A partial or cancelled file is removed, so only complete downloads stay in the
        // directory.
        if (end != DownloadState.Completed && file != null) {
            file.delete();
        }
        // The end state is posted before the completion, so the listener sees it before the queue
        // is told.
        changeState(end);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completion.onComplete();
            }
        });
    }

    @WorkerThread
    private DownloadState download() throws IOException {
        VideoInfo info = config.info;

        // Resolve: the first itag whose stream address can be had.
        report(TaskStage.Resolve, 0, -1);
        ScriptResolver resolver = new ScriptResolver(config.extractorContext, info, this);
        String url = null;
        StreamFormat format = null;
        // Tried in the config's order; the loop stops at the first itag that yields an address.
        for (String itag : config.itags) {
            url = resolver.decryptSignature(config.context, itag);
            if (url != null) {
                format = info.getStream(itag);
                break;
            }
        }
        // Checked after the loop, so a cancel during the resolve ends as Cancelled, not Failed.
        if (isCancelled()) return DownloadState.Cancelled;
        // format is null when the info has no stream for the itag that resolved.
        if (url == null || format == null) return DownloadState.Failed;

        // Fetch: into the directory, named by the title, or by the id when there is none.
        FileNamer namer = info.getTitleNamer() != null ? info.getTitleNamer() : info.getIdNamer();
        Request request = QueryUtils.buildHeaders(config.extractorContext).url(url).build();
        // A new client per download; execute blocks this worker thread until the response arrives.
        Response response = new OkHttpClient().newCall(request).execute();
        ResponseBody body = response.body();
        try {
            // A non-2xx status ends as Failed before any file is made, so nothing is left to
            // delete.
            if (!response.isSuccessful() || body == null) return DownloadState.Failed;
            MediaType type = body.contentType();
            // Only type/subtype is kept, so "text/html; charset=utf-8" becomes "text/html".
            mimeType = type == null ? null : type.type() + "/" + type.subtype();
            // -1 when the server sends no length; it is passed on as an unknown size.
            long size = body.contentLength();
            // file is set before it is written, so run can delete it if the fetch then fails.
            file = namer.resolveFile(config.directory, format);
            report(TaskStage.Fetch, 0, size);

            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancel stops within one buffer and run
                    // deletes what was written.
                    if (isCancelled()) return DownloadState.Cancelled;
                    out.write(buffer, 0, count);
                    read += count;
                    report(TaskStage.Fetch, read, size);
                }
            } finally {
                // Closed even on a cancel or a write error, before run deletes the file.
                out.close();
            }
            return DownloadState.Completed;
        } finally {
            // Closing the body releases the connection on every return path.
            if (body != null) body.close();
        }
    }

    private void report(final TaskStage stage, final long read, final long size) {
        // Kept for callers who poll getProgress; the listener gets the same values by post.
        progress = new TaskProgress(stage, read, size);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set after the report still
                // receives it.
                if (listener != null) listener.onProgress(DownloadTask.this, stage, read, size);
            }
        });
    }

    private void changeState(final DownloadState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(DownloadTask.this, newState);
            }
        });
    }

    @Override
    public boolean isFinished() {
        // Reads the volatile once, so all three tests see the same state.
        DownloadState s = state;
        return s == DownloadState.Completed || s == DownloadState.Failed || s == DownloadState.Cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRunning() {
        return state == DownloadState.Running;
    }

    @NonNull
    public DownloadState getState() {
        return state;
    }

    @Nullable
    public TaskProgress getProgress() {
        return progress;
    }

    @Nullable
    public File getFile() {
        return file;
    }

    /**
     * The type the server sent for the stream, or null.
     */
    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
