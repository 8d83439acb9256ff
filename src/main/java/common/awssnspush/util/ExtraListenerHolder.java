package common.awssnspush.util;

import common.awssnspush.OnMessageReceivedListener;
import common.awssnspush.OnRegistrationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton of extra listeners; the lists are mutable and unsynchronized.
 */
public class ExtraListenerHolder {

	private static final ExtraListenerHolder instance = new ExtraListenerHolder();

	public static ExtraListenerHolder getInstance() {
		return instance;
	}

	/**
	 * Told of each registration outcome by RegistrationUtil, after its local broadcast.
	 */
	public List<OnRegistrationListener> registrationListeners = new ArrayList<>();
	/**
	 * Offered, in order, each message that ReceivedMessageHandler's built-in handler leaves.
	 */
	public List<OnMessageReceivedListener> messageListeners = new ArrayList<>();

}
