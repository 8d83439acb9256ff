/*
 * Handles the user backing out of the "analyzing page" progress dialog. It trips the resolve's
 * cancellation token so DownloadCallback can tell a cancelled resolve from one that found nothing,
 * and it dismisses the dialog if it is still showing.
 */
package app;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import core.common.download.CancellationToken;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;
    final CancellationToken canceller;
    final ProgressDialog dialog;

    CancelDialogListener(MainActivity activity,
                         CancellationToken canceller,
                         ProgressDialog dialog) {
        super();
        this.activity = activity;
        this.canceller = canceller;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The token is cancelled before the dismiss; DownloadCallback reads it to suppress the
        // not-found message.
        canceller.cancel();
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
