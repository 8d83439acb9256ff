/*
 * Fetches video info through the embed page. loadInfoLink downloads the embed page for an id, and
 * parseInfoLink uses the configured sts regex to build the video-info request URL. fetchVideoInfo
 * then downloads that URL, and parseVideoInfo decodes the body as a query string into a
 * ParseResult for FormatListParser.buildFormats. The StreamLink from the first step is the only
 * state passed to the second, and a null link gives an unsuccessful result straight away.
 */
package app.media.extract;

import app.json.QueryUtils;
import app.video.ExtractorContext;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.code.regexp.Matcher;

import java.io.IOException;

import org.json.JSONObject;

public class VideoPageLoader extends BaseExtractor {
    public VideoPageLoader(@NonNull ExtractorContext context) {
        super(context);
    }

    @Nullable
    @WorkerThread
    public StreamLink loadInfoLink(@NonNull String id) {
        // The embed page address comes from the site config.
        Uri uri = Uri.parse(getSiteConfig().embedUrl)
                .buildUpon()
                .appendPath(id)
                .build();
        Request request = QueryUtils.buildHeaders(getContext())
                .url(uri.toString())
                .build();
        OkHttpClient client = new OkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            // Only a successful response is parsed; other status codes and I/O errors both produce
            // null.
            if (response.isSuccessful()) {
                return parseInfoLink(id, response.body().string());
            }
            response.close();
        } catch (IOException e) {
            // Ignored, no link is returned
        }
        return null;
    }

    @Nullable
    public StreamLink parseInfoLink(@NonNull String id, @NonNull String response) {
        // Group 1 of the sts regex must capture the value; without a match no link is built.
        Matcher matcher = getPatternFactory().compile(getSiteConfig().stsRegex, 0).matcher(response);
        if (matcher.find()) {
            String sts = matcher.group(1);
            // The info URL carries the id, an eurl made by substituting the id into apiUrlTemplate
            // with String.format, and the captured sts value.
            Uri infoUri = Uri.parse(getSiteConfig().videoInfoUrl).buildUpon()
                    .appendQueryParameter("video_id", id)
                    .appendQueryParameter("eurl", String.format(getSiteConfig().apiUrlTemplate, id))
                    .appendQueryParameter("sts", sts)
                    .build();
            StreamLink link = new StreamLink();
            link.uri = infoUri;
            return link;
        }
        return null;
    }

    @NonNull
    @WorkerThread
    public ParseResult fetchVideoInfo(@Nullable StreamLink link) {
        if (link == null) {
            return emptyResult();
        }
        Request request = QueryUtils.buildHeaders(getContext())
                .url(link.uri.toString())
                .build();
        OkHttpClient client = new OkHttpClient();
        try {
            // The status code is not checked here, so any body, including an error page, is parsed
            // and judged only by whether it yields parameters.
            return parseResponse(client.newCall(request).execute());
        } catch (IOException e) {
            return emptyResult();
        }
    }

    @NonNull
    private ParseResult parseResponse(Response response) throws IOException {
        return parseVideoInfo(response.body().string());
    }

    @NonNull
    public ParseResult parseVideoInfo(String body) {
        // A body with no query parameters gives an empty object, which counts as failure, so
        // buildFormats then returns empty formats.
        JSONObject json = QueryUtils.parseQuery(body);
        if (json.length() == 0) {
            return emptyResult();
        }
        ParseResult result = new ParseResult();
        result.success = true;
        result.info = new JsonWrapper(json);
        return result;
    }

    @NonNull
    private ParseResult emptyResult() {
        ParseResult result = new ParseResult();
        result.success = false;
        return result;
    }
}
