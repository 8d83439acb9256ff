package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mopub.mobileads.MoPubView;

import common.awssnspush.service.GcmRegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screen starts, and the browser shows progress, goes back and reloads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarMenuWebViewAndAdAndRegistersForPush() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        assertEquals("Download video", menu.findItem(R.id.action_downvideo).getTitle().toString());
        assertEquals("Reload", menu.findItem(R.id.action_reload).getTitle().toString());
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("https://google.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals("Ad", ((MoPubView) activity.findViewById(R.id.adView)).getText().toString());
        // Registration for push starts with the activity, as a service start.
        assertEquals(GcmRegistrationIntentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void progressBarBackAndReload() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        WebView web = (WebView) activity.findViewById(R.id.web_view);

        // The clients are called directly to drive progress, since the shadow WebView loads no
        // pages.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // A finished page hides the bar with INVISIBLE, which keeps its space in the layout.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://google.com/");
        assertEquals(View.INVISIBLE, bar.getVisibility());

        shadowOf(web).setCanGoBack(true);
        // With history, Back goes back in the WebView and leaves the activity open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // Without history, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Compared with the count before the click, so reloads from setup do not matter.
        int reloads = shadowOf(web).getReloadInvocations();
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }
}
