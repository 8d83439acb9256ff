package app.taskqueue;

class TaskCompletion implements CompletionListener {
    final TaskQueue queue;
    final QueuedTask task;

    TaskCompletion(TaskQueue queue, QueuedTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void onComplete() {
        queue.onTaskFinished(task);
    }
}
