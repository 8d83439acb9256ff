package app.webjs;

class EvalCallback implements ResultCallback {
    final EvalTask task;

    EvalCallback(EvalTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String result) {
        task.holder.value = result;
        task.latch.countDown();
    }
}
