/*
 * Turns registration outcomes into local broadcasts, so components in the same process that
 * registered a receiver with LocalBroadcastManager for these actions learn of success or failure
 * without holding a reference to the registration code.
 */
package common.awssnspush.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import common.awssnspush.OnRegistrationListener;

public class DefaultOnRegistrationListener implements OnRegistrationListener {

	private Context context;

	public DefaultOnRegistrationListener(@NonNull Context context) {
		this.context = context;
	}

	@Override
	public void onRegistrationError(Exception error) {
		Intent intent = new Intent("push.action.registrationError");
		// Only the exception's toString text travels, because the intent carries a string extra
		// rather than the exception object.
		intent.putExtra("error", error.toString());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onRegistered(String gcmToken, String snsEndpoint) {
		Intent intent = new Intent("push.action.registration");
		intent.putExtra("gcmToken", gcmToken);
		intent.putExtra("snsEndpoint", snsEndpoint);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
