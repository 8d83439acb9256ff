/*
 * Describes one downloadable stream: its itag, the JSON it was parsed from, a file extension and a
 * URL that is set later. The extension is given explicitly or, when null, looked up in static itag
 * sets grouped by container; StreamInfoBuilder chooses between the two constructors. VideoInfoImpl
 * indexes these objects by itag.
 */
package app.storage;

import app.json.QueryUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class StreamInfo implements StreamFormat {
    private static final Set<String> flvItags;
    private static final Set<String> m4aItags;
    private static final Set<String> m4vItags;
    private static final Set<String> mp4Itags;
    private static final Set<String> threeGppItags;
    private static final Set<String> webmItags;
    @NonNull
    private String itag;
    @NonNull
    private JSONObject json;
    @NonNull
    private String extension;
    private String url;

    static {
        // The itag lists are colon-separated strings split with QueryUtils.splitParams; the webm
        // set is filled from three of them.
        Set<String> mp4 = new HashSet<>();
        Set<String> m4a = new HashSet<>();
        Set<String> m4v = new HashSet<>();
        Set<String> flv = new HashSet<>();
        Set<String> webm = new HashSet<>();
        Set<String> threeGp = new HashSet<>();
        m4a.addAll(QueryUtils.splitParams("139:140:141", ":"));
        webm.addAll(QueryUtils.splitParams("171:172:249:250:251", ":"));
        m4v.addAll(QueryUtils.splitParams("133:134:135:136:137:138:160:264:266:298:299", ":"));
        webm.addAll(QueryUtils.splitParams("242:243:244:247:248:271:272:278:302:303:308:313:315", ":"));
        flv.addAll(QueryUtils.splitParams("5:6:34:35", ":"));
        threeGp.addAll(QueryUtils.splitParams("13:17:36", ":"));
        mp4.addAll(QueryUtils.splitParams("18:22:37:38:82:83:84:85", ":"));
        webm.addAll(QueryUtils.splitParams("43:44:45:46:100:101:102", ":"));
        mp4Itags = Collections.unmodifiableSet(mp4);
        m4aItags = Collections.unmodifiableSet(m4a);
        m4vItags = Collections.unmodifiableSet(m4v);
        flvItags = Collections.unmodifiableSet(flv);
        webmItags = Collections.unmodifiableSet(webm);
        threeGppItags = Collections.unmodifiableSet(threeGp);
    }

    /**
     * An explicit empty extension is kept; only null triggers the itag lookup.
     */
    StreamInfo(@NonNull String itag, @Nullable String extension, @NonNull JSONObject json) {
        this.itag = itag;
        this.extension = extension == null ? extensionForItag(itag) : extension;
        this.json = json;
    }

    StreamInfo(@NonNull String itag, @NonNull JSONObject json) {
        this(itag, null, json);
    }

    @NonNull
    public static String extensionForItag(String itag) {
        // Checks the sets in the order mp4, m4a, m4v, flv, webm, 3gpp and returns the first match,
        // so "18" gives "mp4", "140" gives "m4a", and an itag in no set gives an empty string.
        return mp4Itags.contains(itag) ? "mp4" : (m4aItags.contains(itag) ? "m4a" : (m4vItags.contains(itag) ? "m4v" : (flvItags.contains(itag) ? "flv" : (webmItags.contains(itag) ? "webm" : (threeGppItags.contains(itag) ? "3gpp" : "")))));
    }

    @Nullable
    public static String extensionForMimeType(@NonNull String mimeType) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(mimeType);
    }

    @NonNull
    public String getItag() {
        return this.itag;
    }

    @NonNull
    public String getExtension() {
        return this.extension;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        // False for both a null and an empty URL.
        return !TextUtils.isEmpty(this.url);
    }

    @Nullable
    public String getUrl() {
        return this.url;
    }

    /**
     * Returns the stored object itself, so a caller's changes show up here.
     */
    @NonNull
    public JSONObject getJson() {
        return json;
    }
}
