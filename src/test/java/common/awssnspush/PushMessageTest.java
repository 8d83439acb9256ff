package common.awssnspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import common.awssnspush.activity.PushDialogActivity;
import common.awssnspush.service.GcmMessageListenerService;
import common.awssnspush.service.GcmMessageTaskService;
import common.awssnspush.util.ExtraListenerHolder;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

/**
 * A push message that arrives is shown as a notification, a dialog or an app launch. The
 * library's clock is Robolectric's here, so a deferred message's time can pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "common.awssnspush")
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener runs on the stub listener service's worker thread, so every read and write of
     * this bundle holds its lock.
     */
    private final Bundle received = new Bundle();

    @After
    public void tearDown() {
        // The holder is a singleton. Without clearing, listeners from one test would also receive
        // the next test's messages.
        ExtraListenerHolder.getInstance().messageListeners.clear();
    }

    /**
     * pairs alternates key and value. An odd count throws at pairs[i + 1].
     */
    private void deliver(String... pairs) {
        Intent intent = new Intent(app, GcmMessageListenerService.class).putExtra("from", "sender");
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        // The message is handled on a worker thread, so callers must wait for its effects.
        Robolectric.buildService(GcmMessageListenerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The condition is polled up to 500 times, 10 ms apart, which is about 5 seconds. Each round
     * idles the main looper so that work posted from worker threads runs.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This gives null until a notification with id 1000 is posted.
        return shadowOf(manager).getNotification(1000);
    }

    private void listenForExtras() {
        ExtraListenerHolder.getInstance().messageListeners.add((from, data) -> {
            synchronized (received) {
                received.putString("from", from);
                received.putAll(data);
            }
            return true;
        });
    }

    @Test
    public void messageWithDisplayType1IsPostedAsNotification() throws Exception {
        byte[] icon = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", Base64.DEFAULT);
        // Port 0 lets the system pick a free port on loopback.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/sale.png", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        images.start();
        deliver("display_type", "1", "title", "Sale", "body", "Half price today", "link_url", "https://example.org/sale",
                "icon_data", Base64.encodeToString(icon, Base64.DEFAULT),
                "push_image_url", "http://127.0.0.1:" + images.getAddress().getPort() + "/sale.png");
        // The server is stopped only after the notification is posted, because the picture is
        // fetched from it first.
        waitFor(() -> notification() != null);
        images.stop(0);
        assertNotNull(notification().extras.getParcelable(Notification.EXTRA_PICTURE));
        Notification n = notification();
        assertEquals("Sale", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Half price today", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
        // getSavedIntent gives the intent held inside the PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("https://example.org/sale", tap.getDataString());
    }

    @Test
    public void dialogOpensTheLinkOrBlocksAndClosesWithItsActivity() throws Exception {
        deliver("display_type", "6", "display_app_name_flag", "1", "body", "Hello", "link_url", "https://example.org/",
                "show_block_button", "true");
        final List<Intent> started = new ArrayList<>();
        // Robolectric only records started activities. Both the dialog activity and the app's main
        // activity must be seen, in this order.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) started.add(next);
            return started.size() == 2;
        });
        Intent dialogIntent = started.get(0);
        assertEquals(PushDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        assertEquals("app.MainActivity", started.get(1).getComponent().getClassName());

        // A recorded start is not run, so the dialog activity is built here from its intent.
        ActivityController<PushDialogActivity> controller = Robolectric.buildActivity(PushDialogActivity.class, dialogIntent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Block", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the link and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());

        // Type 2 shows Cancel instead of Block, and cancelling also finishes the activity.
        deliver("display_type", "2", "title", "Hi", "body", "Hello");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(PushDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void recreatedDialogActivityShowsItsDialogOnce() {
        Intent intent = PushDialogActivity.createIntent(app, "Hi", "Hello", "1", false, null);
        Robolectric.buildActivity(PushDialogActivity.class, intent).setup().recreate();
        int showing = 0;
        // Shown dialogs include those from before recreate(). The set drops repeats, and only one
        // may still be showing.
        for (Dialog dialog : new HashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) showing++;
        }
        assertEquals(1, showing);
    }

    @Test
    public void futureMessageIsDeferredToTheTaskService() throws Exception {
        // The time is two minutes ahead of Robolectric's clock and written in the format the
        // library reads.
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
                .format(new Date(ShadowSystem.currentTimeMillis() + 120000));
        deliver("display_type", "1", "title", "Later", "body", "News", "displayTime", later);
        waitFor(() -> {
            // Each round moves the main looper's clock 10 seconds ahead, so the stub scheduler's
            // delayed post fires after about 12 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return shadowOf(app).peekNextStartedService() != null;
        });
        assertNull(notification());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageTaskService.class.getName(), start.getComponent().getClassName());
        // A started service is only recorded, so the task service is run here by hand.
        Robolectric.buildService(GcmMessageTaskService.class, start).create().startCommand(0, 1);
        waitFor(() -> notification() != null);
        assertEquals("News", String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void messageWithoutValidDisplayTypeGoesToTheExtraListeners() throws Exception {
        listenForExtras();
        deliver("custom", "payload");
        waitFor(() -> { synchronized (received) { return received.containsKey("custom"); } });
        assertEquals("sender", received.getString("from"));

        // Display type 16 is not valid, so the message goes to the listeners and no notification
        // is posted.
        deliver("display_type", "16", "body", "x");
        waitFor(() -> { synchronized (received) { return "16".equals(received.getString("display_type")); } });
        assertNull(notification());
    }

    @Test
    public void unreadableDisplayTimeShowsTheMessageAtOnce() throws Exception {
        listenForExtras();
        deliver("display_type", "1", "title", "Now", "body", "Soon", "displayTime", "tomorrow");
        waitFor(() -> notification() != null);
        // A message shown as a notification is not passed on to the listeners.
        assertFalse(received.containsKey("body"));
    }
}
