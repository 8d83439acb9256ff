package common.awssnspush;

import android.os.Bundle;

/**
 * Offered each push message; returns true when it handled the message.
 */
public interface OnMessageReceivedListener {
    /**
     * Return false when this listener did not handle the message.
     */
    boolean onMessageReceived(String from, Bundle data);
}
