/*
 * Holds the Context and payload helpers shared by the notification and dialog utilities, so both
 * derive the same title and tap target from a push.
 */
package common.awssnspush.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public abstract class DefaultPushMessageUtilBase implements DefaultPushMessageConstants {

	protected Context context;

	public DefaultPushMessageUtilBase(@NonNull Context context) {
		this.context = context;
	}

	protected CharSequence getTitle(Bundle extras) {
		CharSequence title;
		// Flag "1" uses the application's label; otherwise the title is null when no title key is
		// sent.
		if ("1".equals(extras.getString("display_app_name_flag"))) {
			int resId = context.getApplicationInfo().labelRes;
			title = context.getText(resId);
		} else {
			title = extras.getString("title");
		}
		return title;
	}

	protected Intent createLaunchIntent(Bundle extras) {
		String linkUrl = extras.getString("link_url");
		Intent intent;
		// Without a non-empty link_url the app's launcher intent is used, which is null if the
		// package has no launcher activity.
		if (!TextUtils.isEmpty(linkUrl)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(linkUrl));
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		return intent;
	}

}
