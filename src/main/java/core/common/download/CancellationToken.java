package core.common.download;

import app.video.Cancelable;

/**
 * Set once by the user's cancel; the resolver polls it between its steps.
 */
public class CancellationToken implements Cancelable {
    /**
     * volatile, so a cancel from the main thread is seen by the resolver's thread at its next
     * poll.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
