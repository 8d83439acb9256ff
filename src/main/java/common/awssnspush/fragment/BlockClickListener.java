package common.awssnspush.fragment;

import android.content.DialogInterface;

/**
 * The Block button: closes the message without opening its link.
 */
class BlockClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    BlockClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onDialogFinished();
    }
}
