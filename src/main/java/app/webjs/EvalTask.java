package app.webjs;

import java.util.concurrent.CountDownLatch;

class EvalTask implements Runnable {
    final WebJsEvaluator owner;
    final String script;
    final EvalResult holder;
    final CountDownLatch latch;

    EvalTask(WebJsEvaluator owner, String script, EvalResult holder, CountDownLatch latch) {
        this.owner = owner;
        this.script = script;
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.runner.callFunction(script, new EvalCallback(this));
        } catch (OutOfMemoryError e) {
            holder.value = null;
            latch.countDown();
        }
    }
}
