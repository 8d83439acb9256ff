package common.awssnspush.fragment;

/**
 * Told when the push dialog is done with, so its host can close.
 */
public interface OnDialogFinishedListener {
    /**
     * Called on a cancel of the dialog too, not only on its buttons.
     */
    void onDialogFinished();
}
