/*
 * Runs the one-off tasks that GcmUtil.scheduleOneoff queues. It recovers the sender from the task
 * extras and dispatches the message to a ReceivedMessageHandler built the same way as in
 * GcmMessageListenerService. Success is reported as soon as dispatch returns.
 */
package common.awssnspush.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import common.awssnspush.gcm.GcmUtil;
import common.awssnspush.util.ExtraListenerHolder;
import common.awssnspush.util.Logger;
import common.awssnspush.util.ReceivedMessageHandler;

public class GcmMessageTaskService extends GcmTaskService {
    private ReceivedMessageHandler handler;

    @Override
    public int onRunTask(TaskParams taskParams) {
        Bundle extras = taskParams.getExtras();
        Logger.log("thread=%s", Thread.currentThread());
        Logger.log("extras=%s", extras);
        // The extras passed on still carry the "push__from" key added when the task was scheduled.
        handler.dispatch(GcmUtil.getFrom(extras), GcmUtil.unwrapExtras(extras));
        // Always reports success once dispatch returns, so GcmNetworkManager does not reschedule
        // the task.
        return GcmNetworkManager.RESULT_SUCCESS;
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
