package app.webjs;

import android.webkit.ValueCallback;

class ParseCallback implements ValueCallback {
    final CallFunctionTask task;

    ParseCallback(CallFunctionTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(Object value) {
        deliverResult((String) value);
    }

    public void deliverResult(String result) {
        String parsed = task.owner.parseJsonString(result);
        task.callback.onResult(parsed);
    }
}
