package common.awssnspush.fragment;

/**
 * The Block button: closes the message without opening its link, as Cancel does.
 */
class BlockClickListener extends CancelClickListener {

    /**
     * Adds nothing of its own, so Block and Cancel act alike.
     */
    BlockClickListener(AlertDialogFragment fragment) {
        super(fragment);
    }
}
