/*
 * Tells MainActivity when a page starts (progress 0, bar shown) and finishes (progress 100, bar
 * hidden). ChromeClient covers the values in between.
 */
package app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageClient extends WebViewClient {

    final MainActivity activity;

    PageClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.updateProgress(100);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.updateProgress(0);
    }
}
