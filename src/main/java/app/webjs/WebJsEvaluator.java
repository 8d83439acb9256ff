package app.webjs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Evaluates JavaScript by calling a function extracted from the given script source.
 * The work is posted to the main looper and the caller waits for the result.
 */
public class WebJsEvaluator implements JsEvaluator {
    ScriptRunner runner;
    private Handler handler;

    private WebJsEvaluator(Context context, WebView webView, String js) {
        super();
        assert null != context || null != webView;
        handler = new Handler(Looper.getMainLooper());
        if (null != webView) {
            runner = new ScriptRunner(this, context, new WebViewBridge(webView), js);
        } else {
            runner = new ScriptRunner(this, context, null, js);
        }
    }

    public WebJsEvaluator(String js, Context context) {
        this(context, null, js);
    }

    private Handler getHandler() {
        return handler;
    }

    private void prepare() {

    }

    final void ensureReady() {

    }

    /**
     * Blocks for up to 10 seconds waiting for the result.
     */
    @Override
    public String evaluate(String paramName) {
        return evaluateWithTimeout(paramName, 10000L);
    }

    @WorkerThread
    public String evaluateWithTimeout(String paramName, long timeoutMillisecs) {
        prepare();
        CountDownLatch latch = new CountDownLatch(1);
        EvalResult result = new EvalResult();
        getHandler().post(new EvalTask(this, paramName, result, latch));
        try {
            latch.await(timeoutMillisecs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result.value;
    }
}
