package app.media.extract;

import android.net.Uri;

/**
 * Carries the video-info URL from parseInfoLink to fetchVideoInfo.
 */
public class StreamLink {
    Uri uri;
}
