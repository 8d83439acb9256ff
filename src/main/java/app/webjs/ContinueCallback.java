package app.webjs;

import android.webkit.ValueCallback;

class ContinueCallback implements ValueCallback<String> {
    final ScriptRunner owner;
    final Runnable runnable;

    ContinueCallback(ScriptRunner owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void onReceiveValue(String value) {
        onDone(value);
    }

    public void onDone(String result) {
        runnable.run();
    }
}
