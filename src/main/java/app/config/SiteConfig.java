/*
 * Holds the site endpoints, regular expressions, cookie value and user-agent string that the
 * extractor uses, as public mutable fields filled in by the constructor. A single eagerly created
 * instance is returned by getInstance, and ExtractorContext falls back to it when it has no config
 * of its own.
 */
package app.config;

import android.support.annotation.NonNull;

public class SiteConfig {
    private static SiteConfig instance = new SiteConfig();

    public String watchUrl;
    public String videoInfoUrl;
    public String embedUrl;
    public String apiUrlTemplate;
    public String playerConfigRegex;
    public String playerJsRegex;
    public String ageGateMarker;
    public String stsRegex;
    public String consentCookie;
    public String userAgent;

    /**
     * The domain is built from a char array and shared by the three https URLs and the API
     * template, whose %s placeholder takes one value.
     */
    public SiteConfig() {
        // domain name is assembled from single characters
        char[] chars = {'y', 'o', 'u', 't', 'u', 'b', 'e'};
        String domain = String.valueOf(chars);

        this.watchUrl = "https://www." + domain + ".com/watch";
        this.videoInfoUrl = "https://www." + domain + ".com/get_video_info";
        this.embedUrl = "https://www." + domain + ".com/embed/";
        this.apiUrlTemplate = "https://" + domain + ".googleapis.com/v/%s";

        // Group 1 captures the shortest brace-delimited text between the config assignment and the
        // next semicolon.
        this.playerConfigRegex = ";ytplayer\\.config\\s*=\\s*(\\{.*?\\});";
        // Group 1 captures the path segment after the last hyphen, before an optional known suffix
        // and the closing .js.
        this.playerJsRegex = "-([a-zA-Z0-9_-]+?)(?:/watch_as3|/html5player(?:-new)?|/base)?\\.js$";
        this.ageGateMarker = "player-age-gate-content\">";
        // Group 1 captures the digits that follow a quoted sts key.
        this.stsRegex = "\"sts\"\\s*:\\s*(\\d+)";
        this.consentCookie = "PREF=f2=40100000&hl=en-GB";
        this.userAgent = "Wget/1.12";
    }

    @NonNull
    public static SiteConfig getInstance() {
        return instance;
    }
}
