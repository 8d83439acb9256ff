package app.webjs;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AlertBridgeClient extends WebChromeClient {
    final WebViewBridge bridge;

    AlertBridgeClient(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        int i = message.indexOf(':');
        if (i != -1) {
            String key = message.substring(0, i);
            String value = message.substring(i + 1);
            bridge.resolve(key, value);
        }
        return true;
    }
}
