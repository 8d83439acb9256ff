package app.media.extract;

import android.net.Uri;

/**
 * Carries the info URL from parseStreamUrl to fetchPlayerInfo.
 */
public class StreamLink {
    Uri uri;
}
