/*
 * Wraps GCM token retrieval and deferred delivery of received messages for one sender id. getToken
 * asks InstanceID for a token scoped to that sender. scheduleOneoff hands a message to
 * GcmNetworkManager as a one-off task run by GcmMessageTaskService. The extras are copied and the
 * sender is added under "push__from"; getFrom and unwrapExtras are how the task side reads them
 * back.
 */
package common.awssnspush.gcm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.iid.InstanceID;

import common.awssnspush.service.GcmMessageTaskService;
import common.awssnspush.util.GcmSupport;

import java.io.IOException;
import java.util.Locale;

public class GcmUtil implements GcmSupport {
    private String senderId;
    private Context context;

    public GcmUtil(@NonNull Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    private Bundle withFromExtra(String from, Bundle extras) {
        // Copies the extras so the caller's bundle is left without the added key.
        Bundle ret = new Bundle(extras);
        ret.putString("push__from", from);
        return ret;
    }

    public static String getFrom(Bundle extras) {
        return extras.getString("push__from");
    }

    public static Bundle unwrapExtras(Bundle extras) {
        // Returns the same bundle, so the "push__from" key is still inside it.
        return extras;
    }

    private String buildTaskTag(String from, Bundle extras, long triggerAt) {
        // The sender and the message's contents are in the tag too, so two messages for the same
        // time keep their own tasks; only the same message again replaces a waiting one.
        return String.format(Locale.ENGLISH, "oneoff|%s|%s|%s", from, extras.toString().hashCode(), triggerAt);
    }

    @Override
    public String getToken() throws IOException {
        InstanceID instanceID = InstanceID.getInstance(context);
        return instanceID.getToken(getSenderId(), "GCM", null);
    }

    public void scheduleOneoff(String from, Bundle extras, long triggerAt) {
        // Converts to seconds from now. A triggerAt 90,500 ms ahead gives a delay of 90, since
        // integer division drops the rest, and a window of 90 to 100 s. A time already past gives
        // a window of 0 to 10 s.
        long delay = (triggerAt - System.currentTimeMillis()) / 1000;
        if (delay < 0) delay = 0;
        long windowSize = 10;

        OneoffTask task = new OneoffTask.Builder()
                .setService(GcmMessageTaskService.class)
                .setTag(buildTaskTag(from, extras, triggerAt))
                .setExecutionWindow(delay, delay + windowSize)
                .setRequiredNetwork(2)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .setExtras(withFromExtra(from, extras))
                .build();

        GcmNetworkManager.getInstance(context).schedule(task);
    }

    public String getSenderId() {
        return senderId;
    }
}
