/*
 * Adapts DefaultPushMessageUtil to the message listener interface, so the built-in display logic
 * runs as a listener and its handled result decides whether later listeners are asked.
 */
package common.awssnspush.util;

import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.OnMessageReceivedListener;

public class DefaultOnMessageReceivedListener implements OnMessageReceivedListener {

	private DefaultPushMessageUtil pushMessageUtil;

	public DefaultOnMessageReceivedListener(@NonNull DefaultPushMessageUtil pushMessageUtil) {
		this.pushMessageUtil = pushMessageUtil;
	}

	@Override
	public boolean onMessageReceived(String from, Bundle data) {
		return pushMessageUtil.handleMessage(from, data);
	}

}
