package app.taskqueue;

public interface CompletionListener {
    /**
     * Called when the task has finished
     */
    void onComplete();
}
