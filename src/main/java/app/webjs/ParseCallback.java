package app.webjs;

import android.webkit.ValueCallback;

class ParseCallback implements ValueCallback<String> {
    final CallFunctionTask task;

    ParseCallback(CallFunctionTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(String value) {
        deliverResult(value);
    }

    public void deliverResult(String result) {
        String parsed = task.owner.parseJsonString(result);
        task.callback.onResult(parsed);
    }
}
