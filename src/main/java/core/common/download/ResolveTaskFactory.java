package core.common.download;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import app.storage.VideoInfo;
import app.video.ScriptResolver;

/**
 * Runs ScriptResolver.resolveInfo off the main thread and hands its result to the callback on the
 * main thread.
 */
public class ResolveTaskFactory {

    @NonNull
    public static AsyncTask<Void, Void, VideoInfo> create(@NonNull ScriptResolver resolver,
                                                          @NonNull ResolveCallback callback) {
        // Returned unstarted; the caller runs execute, which AsyncTask requires on the main
        // thread.
        return new ResolveTask(resolver, callback);
    }

    static class ResolveTask extends AsyncTask<Void, Void, VideoInfo> {
        final ScriptResolver resolver;
        final ResolveCallback callback;

        ResolveTask(ScriptResolver resolver, ResolveCallback callback) {
            this.resolver = resolver;
            this.callback = callback;
        }

        @Override
        protected VideoInfo doInBackground(Void... params) {
            // Whatever resolveInfo returns, null included, is passed on as it is.
            return resolver.resolveInfo();
        }

        @Override
        protected void onPostExecute(VideoInfo info) {
            // Not reached when the AsyncTask itself is cancelled; onCancelled runs then instead.
            callback.onResolved(info);
        }
    }
}
