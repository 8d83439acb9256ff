/*
 * Receives the result of the background page resolve started by MainActivity. It closes the
 * progress dialog, then either opens the format chooser or reports that nothing was found.
 */
package app;

import android.app.ProgressDialog;
import android.support.annotation.Nullable;

import core.common.download.CancellationToken;
import core.common.download.ResolveCallback;
import app.storage.VideoInfo;
import app.video.ScriptResolver;

class DownloadCallback implements ResolveCallback {
    final MainActivity activity;
    final ProgressDialog dialog;
    final CancellationToken canceller;
    final ScriptResolver task;

    DownloadCallback(
            MainActivity activity,
            ProgressDialog dialog,
            CancellationToken canceller,
            ScriptResolver task) {
        super();
        this.activity = activity;
        this.dialog = dialog;
        this.canceller = canceller;
        this.task = task;
    }

    @Override
    public void onResolved(@Nullable VideoInfo item) {

        // Closed first in every case, because the dialog may already be gone after a cancel.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // A null result after a cancel stays silent; only a null result from an uncancelled
        // resolve shows the not-found message.
        if (item == null) {
            if (!canceller.isCancelled()) {
                activity.showNoFormatMessage();
            }
        } else {
            // Passes the resolver, not item, so the chooser reads the streams through
            // task.getInfo().
            activity.showFormatChooser(task);
        }
    }
}
