package common.awssnspush.fragment;

import android.content.DialogInterface;

/**
 * A cancelled dialog (Back, or a touch outside) ends it like the Cancel button.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {
    final AlertDialogFragment fragment;

    CancelDialogListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Ends through the fragment's listener, so the host closes just as it does for Cancel.
        fragment.listener.onDialogFinished();
    }
}
