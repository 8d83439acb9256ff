/*
 * Queues a download through the AppManager held by the interstitial listener and logs that it ran;
 * InterstitialListener calls run directly after an ad closes.
 */
package app;

import android.util.Log;

import core.common.download.DownloadTask;

class StartDownloadTask implements Runnable {

    final InterstitialListener parent;
    final DownloadTask task;

    StartDownloadTask(InterstitialListener parent, DownloadTask task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public void run() {
        Log.d(parent.owner.logTag, "run");
        parent.owner.enqueue(task);
    }

}
