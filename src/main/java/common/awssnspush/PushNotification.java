package common.awssnspush;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import common.awssnspush.service.GcmRegistrationIntentService;

/**
 * The library's entry point for the app.
 */
public class PushNotification {

    /**
     * Starts the registration service, which registers the device for push messages and reports
     * the outcome as a local broadcast.
     */
    public static void register(@NonNull Activity activity) {
        // startService returns at once; the outcome arrives later as a broadcast, not through this
        // call.
        activity.startService(new Intent(activity, GcmRegistrationIntentService.class));
    }
}
