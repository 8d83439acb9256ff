package app.taskqueue;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** Task queue limits the maximum number of concurrent operations */
public class TaskQueue {
    private int maxConcurrent;
    @NonNull private List<QueuedTask> pending;
    @NonNull private Set<QueuedTask> running;
    private boolean paused;

    /** Constructs a new, paused queue with the given maximum number of concurrent operations.
     */
    public TaskQueue(int maxConcurrent) {
        pending = new LinkedList<>();
        running = new HashSet<>();
        paused = true;
        setMaxConcurrent(maxConcurrent);
        pause();
    }

    final void onTaskFinished(@NonNull QueuedTask task) {
        running.remove(task);
        onTaskRemoved(task);
        pump();
    }

    public void pump() {
        if (!isPaused()) {
            while (!pending.isEmpty() && maxConcurrent > running.size()) {
                QueuedTask task = pending.remove(0);
                if (!task.isCancelled()) {
                    running.add(task);
                    task.start(new TaskCompletion(this, task));
                }
            }
        }
    }

    /**
     * Sets the maximum number of concurrent tasks.
     * @throws IllegalArgumentException if maxConcurrent <= 0
     */
    public void setMaxConcurrent(int maxConcurrent) {
        if (maxConcurrent <= 0) {
            throw new IllegalArgumentException();
        }
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * Called when a task is added to the pending list via submit().
     * Default noop here
     */
    protected void onTaskAdded(QueuedTask operation) { }

    /**
     * Resumes processing tasks
     * <p>
     * This method pumps the operation queue
     * <p>
     * Instances of this class start in the paused state, so this method must be called to begin
     * processing tasks
     */
    public void resume() {
        paused = false;
        pump();
    }

    /**
     * Called when a running task has finished.
     * Default noop here
     */
    protected void onTaskRemoved(QueuedTask operation) { }

    /**
     * Pauses processing of tasks
     */
    public void pause() {
        paused = true;
    }

    /**
     * Adds an operation to the task queue.
     * @param operation to add
     * @throws IllegalArgumentException if the operation is already finished or cancelled
     */
    public void submit(@NonNull final QueuedTask operation) {
        if (operation.isFinished() || operation.isCancelled()) {
            throw new IllegalArgumentException();
        }
        if (!pending.contains(operation)) {
            pending.add(operation);
            onTaskAdded(operation);
        }
        pump();
    }

    /**
     * Checks the state of the taskqueue to see if it is paused
     * @return true iff the taskqueue is paused
     */
    public boolean isPaused() {
        return paused;
    }
}
