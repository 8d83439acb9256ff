/*
 * Handles the Cancel button shown when no Block button is requested, by telling the fragment's
 * listener that the dialog is finished.
 */
package common.awssnspush.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    CancelClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onDialogFinished();
    }
}
