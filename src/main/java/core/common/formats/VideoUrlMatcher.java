package core.common.formats;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.config.SiteConfig;

/**
 * Finds the video id in a watch page address of the site that SiteConfig names.
 */
public class VideoUrlMatcher {
    private static final VideoUrlMatcher instance = new VideoUrlMatcher();

    public static VideoUrlMatcher getInstance() {
        return instance;
    }

    /**
     * Returns the "v" parameter of a watch address on the configured host or one of its
     * subdomains (such as the mobile site), else null.
     */
    @Nullable
    public String match(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Read on each call, so a change to SiteConfig takes effect at once.
        Uri watch = Uri.parse(SiteConfig.getInstance().watchUrl);
        Uri page = Uri.parse(url);
        String site = watch.getHost();
        // Paths must match exactly: "/watch" matches, but "/watch/" or "/embed" does not.
        if (site == null || page.getHost() == null || !TextUtils.equals(watch.getPath(), page.getPath())) {
            return null;
        }
        if (site.startsWith("www.")) {
            site = site.substring(4);
        }
        String host = page.getHost();
        // The dot before the suffix stops "notexample.com" from passing for "example.com".
        if (!host.equals(site) && !host.endsWith("." + site)) {
            return null;
        }
        // An opaque address has no query, and getQueryParameter would throw on it.
        String id = page.isHierarchical() ? page.getQueryParameter("v") : null;
        return TextUtils.isEmpty(id) ? null : id;
    }
}
