package common.awssnspush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.PushServer;

/**
 * The device registers for push messages with the push server (its stand-in here). The JVM's
 * own TLS talks to the stand-in: Conscrypt, which cannot set up its curves here, is left out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegistrationTest {
    /**
     * These are the topics for English and Japanese. Other locales, such as fr below, use
     * EN_TOPIC.
     */
    private static final String EN_TOPIC = "arn:aws:sns:ap-northeast-1:000000000000:zaa-en";
    private static final String JA_TOPIC = "arn:aws:sns:ap-northeast-1:000000000000:zaa-ja";

    /** One server for the whole run: the SDK's region list is cached once it is read. */
    private static PushServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started and the SDK pointed at it only once, as the comment on server
        // requires.
        if (server == null) {
            server = new PushServer();
            server.start();
            server.pointSdkAtThis("ap-northeast-1");
        }
    }

    /** Runs the service with the intent and returns the broadcast it sent. */
    private Intent register(String action) throws Exception {
        final List<Intent> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        // One filter takes both the success and the error broadcast. The first one to arrive is
        // returned.
        IntentFilter filter = new IntentFilter("push.action.registration");
        filter.addAction("push.action.registrationError");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        Intent start = new Intent(app, GcmRegistrationIntentService.class).setAction(action);
        Robolectric.buildService(GcmRegistrationIntentService.class, start).create().startCommand(0, 1);
        // Waits up to 1500 rounds of 10 ms, about 15 seconds, idling the main looper so the local
        // broadcast is delivered.
        for (int i = 0; i < 1500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered here so later calls don't collect this call's broadcasts.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        if (results.isEmpty()) fail("no broadcast");
        return results.get(0);
    }

    private int subscriptionsOf(String topic, String endpoint) {
        int count = 0;
        // The values are copied before iterating, since the server may write to the map meanwhile.
        // Each entry holds the topic, then the endpoint.
        for (String[] s : new ArrayList<>(server.subscriptions.values())) {
            if (s[0].equals(topic) && s[1].equals(endpoint)) count++;
        }
        return count;
    }

    @Test
    public void registersEndpointSubscribesToLocaleTopicAndBroadcasts() throws Exception {
        Intent result = register(null);
        assertEquals("push.action.registration", result.getAction());
        String endpoint = result.getStringExtra("snsEndpoint");
        // The server keeps the endpoint's token under the "Token" attribute.
        assertEquals(result.getStringExtra("gcmToken"), server.endpoints.get(endpoint).get("Token"));
        assertEquals(1, subscriptionsOf(EN_TOPIC, endpoint));
    }

    @Test
    public void updatesOnlyWhenTokenChangedOrStale() throws Exception {
        String endpoint = register(null).getStringExtra("snsEndpoint");
        server.actions.clear();
        assertEquals(endpoint, register(null).getStringExtra("snsEndpoint"));
        // With the same token and a fresh update time, no request reaches the server.
        assertTrue(server.actions.isEmpty());

        // The push service hands out a new token.
        app.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE).edit().clear().commit();
        Intent result = register(null);
        assertEquals(endpoint, result.getStringExtra("snsEndpoint"));
        assertEquals(result.getStringExtra("gcmToken"), server.endpoints.get(endpoint).get("Token"));
        // A new token updates the existing endpoint in place instead of creating one.
        assertTrue(server.actions.contains("SetEndpointAttributes"));

        // A day later, with the endpoint deleted on the server, it is created again.
        server.endpoints.remove(endpoint);
        // An update time of 1 ms after the epoch makes the last update stale, so the next
        // registration checks the server again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("push__last_update_time", 1).commit();
        String created = register(null).getStringExtra("snsEndpoint");
        assertNotEquals(endpoint, created);
        assertTrue(server.endpoints.containsKey(created));
    }

    @Test
    public void refreshForgetsAndRegistersAgain() throws Exception {
        String endpoint = register(null).getStringExtra("snsEndpoint");
        server.endpoints.remove(endpoint);
        server.actions.clear();
        // Refresh forgets the stored endpoint, so the first request creates a new one.
        String again = register("action.refresh").getStringExtra("snsEndpoint");
        assertEquals("CreatePlatformEndpoint", server.actions.get(0));
        assertTrue(server.endpoints.containsKey(again));
    }

    @Test
    public void senderIdFollowsTheLocaleAndAChangeMovesTheSubscription() throws Exception {
        String endpoint = register(null).getStringExtra("snsEndpoint");
        // Changing the locale moves the endpoint's subscription from the English topic to the
        // Japanese one.
        RuntimeEnvironment.setQualifiers("ja");
        assertEquals(JA_TOPIC, Robolectric.buildService(GcmRegistrationIntentService.class).create().get().getSenderIdForLocale());
        register(null);
        assertEquals(0, subscriptionsOf(EN_TOPIC, endpoint));
        assertEquals(1, subscriptionsOf(JA_TOPIC, endpoint));
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals(EN_TOPIC, Robolectric.buildService(GcmRegistrationIntentService.class).create().get().getSenderIdForLocale());
    }

    @Test
    public void failureBroadcastsTheError() throws Exception {
        // The sign-in server can't be reached: nothing listens on the port it is pointed at.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // The second argument points the sign-in calls at the closed port.
        server.pointSdkAtThis("ap-northeast-1", "127.0.0.1:" + closed.getLocalPort());
        try {
            Intent result = register(null);
            assertEquals("push.action.registrationError", result.getAction());
            assertFalse(result.getStringExtra("error").isEmpty());
        } finally {
            // Restored in finally so that later tests reach the server even if this one fails.
            server.pointSdkAtThis("ap-northeast-1");
        }
    }
}
