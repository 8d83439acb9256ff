/*
 * Shows a received push as a dialog by reading body, title, message id and block-button flag from
 * the payload and starting PushDialogActivity with the same launch intent a notification would
 * use.
 */
package common.awssnspush.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.activity.PushDialogActivity;

public class DefaultPushMessageDialogUtil extends DefaultPushMessageUtilBase {

	public DefaultPushMessageDialogUtil(@NonNull Context context) {
		super(context);
	}

	public void showDialog(Bundle extras) {
		String message = extras.getString("body");
		CharSequence title = getTitle(extras);
		String messageId = extras.getString("message_id");
		// Only the exact string "true" enables the button; a missing key or any other value gives
		// false.
		boolean showBlockButton = "true".equals(extras.getString("show_block_button"));

		Intent launchIntent = createLaunchIntent(extras);
		Intent intent = PushDialogActivity.createIntent(context, title.toString(), message, messageId, showBlockButton, launchIntent);
		context.startActivity(intent);
	}

}
