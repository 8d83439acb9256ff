/*
 * Hosts a WebView browser and runs the download flow from its menu. The current page URL is
 * matched, resolved in the background behind a cancellable progress dialog, offered as a list of
 * known formats, and then queued. An interstitial ad may appear between choosing a format and
 * queuing it. When it does, InterstitialListener does the queuing later, reading pendingTask and
 * selectedFormat back from this activity. The public fields are that shared state, written by
 * startResolve and FormatChoiceListener.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import core.common.download.CancellationToken;
import core.common.download.DownloadTask;
import core.common.download.ResolveTaskFactory;
import core.common.formats.KnownFormat;
import core.common.formats.VideoUrlMatcher;
import app.pairs.PairArray;
import app.video.ScriptResolver;
import app.storage.StreamFormat;
import app.storage.VideoInfo;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class MainActivity
        extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private MoPubView adView;
    private MoPubInterstitial interstitial;
    private Dialog messageDialog;

    /**
     * The bar is hidden at 100 or more, which PageClient sends on page finish, and shown
     * otherwise, so it reappears at the next page start.
     */
    void updateProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Offers only catalog itags that the resolved video has, in catalog order. For example, if the
     * video has "22" and "18", two rows appear, each labelled "itag - label". When no itag
     * matches, the not-found message is shown instead of an empty dialog.
     */
    void showFormatChooser(@NonNull ScriptResolver task) {

        PairArray<StreamFormat, CharSequence> choices = this.choices = new PairArray<>();

        VideoInfo info = task.getInfo();
        for (KnownFormat format : FormatCatalog.getFormats()) {
            String itag = format.getItag();
            if (info.hasStream(itag)) {
                StreamFormat stream = info.getStream(itag);
                choices.addPair(stream, itag + " - " + format.getLabel(this));
            }
        }

        if (choices.toSequenceArray().length == 0) {
            showNoFormatMessage();
        } else {

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setItems(choices.toSequenceArray(), new FormatChoiceListener(this, choices, task))
                    .setTitle(R.string.cancel_button)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }
    }

    /**
     * Shared with the listener classes: pendingTask is set by startResolve, the selection fields
     * by FormatChoiceListener, and lastUrl by downloadCurrentPage.
     */
    public ScriptResolver pendingTask;
    public PairArray<StreamFormat, CharSequence> choices;
    public StreamFormat selectedFormat;
    public int selectedIndex;
    public String lastUrl;

    /**
     * The task built here is queued only if no interstitial shows. When an ad is shown,
     * InterstitialListener builds and queues its own task after the ad is dismissed.
     */
    void startDownload(@NonNull ScriptResolver task, @NonNull StreamFormat format) {
        DownloadTask download = AppManager.getInstance().createDownload(getApplicationContext(), task.getInfo(), format);
        showInterstitialThen(new ShowDownloadRunnable(this, download));
    }

    /**
     * JavaScript and DOM storage are enabled so that ordinary pages render. The two clients
     * forward page start, finish and progress to updateProgress.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(@NonNull WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
    }

    /**
     * If the ad is shown, the action is skipped, and the ad's dismiss handler takes over. If it
     * cannot be shown, a new ad is loaded and the action runs now. With no interstitial, the
     * action simply runs.
     */
    private void showInterstitialThen(Runnable action) {
        if (interstitial != null) {
            if (interstitial.show()) {
                return;
            }
            interstitial.load();
        }
        action.run();
    }

    /**
     * Each resolve gets a new token and resolver, and pendingTask always points to the latest one.
     * The dialog can be cancelled with back but not by an outside touch, and cancelling trips the
     * token through CancelDialogListener.
     */
    private void startResolve(@NonNull String url) {

        CancellationToken canceller = new CancellationToken();
        ScriptResolver task = pendingTask = new ScriptResolver(
                AppManager.getInstance().getExtractorContext(),
                url,
                canceller
        );

        final ProgressDialog dialog = ProgressDialog.show(
                this,
                "",
                getString(R.string.analyzing_page),
                true,
                true
        );

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new CancelDialogListener(
                this,
                canceller,
                dialog));

        AsyncTask<Void, ?, ?> resolveTask
                = ResolveTaskFactory.create(task, new DownloadCallback(this, dialog, canceller, task));

        // Runs on the shared pool from AppManager rather than the default serial executor.
        resolveTask.executeOnExecutor(AppManager.getInstance().getExecutor());
    }

    /**
     * Skips a new message while the last one is still on screen, so repeated failures don't stack
     * dialogs.
     */
    private void showMessage(int messageId) {
        if (messageDialog == null || !messageDialog.isShowing()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(messageId)
                    .setNegativeButton(R.string.ok_button, null)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            this.messageDialog = dialog;
            dialog.show();
        }
    }

    private void initAdView() {
        adView = (MoPubView) findViewById(R.id.adView);
        AppManager.getInstance().loadBannerAd(adView);
    }

    private void initInterstitial() {
        interstitial = AppManager.getInstance().createInterstitial(this);
        if (interstitial != null) {
            interstitial.load();
        }
    }

    /**
     * The WebView URL is reduced by the matcher to a video URL. An empty or null result means the
     * page holds no video and shows the no-URL message instead of resolving.
     */
    private void downloadCurrentPage() {
        String url = webView.getUrl();
        url = VideoUrlMatcher.getInstance().match(url);
        lastUrl = url;
        if (TextUtils.isEmpty(url)) {
            showNoUrlMessage();
        } else {
            startResolve(url);
        }
    }

    private void reloadPage() {
        webView.reload();
    }

    final void showNoFormatMessage() {
        showMessage(R.string.not_found);
    }

    private void showNoUrlMessage() {
        showMessage(R.string.url_not_found);
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * init must run before initAdView and initInterstitial, because both read the context that
     * init stores.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        AppManager.getInstance().init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initAdView();
        initInterstitial();
        AppManager.getInstance().initPush(this);

        webView = (WebView) findViewById(R.id.web_view);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        configureWebView(webView);
        webView.loadUrl("https://google.com/");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the banner and the interstitial; a null one is ignored.
        AppManager.getInstance().destroyBannerAd(adView);
        // Only the interstitial needs a null check here; destroyBannerAd already ignores a null
        // banner.
        if (interstitial != null) interstitial.destroy();
    }

    /**
     * Menu ids that are not handled here fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_downvideo:
                downloadCurrentPage();
                return true;
            case R.id.action_reload:
                reloadPage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
