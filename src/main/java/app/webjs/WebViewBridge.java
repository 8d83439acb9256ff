package app.webjs;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.UiThread;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
class WebViewBridge {
    private WebView webView;
    private Map<String, ValueCallback<String>> pending = new HashMap<>();
    private boolean firstLoad = true;
    private long lastKey;

    /**
     * Will configure webView to evaluate JavaScript
     *
     * @param webView The WebView which will be used to evaluate JavaScript
     */
    WebViewBridge(WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(null);
        webView.setWebChromeClient(new AlertBridgeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
    }

    void resolve(String key, String value) {
        ValueCallback<String> callback = pending.remove(key);
        if (null != callback) {
            callback.onReceiveValue(value);
        }
    }

    private boolean isModernWebView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @UiThread
    public void stop() {
        webView.stopLoading();
    }

    /**
     * On API level 19 and above, loads a blank page once and then evaluates the JS directly.
     * On older versions the result is passed back through a JS alert keyed by a generated id.
     */
    @UiThread
    public void evaluate(String js, ValueCallback<String> callback) {
        if (isModernWebView()) {
            if (firstLoad) {
                firstLoad = false;
                final char[] YOUTUBE_CHARS = new char[]{'y', 'o', 'u', 't', 'u', 'b', 'e'};
                webView.loadDataWithBaseURL("https://www." + String.valueOf(YOUTUBE_CHARS) + ".com", "<html></html>", "text/html", "utf-8", null);
            }
            webView.evaluateJavascript(js, callback);
        } else {
            // A counter, not the time: two evaluations in one millisecond keep their own keys.
            String key = "id" + String.valueOf(++lastKey);
            pending.put(key, callback);
            String pendingCallback = "alert(\"" + key + ":\"+JSON.stringify(";
            String finished = "javascript: try { " + pendingCallback + js + ")) ;} catch (e) {" + pendingCallback + "null));}";
            webView.loadUrl(finished);
        }
    }
}
