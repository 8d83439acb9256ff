package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Menu "download video" finds the video on the page and offers its catalog formats. */
@RunWith(RobolectricTestRunner.class)
public class FindVideoTest {
    private SiteFixture site;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        site = new SiteFixture();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        site.server.stop();
    }

    private Dialog downloadVideoOn(String url) {
        ((WebView) activity.findViewById(R.id.web_view)).loadUrl(url);
        shadowOf(activity).clickMenuItem(R.id.action_downvideo);
        return ShadowDialog.getLatestDialog();
    }

    static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void findsVideoAndOffersItsCatalogFormatsInOrder() throws Exception {
        final Dialog analyzing = downloadVideoOn(site.watch("vid1"));
        assertTrue(analyzing instanceof ProgressDialog);
        SiteFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The analyzing dialog is dismissed once the chooser appears.
        assertFalse(analyzing.isShowing());
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // 43 is not offered, and the order is 22, 18, 36 rather than the file order 18, 22, 36.
        assertEquals(3, items.getCount());
        assertEquals("22 - MP4 720p", items.getItem(0).toString());
        assertEquals("18 - MP4 360p", items.getItem(1).toString());
        assertEquals("36 - 3GP 240p", items.getItem(2).toString());
        // lastUrl holds the matched video id, not the full address.
        assertEquals("vid1", activity.lastUrl);
    }

    @Test
    public void ageGatedVideoIsFoundThroughTheEmbedPage() throws Exception {
        downloadVideoOn(site.watch("gated"));
        SiteFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // gated has the age_gate marker; only its single stream, 18, may be offered.
        assertEquals(1, items.getCount());
        assertEquals("18 - MP4 360p", items.getItem(0).toString());
    }

    @Test
    public void pageWithoutVideoSaysUrlNotFound() {
        // The host is not the configured site, so no video id is matched.
        Dialog dialog = downloadVideoOn("https://example.org/watch?v=vid1");
        assertEquals(activity.getString(R.string.url_not_found), messageOf(dialog));
    }

    @Test
    public void videoWithoutCatalogFormatSaysNotFound() throws Exception {
        // webmonly has only itag 43, which is not in the catalog.
        downloadVideoOn(site.watch("webmonly"));
        SiteFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.not_found), messageOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void backOnTheAnalyzingDialogCancelsSilently() throws Exception {
        Dialog analyzing = downloadVideoOn(site.watch("missing"));
        analyzing.onBackPressed();
        assertFalse(analyzing.isShowing());
        // Gives the background resolve time to end; its result must bring up no new dialog.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still the latest dialog, so neither a chooser nor an error message appeared.
        assertTrue(ShadowDialog.getLatestDialog() == analyzing);
    }
}
