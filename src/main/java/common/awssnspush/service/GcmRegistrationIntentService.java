/*
 * Registers or unregisters this device for push on the IntentService worker thread, taking the GCM
 * sender from the device language. onCreate builds a RegistrationUtil with a main-thread Handler
 * and the sender id that matches the locale. onHandleIntent calls unregister for the intent made
 * by createRefreshIntent and register for any other intent.
 */
package common.awssnspush.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import common.awssnspush.R;
import common.awssnspush.util.RegistrationUtil;

public class GcmRegistrationIntentService extends IntentService {
    private static final String TAG = GcmRegistrationIntentService.class.getSimpleName();

    private RegistrationUtil registrationUtil;

    public static Intent createRefreshIntent(Context context) {
        Intent intent = new Intent(context, GcmRegistrationIntentService.class);
        intent.setAction("action.refresh");
        return intent;
    }

    public GcmRegistrationIntentService() {
        super(TAG);
    }


    // picks the sender id whose locale matches the current language, else the first one
    public String getSenderIdForLocale() {
        Resources resources = getResources();
        String[] senderIds = resources.getStringArray(R.array.gcm_sender_id);
        String[] locales = resources.getStringArray(R.array.gcm_sender_id_locales);
        String currentLanguage = resources.getConfiguration().locale.getLanguage();

        String ret = null;

        for (int i = 0; i < senderIds.length; i++) {
            String senderId = senderIds[i];
            if (TextUtils.equals(locales[i], currentLanguage)) {
                ret = senderId;
                break;
            }
        }

        if (ret == null && senderIds.length > 0) {
            ret = senderIds[0];
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The sender id is fixed when the service is created, so a later language change applies
        // only to a newly created instance.
        registrationUtil = new RegistrationUtil(this, new Handler(Looper.getMainLooper()), getSenderIdForLocale());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // Locking on the static TAG string keeps register and unregister from overlapping across
        // every instance of this service in the process.
        synchronized (TAG) {
            if ("action.refresh".equals(action)) {
                registrationUtil.unregister();
            } else {
                registrationUtil.register();
            }
        }
    }
}
