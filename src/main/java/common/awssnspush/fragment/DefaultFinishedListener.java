package common.awssnspush.fragment;

import common.awssnspush.util.Logger;

/**
 * Used when the host is not a listener: there is nothing to close beyond the dialog, which closes
 * itself.
 */
class DefaultFinishedListener implements OnDialogFinishedListener {
    final AlertDialogFragment fragment;

    DefaultFinishedListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogFinished() {
        // Only logs: with no listening host there is nothing else to close.
        Logger.log("dialog finished: %s", fragment);
    }
}
