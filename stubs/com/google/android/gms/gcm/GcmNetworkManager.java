package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service client's scheduler (not served): a scheduled task starts its
 * service, with its tag and extras, once its window opens; the wait is a delayed post on the main
 * thread, so the device's clock (Robolectric's, under test) runs it. A task scheduled with
 * updateCurrent replaces a waiting one of the same tag.
 */
public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> waiting = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context);
        }
        return instance;
    }

    public synchronized void schedule(final OneoffTask task) {
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    waiting.remove(task.tag);
                }
                Intent intent = new Intent(context, task.service);
                intent.putExtra(GcmTaskService.EXTRA_TAG, task.tag);
                intent.putExtra(GcmTaskService.EXTRA_EXTRAS, task.extras);
                context.startService(intent);
            }
        };
        Runnable old = waiting.get(task.tag);
        if (old != null && task.updateCurrent) {
            handler.removeCallbacks(old);
        }
        waiting.put(task.tag, start);
        // This always runs at windowStart. The library may run a task anywhere in its window.
        handler.postDelayed(start, task.windowStart * 1000);
    }
}
