/*
 * Registers the device for push: it gets a token, creates or refreshes an endpoint through
 * AwsSupport, moves the sender subscription when the configured sender id changes, stores the
 * results in preferences and reports the outcome. Results and errors are posted to the supplied
 * Handler, so listeners run on that Handler's thread; the default listener fires first, then those
 * in ExtraListenerHolder.
 */
package common.awssnspush.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import common.awssnspush.OnRegistrationListener;
import common.awssnspush.aws.AwsUtilFactory;
import common.awssnspush.gcm.GcmUtilFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegistrationUtil {

	private OnRegistrationListener listener;
	private AwsSupport awsSupport;
	private GcmSupport gcmSupport;
	private SharedPreferencesUtil prefs;
	private Handler handler;
	private String senderId;
	/**
	 * 86,400,000 ms; an unchanged token is re-sent only once this much time has passed since the
	 * last update.
	 */
	private long refreshIntervalMillis = 1000L * 60 * 60 * 24;//24hours

	public RegistrationUtil(@NonNull Context context, @NonNull Handler handler, @NonNull String senderId) {
		prefs = new SharedPreferencesUtil(context);
		listener = new DefaultOnRegistrationListener(context);
		awsSupport = AwsUtilFactory.create(context);
		gcmSupport = GcmUtilFactory.create(context);
		this.handler = handler;
		this.senderId = senderId;
	}

	private void notifyError(Exception e) {
		listener.onRegistrationError(e);
		for (OnRegistrationListener listener : ExtraListenerHolder.getInstance().registrationListeners) {
			listener.onRegistrationError(e);
		}
	}

	final void notifyRegistered(String gcmToken, String snsEndpoint) {
		listener.onRegistered(gcmToken, snsEndpoint);
		for (OnRegistrationListener listener : ExtraListenerHolder.getInstance().registrationListeners) {
			listener.onRegistered(gcmToken, snsEndpoint);
		}
	}

	public void unregister() {
		// Clearing the stored token and ARN makes the following register call create a new
		// endpoint.
		prefs.setToken(null);
		prefs.setEndpointArn(null);
		register();
	}

	public void updateSenderEndpoint(String endpointArn) {
		String storedSenderId = prefs.getSenderId();
		// Nothing happens when the stored sender id matches; otherwise the old subscription is
		// deleted and a new one created for the current sender, and an empty current sender id
		// only removes the old one.
		if (storedSenderId == null || !storedSenderId.equals(senderId)) {
			if (!TextUtils.isEmpty(storedSenderId)) {
				String oldEndpoint = prefs.getSenderEndpoint();
				awsSupport.deleteEndpoint(oldEndpoint);
				prefs.setSenderId(null);
				prefs.setSenderEndpoint(null);
			}
			if (!TextUtils.isEmpty(senderId)) {
				String endpoint = awsSupport.createEndpoint(senderId, endpointArn);
				prefs.setSenderId(senderId);
				prefs.setSenderEndpoint(endpoint);
			}
		}
	}

	public void register() {
		try {
			performRegistration();
		} catch (final Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyError(e);
				}
			});
		}
	}

	public void performRegistration() throws IOException, JSONException {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("referrer", prefs.getReferrer());

		final String token = gcmSupport.getToken();
		String endpointArn = prefs.getEndpointArn();
		if (TextUtils.isEmpty(endpointArn)) {
			endpointArn = awsSupport.createEndpointWithAttributes(token, attributes);
			prefs.setLastUpdateTime(System.currentTimeMillis());
		} else {
			String storedToken = prefs.getToken();
			long lastUpdate = prefs.getLastUpdateTime();
			long now = System.currentTimeMillis();
			// Worked example: the same token with the last update 23 hours ago makes no call; a
			// new token, or 25 hours, triggers updateEndpoint.
			boolean needUpdate = !(TextUtils.equals(token, storedToken) && now - lastUpdate <= refreshIntervalMillis);
			if (needUpdate) {
				endpointArn = awsSupport.updateEndpoint(endpointArn, token, attributes);
				prefs.setLastUpdateTime(System.currentTimeMillis());
			}
		}
		// The sender's topic is subscribed with the endpoint ARN, not the device token: the
		// "application" protocol takes the endpoint ARN as its endpoint.
		updateSenderEndpoint(endpointArn);
		// Token and ARN are saved only after the endpoint and sender steps succeed; an exception
		// earlier keeps the previously stored values.
		prefs.setToken(token);
		prefs.setEndpointArn(endpointArn);

		final String registeredEndpointArn = endpointArn;
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyRegistered(token, registeredEndpointArn);
			}
		});
	}

}
