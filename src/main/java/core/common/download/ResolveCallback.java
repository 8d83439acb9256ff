package core.common.download;

import android.support.annotation.Nullable;

import app.storage.VideoInfo;

/**
 * Receives the resolved video info on the main thread; null when nothing was found or the resolve
 * was cancelled.
 */
public interface ResolveCallback {
    /**
     * A failed resolve and a cancelled one both give null and cannot be told apart here.
     */
    void onResolved(@Nullable VideoInfo info);
}
