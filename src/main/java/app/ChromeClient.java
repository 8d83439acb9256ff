/*
 * Forwards the WebView's page-load progress, from 0 to 100, to MainActivity so its progress bar
 * tracks the current page.
 */
package app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {

    final MainActivity activity;

    ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.updateProgress(newProgress);
    }

}
