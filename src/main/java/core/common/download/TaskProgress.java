package core.common.download;

import android.support.annotation.NonNull;

/**
 * One progress step of a running download; a negative size means the size is unknown.
 */
public class TaskProgress {
    @NonNull
    private final TaskStage stage;
    private final long read;
    private final long size;

    TaskProgress(@NonNull TaskStage stage, long read, long size) {
        this.stage = stage;
        this.read = read;
        this.size = size;
    }

    @NonNull
    public TaskStage getStage() {
        return stage;
    }

    public boolean hasSize() {
        // A size of 0 counts as known; only a negative value, such as the -1 from contentLength,
        // means unknown.
        return size >= 0;
    }

    public long getSize() {
        return size;
    }

    public long getRead() {
        return read;
    }
}
