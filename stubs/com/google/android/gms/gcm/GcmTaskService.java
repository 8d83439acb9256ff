package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the push service client's task service (not served): GcmNetworkManager starts it
 * when a task's window opens, and the task runs through onRunTask on a worker thread.
 */
public abstract class GcmTaskService extends Service {
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG), intent.getBundleExtra(EXTRA_EXTRAS));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is ignored here; the library reschedules on RESULT_RESCHEDULE.
                    onRunTask(params);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
