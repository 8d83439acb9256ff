package core.common.download;

/**
 * A running download first resolves the stream address, then fetches the stream.
 */
public enum TaskStage {
    /**
     * Resolve is reported once with size -1; Fetch is reported once more per buffer.
     */
    Resolve, Fetch
}
