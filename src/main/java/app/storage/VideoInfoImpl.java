/*
 * Stores a video's streams in a map keyed by itag, plus its title, description and two FileNamer
 * instances, one prefixed with the id and one with the sanitized title. VideoInfoBuilder sets
 * title and description through the package fields and then calls prepareNamers; until that call
 * both namers are null.
 */
package app.storage;

import app.json.QueryUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoInfoImpl implements VideoInfo {
    /**
     * Shared instance with an empty id and no streams; its namers stay null unless prepareNamers
     * is called on it.
     */
    private static VideoInfoImpl EMPTY = new VideoInfoImpl("", new ArrayList<>());
    String description;
    String title;
    private String id;
    private FileNamer idNamer;
    private FileNamer titleNamer;
    private Map<String, StreamInfo> streams;

    VideoInfoImpl(@NonNull String id, @NonNull List<StreamInfo> streamInfos) {
        this.id = id;
        this.streams = new HashMap<>();
        Iterator<StreamInfo> i = streamInfos.iterator();

        while (i.hasNext()) {
            StreamInfo stream = i.next();
            // A later stream with the same itag replaces the earlier one.
            this.streams.put(stream.getItag(), stream);
        }
    }

    @NonNull
    public static VideoInfoImpl empty() {
        return EMPTY;
    }

    final void prepareNamers() {
        this.idNamer = new FileNamer(this.id);
        // A null or empty title gives no title namer, while a title made only of forbidden
        // characters still yields one, e.g. "???" becomes the prefix "_".
        String title = this.title == null ? null : QueryUtils.sanitizeFileName(this.title);
        if (TextUtils.isEmpty(title)) {
            this.titleNamer = null;
        } else {
            this.titleNamer = new FileNamer(title);
        }
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    public boolean hasStream(@NonNull String itag) {
        return this.streams.containsKey(itag);
    }

    @Nullable
    public StreamFormat getStream(@NonNull String itag) {
        return this.streams.get(itag);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public FileNamer getTitleNamer() {
        return titleNamer;
    }

    @Nullable
    public FileNamer getIdNamer() {
        return idNamer;
    }

    @Nullable
    public String getDescription() {
        return description;
    }
}
