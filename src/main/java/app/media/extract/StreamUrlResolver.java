/*
 * Produces a playable URL for one stream format. It tries, in order: a URL already stored on the
 * format, a URL whose signature parameter is at least 50 characters, the "s" value run through the
 * player-script evaluator, a plain "sig" value, and finally the bare URL. Invalid results all
 * share one static ResolveResult.
 */
package app.media.extract;

import app.json.QueryUtils;
import app.json2.JsonObjectWrapper;
import app.storage.StreamFormat;
import app.storage.StreamInfo;
import app.storage.VideoInfo;
import app.storage.VideoInfoImpl;
import app.video.ExtractorContext;
import app.webjs.JsEvaluator;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

public class StreamUrlResolver extends BaseExtractor {
    /**
     * Shared invalid result (valid false, url null); every failure returns this same object, so
     * changing it would affect every caller.
     */
    private static ResolveResult fallbackResult = new ResolveResult();

    public StreamUrlResolver(@NonNull ExtractorContext context) {
        super(context);
    }

    @NonNull
    @WorkerThread
    public ResolveResult resolveStream(@NonNull JsEvaluator evaluator, @NonNull VideoInfo info, @NonNull StreamFormat format) {
        return resolveStream(evaluator, (VideoInfoImpl) info, (StreamInfo) format);
    }

    @NonNull
    @WorkerThread
    public ResolveResult resolveStream(@NonNull JsEvaluator evaluator, @NonNull VideoInfoImpl info, @NonNull StreamInfo format) {
        // A URL stored by an earlier call returns immediately, so a signature computed through the
        // evaluator is reused on later calls.
        if (format.hasUrl()) {
            return resultFor(format.getUrl());
        }

        JsonObjectWrapper streamInfo = QueryUtils.wrapJson(format.getJson());
        String url = streamInfo.getString("url");
        if (TextUtils.isEmpty(url)) {
            return defaultResult();
        }
        // A signature parameter of 50 or more characters counts as already usable, so no "s" or
        // "sig" handling is done.
        if (hasLongSignature(url)) {
            return resultFor(url);
        }
        String s = streamInfo.getString("s");
        if (!TextUtils.isEmpty(s)) {
            // Only this branch stores its result on the format; URLs built from "sig" are rebuilt
            // on each call.
            String signature = evaluator.evaluate(s);
            String signed = appendSignature(url, signature);
            format.setUrl(signed);
            return resultFor(signed);
        }
        String sig = streamInfo.getString("sig");
        if (!TextUtils.isEmpty(sig)) {
            return resultFor(appendSignature(url, sig));
        }
        return resultFor(url);
    }

    @NonNull
    private ResolveResult resultFor(String url) {
        if (TextUtils.isEmpty(url)) {
            return defaultResult();
        }
        ResolveResult result = new ResolveResult();
        result.valid = true;
        result.url = url;
        return result;
    }

    @NonNull
    private String appendSignature(@NonNull String url, @NonNull String signature) {
        // Without a signature the url is returned unchanged
        if (TextUtils.isEmpty(signature)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("signature", signature).build().toString();
    }

    private boolean hasLongSignature(@NonNull String url) {
        String signature = Uri.parse(url).getQueryParameter("signature");
        return signature != null && signature.length() >= 50;
    }

    @NonNull
    private ResolveResult defaultResult() {
        return fallbackResult;
    }
}
