/*
 * Fetches the player script whose URL FormatListParser stored as the VideoInfo description, caches
 * it by URL, and wraps it in a WebJsEvaluator. StreamUrlResolver then uses that evaluator to
 * compute stream signatures. The methods block on network I/O and must run off the main thread. A
 * missing URL, an HTTP failure or an empty body yields a null evaluator.
 */
package app.media.extract;

import app.json.QueryUtils;
import app.storage.VideoInfo;
import app.storage.VideoInfoImpl;
import app.video.ExtractorContext;
import app.webjs.JsEvaluator;
import app.webjs.WebJsEvaluator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class PlayerScriptLoader extends BaseExtractor {
    public PlayerScriptLoader(@NonNull ExtractorContext context) {
        super(context);
    }

    @Nullable
    @WorkerThread
    private String getPlayerScript(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Cache hits skip the network. Only non-null downloads are stored, so a failed fetch is
        // attempted again on the next call.
        if (getCache().contains(url)) {
            return getCache().get(url);
        }
        String script = downloadPlayerScript(url);
        if (script != null) {
            getCache().put(url, script);
        }
        return script;
    }

    @Nullable
    @WorkerThread
    private String downloadPlayerScript(String url) {
        Request request = QueryUtils.buildHeaders(getContext())
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            // Non-2xx responses return null and therefore are never cached.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    @WorkerThread
    public JsEvaluator loadScript(@NonNull VideoInfo info, @NonNull Context context) {
        // The cast requires the VideoInfo to be a VideoInfoImpl; any other implementation throws
        // ClassCastException.
        return loadScript((VideoInfoImpl) info, context);
    }

    @Nullable
    @WorkerThread
    public JsEvaluator loadScript(@NonNull VideoInfoImpl info, @NonNull Context context) {
        String url = info.getDescription();
        String script = getPlayerScript(url);
        // An empty script is treated the same as a failed download.
        if (TextUtils.isEmpty(script)) {
            return null;
        }
        return new WebJsEvaluator(script, context);
    }
}
