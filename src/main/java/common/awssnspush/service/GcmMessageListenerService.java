/*
 * Receives GCM messages and passes each one, with its sender, to a ReceivedMessageHandler. The
 * handler is built in onCreate over the message listeners held by ExtraListenerHolder and is
 * dropped in onDestroy.
 */
package common.awssnspush.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import common.awssnspush.util.ExtraListenerHolder;
import common.awssnspush.util.ReceivedMessageHandler;

public class GcmMessageListenerService extends GcmListenerService {
    private ReceivedMessageHandler handler;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        handler.dispatch(from, data);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ReceivedMessageHandler(getApplicationContext(),
                ExtraListenerHolder.getInstance().messageListeners);
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
