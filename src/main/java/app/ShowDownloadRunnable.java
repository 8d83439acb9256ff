/*
 * Deferred action that queues a download through AppManager; MainActivity runs it when no
 * interstitial ad is shown.
 */
package app;

import core.common.download.DownloadTask;

class ShowDownloadRunnable implements Runnable {
    final MainActivity activity;
    final DownloadTask task;

    ShowDownloadRunnable(MainActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        AppManager.getInstance().enqueue(task);
    }

}
