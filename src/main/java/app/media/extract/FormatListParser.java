/*
 * Turns parsed video-info JSON into a VideoInfo. It reads the title and two encoded stream maps
 * from the "args" object, searching the whole object when those keys are empty, and splits each
 * map into StreamInfo entries. The player script URL is taken from "assets", checked against the
 * site's player regex and stored as the VideoInfo description, where PlayerScriptLoader later
 * reads it. Each failure path returns VideoInfoImpl.empty() rather than null.
 */
package app.media.extract;

import app.json.QueryUtils;
import app.json2.JsonObjectWrapper;
import app.storage.StreamInfo;
import app.storage.StreamInfoBuilder;
import app.storage.VideoInfo;
import app.storage.VideoInfoBuilder;
import app.storage.VideoInfoImpl;
import app.video.ExtractorContext;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FormatListParser extends BaseExtractor {
    public FormatListParser(@NonNull ExtractorContext context) {
        super(context);
    }

    private String extractJsUrl(JsonObjectWrapper assets) {
        String url = assets.getString("js");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The pattern is compiled with flags 0, and find() only needs a match somewhere in the
        // URL, not across the whole string.
        if (!getPatternFactory().compile(getSiteConfig().playerJsRegex, 0)
                .matcher(url)
                .find()) {
            return null;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }

    private void addFormats(VideoInfoBuilder builder, String streamMap) {
        if (!TextUtils.isEmpty(streamMap)) {
            for (StreamInfo format : parseStreamMap(streamMap)) {
                builder.addStream(format);
            }
        }
    }

    @NonNull
    private VideoInfo emptyFormats() {
        return VideoInfoImpl.empty();
    }

    @NonNull
    public VideoInfo buildFormats(@NonNull String videoId, @Nullable ParseResult response) {
        // A null response and one with success false both yield the empty VideoInfo without
        // touching any JSON.
        return response != null && response.success ? buildFormatsFromJson(videoId, response.info) : emptyFormats();
    }

    @NonNull
    public VideoInfo buildFormatsFromJson(@NonNull String videoId, @Nullable JsonWrapper response) {
        if (response == null) {
            return emptyFormats();
        }
        VideoInfoBuilder builder = new VideoInfoBuilder(videoId);

        JsonObjectWrapper info = QueryUtils.wrapJson(response.getJson());
        JsonObjectWrapper args = info.getChild("args");

        builder.setTitle(args.getString("title"));

        String fullStreamMap = args.getString("url_encoded_fmt_stream_map");

        // Media format lists.
        String splitStreamMap = args.getString("adaptive_fmts");

        JsonObjectWrapper assets = info.getChild("assets");

        // A value read from "args" wins when it is non-empty; otherwise QueryUtils.findStringParam
        // searches the whole info object for the same key.
        String streamMapFallback = TextUtils.isEmpty(fullStreamMap) ?
                QueryUtils.findStringParam(info.getJsonObject(), "url_encoded_fmt_stream_map") : fullStreamMap;
        String adaptiveMapFallback = TextUtils.isEmpty(splitStreamMap) ?
                QueryUtils.findStringParam(info.getJsonObject(), "adaptive_fmts") : splitStreamMap;
        // isDefaulted() marks "assets" as absent from the top level, in which case the object is
        // looked up anywhere in info instead.
        JsonObjectWrapper resolvedAssets = !assets.isDefaulted() ?
                assets : QueryUtils.wrapJson(QueryUtils.findJsonParam(info.getJsonObject(), "assets"));

        // The description slot carries the player script URL, or null, and
        // PlayerScriptLoader.loadScript reads it back from there.
        builder.setDescription(extractJsUrl(resolvedAssets));

        // The full map is added before the adaptive one, so the builder receives streams in that
        // order; an empty map adds nothing.
        addFormats(builder, streamMapFallback);
        addFormats(builder, adaptiveMapFallback);

        VideoInfo result = builder.build();
        // Guards against a null from the builder, so callers always get a non-null VideoInfo.
        return result != null ? result : emptyFormats();
    }

    @NonNull
    public VideoInfo buildFormatsFromConfig(@NonNull String videoId, @Nullable PlayerConfigMatch config) {
        return config != null && config.found ? buildFormatsFromJson(videoId, config.json) : emptyFormats();
    }

    /**
     * Splits on commas, parses each piece as a query string, and keeps only entries with a
     * non-empty itag and url. For example, "itag=18&url=A,type=x" yields one entry; the second
     * piece is skipped because it has neither. An empty type becomes a null mime type, and the
     * whole parsed object is stored with the stream.
     */
    public List<StreamInfo> parseStreamMap(String streamMap) {
        List<StreamInfo> info = new ArrayList<>();
        for (String format : QueryUtils.splitParams(streamMap, ",")) {
            JsonObjectWrapper streamJson = QueryUtils.wrapJson(QueryUtils.parseQuery(format));

            String itag = streamJson.getString("itag");
            String url = streamJson.getString("url");
            String mimeType = streamJson.getString("type");
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = null;
            }

            JSONObject json = streamJson.getJsonObject();

            if (TextUtils.isEmpty(itag) || TextUtils.isEmpty(url) || json == null) {
                continue;
            }

            info.add(new StreamInfoBuilder(itag, json)
                    .setMimeType(mimeType)
                    .build()
            );
        }
        return info;
    }
}
