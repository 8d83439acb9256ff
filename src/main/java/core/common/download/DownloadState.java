package core.common.download;

/**
 * A download's life: queued, then running, then one of the three ends.
 */
public enum DownloadState {
    /**
     * Completed, Failed and Cancelled are final; isFinished counts any of them as done.
     */
    Pending, Running, Completed, Failed, Cancelled
}
