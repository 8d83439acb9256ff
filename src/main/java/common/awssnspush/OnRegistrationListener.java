package common.awssnspush;

/**
 * Told of the outcome of a push registration.
 */
public interface OnRegistrationListener {
    /**
     * Gets both the push token and the SNS endpoint it was registered under.
     */
    void onRegistered(String gcmToken, String snsEndpoint);

    void onRegistrationError(Exception error);
}
