/*
 * Routes each received message first to the built-in display logic, then, only if that declines,
 * to the supplied listeners in list order until one reports it handled.
 */
package common.awssnspush.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import common.awssnspush.OnMessageReceivedListener;
import common.awssnspush.gcm.GcmUtil;
import common.awssnspush.gcm.GcmUtilFactory;

import java.util.List;

public class ReceivedMessageHandler {

	private OnMessageReceivedListener defaultListener;
	private List<OnMessageReceivedListener> listeners;

	/**
	 * A null list is allowed and means only the built-in handler runs.
	 */
	public ReceivedMessageHandler(@NonNull Context context, @Nullable List<OnMessageReceivedListener> listeners) {
		GcmUtil gcmUtil = GcmUtilFactory.create(context);
		defaultListener = new DefaultOnMessageReceivedListener(new DefaultPushMessageUtil(context, gcmUtil));
		this.listeners = listeners;
	}

	public void dispatch(String from, Bundle extras) {
		if (defaultListener.onMessageReceived(from, extras)) {
			return;
		}
		if (listeners == null) {
			return;
		}
		for (OnMessageReceivedListener listener : listeners) {
			boolean handled = listener.onMessageReceived(from, extras);
			if (handled) {
				break;
			}
		}
	}

}
