package core.common.download;

import android.content.Context;
import android.support.annotation.NonNull;

import app.storage.VideoInfo;
import app.video.ExtractorContext;

import java.io.File;

/**
 * What one download needs: where to save, how to reach the site, the video, and the itags to try in
 * order.
 */
public class DownloadConfig {
    @NonNull final Context context;
    @NonNull final File directory;
    @NonNull final ExtractorContext extractorContext;
    @NonNull final VideoInfo info;
    @NonNull final String[] itags;

    public DownloadConfig(@NonNull Context context,
                          @NonNull File directory,
                          @NonNull ExtractorContext extractorContext,
                          @NonNull VideoInfo info,
                          @NonNull String[] itags) {
        // Keeps the application context, so a task that outlives the activity does not hold on to
        // the activity.
        this.context = context.getApplicationContext();
        this.directory = directory;
        this.extractorContext = extractorContext;
        this.info = info;
        // The array is kept as given, not copied; its order is the order in which itags are tried.
        this.itags = itags;
    }
}
