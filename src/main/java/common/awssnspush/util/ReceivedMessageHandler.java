package common.awssnspush.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import common.awssnspush.OnMessageReceivedListener;
import common.awssnspush.gcm.GcmUtil;
import common.awssnspush.gcm.GcmUtilFactory;

import java.util.List;

/**
 * Gives the built-in handler first refusal, then extra listeners in order until one handles the
 * message.
 */
public class ReceivedMessageHandler {

	private OnMessageReceivedListener defaultListener;
	private List listeners;

	public ReceivedMessageHandler(@NonNull Context context, @Nullable List listeners) {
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
		for (Object listenerObj : listeners) {
			// A non-listener element throws ClassCastException here.
			OnMessageReceivedListener listener = (OnMessageReceivedListener) listenerObj;
			boolean handled = listener.onMessageReceived(from, extras);
			if (handled) {
				break;
			}
		}
	}

}
