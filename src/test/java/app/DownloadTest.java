package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubInterstitial;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Picking a format downloads it into the Movies folder, with its notifications. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private SiteFixture site;
    private MainActivity activity;
    private File movies;

    @Before
    public void setUp() throws Exception {
        site = new SiteFixture();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @After
    public void tearDown() {
        site.server.stop();
    }

    private void pick(String id, final int index) throws Exception {
        ((WebView) activity.findViewById(R.id.web_view)).loadUrl(site.watch(id));
        shadowOf(activity).clickMenuItem(R.id.action_downvideo);
        SiteFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser.getListView()).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private boolean notified(String text) {
        for (Notification n : notifications()) {
            // String.valueOf turns a missing text into "null", which matches no expected text.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        }
        return false;
    }

    @Test
    public void pickedFormatIsDownloadedAfterTheAdOrAtOnceWithoutIt() throws Exception {
        // The interstitial has loaded: it shows, and its dismissal queues the download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MoPubInterstitial.LOAD_MILLIS));
        pick("vid1", 0);
        AlertDialog started = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.start_download),
                ((TextView) started.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The title "Cat: a/clip" with ':' and '/' replaced by '_', plus the format's extension.
        final File hd = new File(movies, "Cat_ a_clip.mp4");
        SiteFixture.waitFor(() -> hd.isFile() && notified("Completed"));
        // Index 0 is itag 22, so the file must equal the 22.mp4 stream byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(site.media, "vid1/22.mp4").toPath()), Files.readAllBytes(hd.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(hd.getAbsolutePath()));

        // The interstitial is loading again: the download built at the pick is queued at once.
        pick("vid1", 2);
        final File low = new File(movies, "Cat_ a_clip.3gpp");
        // Two notifications with neither still Downloading means both downloads have ended.
        SiteFixture.waitFor(() -> low.isFile() && notifications().size() == 2 && !notified("Downloading"));
        // 36.3gp is 30000 bytes plus its 6-character name: 30006.
        assertEquals(30006, low.length());
    }

    @Test
    public void failedFetchEndsFailedWithItsNotification() throws Exception {
        ((WebView) activity.findViewById(R.id.web_view)).loadUrl(site.watch("vid1"));
        shadowOf(activity).clickMenuItem(R.id.action_downvideo);
        SiteFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The stream goes away on the site between the chooser and the fetch.
        assertTrue(new File(site.media, "vid1/18.mp4").delete());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        SiteFixture.waitFor(() -> notified("Failed"));
        // The failed fetch leaves no file behind.
        assertTrue(!new File(movies, "Cat_ a_clip.mp4").exists());
    }
}
