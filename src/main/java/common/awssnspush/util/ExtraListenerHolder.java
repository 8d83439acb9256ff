package common.awssnspush.util;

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
	 * Elements must be OnRegistrationListener; RegistrationUtil casts without checking.
	 */
	public List registrationListeners = new ArrayList();
	/**
	 * Elements must be OnMessageReceivedListener for ReceivedMessageHandler.
	 */
	public List messageListeners = new ArrayList();

}
